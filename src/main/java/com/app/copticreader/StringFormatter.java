package com.app.copticreader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringFormatter {

	/**
	 * Up to 3 decimals and none forced, with '.' whatever the locale: 33.0 gives "33", 4.5 gives "4.5".
	 */
	public static String formatDouble30(double dValue) {
		return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(dValue);
	}
}
