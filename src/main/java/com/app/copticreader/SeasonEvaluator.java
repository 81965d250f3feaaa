/*
 * Holds a single priests-only flag, false until set and read back unchanged.
 */
package com.app.copticreader;

public class SeasonEvaluator {

	public boolean isPriestsOnly() {
		return m_bPriestsOnly;
	}

	public void setPriestsOnly(boolean bPriestsOnly) {
		m_bPriestsOnly = bPriestsOnly;
	}

	private boolean m_bPriestsOnly;
}
