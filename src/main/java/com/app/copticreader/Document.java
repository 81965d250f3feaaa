package com.app.copticreader;

public class Document {

	public StateManager getStateManager() {
		return m_oStateManager;
	}

	/**
	 * The id of the tag closest to the reader's position.
	 */
	public String getClosestTagId() {
		return m_sClosestTagId;
	}

	public void setClosestTagId(String sId) {
		m_sClosestTagId = sId;
	}

	private final StateManager m_oStateManager = new StateManager();
	private String m_sClosestTagId;
}
