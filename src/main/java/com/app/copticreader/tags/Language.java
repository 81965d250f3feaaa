/*
 * Holds the Type enum of languages a text can be set in.
 */
package com.app.copticreader.tags;

public class Language {

	public enum Type {
		ENGLISH, COPTIC, COPTIC_READING, ARABIC
	};
}
