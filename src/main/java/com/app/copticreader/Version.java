package com.app.copticreader;

public class Version {

	/**
	 * Java shapes Arabic itself.
	 */
	public boolean isArabicTypefaceSupported() {
		return true;
	}
}
