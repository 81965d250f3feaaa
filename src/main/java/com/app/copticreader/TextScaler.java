/*
 * Returns fixed layout values: padding 4, zero top padding for every language, English and Arabic
 * scale factors and right-aligned Arabic. With density 1, pxToDpTag turns 4 into 4.0.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

public class TextScaler {

	public int getDefaultPadding() {
		return 4;
	}

	/**
	 * Px divided by the display density, which is 1 here.
	 */
	public double pxToDpTag(int iPx) {
		return iPx / DENSITY;
	}

	public double getTopLanguagePadding(Language.Type eLanguageType) {
		return 0;
	}

	public double getEnglishTextScaleFactor() {
		return 1.25;
	}

	public double getArabicTextScaleFactor() {
		return 1.1;
	}

	public String getCssArabicTextJustification() {
		return "right";
	}

	private static final double DENSITY = 1.0;
}
