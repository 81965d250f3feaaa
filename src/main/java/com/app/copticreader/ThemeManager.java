/*
 * Holds a single Theme made with the manager and always returns it.
 */
package com.app.copticreader;

public class ThemeManager {

	public Theme getTheme() {
		return m_oTheme;
	}

	private final Theme m_oTheme = new Theme();
}
