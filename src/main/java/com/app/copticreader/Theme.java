package com.app.copticreader;

public class Theme {

	/**
	 * Silent text is shown in a lighter colour.
	 */
	public String getText(boolean bSilent) {
		return bSilent ? "color:#808080;" : "color:#000000;";
	}

	public double getColumnHorizEdgeMargin() {
		return 2;
	}

	public double getColumnHorizInterColumnMargin() {
		return 1;
	}
}
