package com.app.copticreader;

import com.app.copticreader.tags.Section;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state of one document while its tags are made and rendered.
 */
public class StateManager {

	/**
	 * The first id is 1; 0 is left to tags made without attributes.
	 */
	public int getNextId() {
		return ++m_iNextId;
	}

	/**
	 * Counts the silent blocks entered; text is silent while any is open.
	 */
	public void onSilent(boolean bSilent) {
		if (bSilent)
			++m_iSilentDepth;
	}

	public void onSilentExit(boolean bSilent) {
		if (bSilent)
			--m_iSilentDepth;
	}

	public boolean isSilent() {
		return m_iSilentDepth > 0;
	}

	public void addTagId(String sId) {
		m_aTagIds.add(sId);
	}

	/**
	 * The ids of the tags rendered, in order.
	 */
	public ArrayList<String> getTagIds() {
		return m_aTagIds;
	}

	public boolean isSetNextVisibleTagAsClosest() {
		return m_bSetNextVisibleTagAsClosest;
	}

	public void setSetNextVisibleTagAsClosest(boolean bSet) {
		m_bSetNextVisibleTagAsClosest = bSet;
	}

	public boolean isSwitchLiturgyMatch() {
		return m_bSwitchLiturgyMatch;
	}

	public void setSwitchLiturgyMatch(boolean bMatch) {
		m_bSwitchLiturgyMatch = bMatch;
	}

	public boolean isExportMode() {
		return m_bExportMode;
	}

	public void setExportMode(boolean bExportMode) {
		m_bExportMode = bExportMode;
	}

	/**
	 * Each distinct style becomes a class, defined in oHtml at its first use there; a new oHtml
	 * starts the classes over so that every html defines the classes it uses.
	 */
	public String getStyleClass(StringBuilder oHtml, String sStyle) {
		if (oHtml != m_oStyledHtml) {
			m_oStyledHtml = oHtml;
			m_oStyleClasses.clear();
		}

		String sName = m_oStyleClasses.get(sStyle);
		if (sName == null) {
			sName = "c" + m_oStyleClasses.size();
			m_oStyleClasses.put(sStyle, sName);
			oHtml.append("<style>." + sName + "{" + sStyle + "}</style>");
		}
		return "class='" + sName + "'";
	}

	// The position of a traversal is the list of child indexes from the root.
	public void onEnterLevel() {
		m_aLevels.add(-1);
	}

	public void onIterate() {
		iterate(m_aLevels);
	}

	public void onExitLevel() {
		m_aLevels.remove(m_aLevels.size() - 1);
	}

	public void onEnterSwitchLiturgyLevel() {
		m_aSwitchLiturgyLevels.add(-1);
	}

	public void onSwitchLiturgyIterate() {
		iterate(m_aSwitchLiturgyLevels);
	}

	public void onExitSwitchLiturgyLevel() {
		m_aSwitchLiturgyLevels.remove(m_aSwitchLiturgyLevels.size() - 1);
	}

	public ArrayList<Integer> getSwitchLiturgyPosition() {
		return m_aSwitchLiturgyLevels;
	}

	private void iterate(ArrayList<Integer> aLevels) {
		int iLast = aLevels.size() - 1;
		aLevels.set(iLast, aLevels.get(iLast) + 1);
	}

	public String getRole() {
		return m_sRole;
	}

	public void setRole(String sRole) {
		m_sRole = sRole;
	}

	public Section getSection() {
		return m_oSection;
	}

	public void setSection(Section oSection) {
		m_oSection = oSection;
	}

	private int m_iNextId;
	private int m_iSilentDepth;
	private final ArrayList<String> m_aTagIds = new ArrayList<String>();
	private boolean m_bSetNextVisibleTagAsClosest;
	private boolean m_bSwitchLiturgyMatch;
	private boolean m_bExportMode;
	private StringBuilder m_oStyledHtml;
	private final HashMap<String, String> m_oStyleClasses = new HashMap<String, String>();
	private final ArrayList<Integer> m_aLevels = new ArrayList<Integer>();
	private final ArrayList<Integer> m_aSwitchLiturgyLevels = new ArrayList<Integer>();
	private String m_sRole;
	private Section m_oSection;
}
