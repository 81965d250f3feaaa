/*
 * Keeps the reader's display choices: visible languages in column order, the dominant language,
 * silent-prayer display and hidden roles. Defaults are English, Coptic, Arabic in that order,
 * English dominant, silent prayers off and no role hidden. A role counts as visible unless hidden,
 * so an unknown role is visible.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class UserOptions {

	/**
	 * A copy of the visible languages in the user's column order; with bDominantFirst the dominant
	 * language, when visible, is moved first.
	 */
	public ArrayList<Language.Type> getVisibleLanguages(boolean bDominantFirst) {
		ArrayList<Language.Type> aLanguages = new ArrayList<Language.Type>(m_aVisibleLanguages);
		// remove returns false when the dominant language is hidden, leaving the order as is;
		// [ARABIC, ENGLISH, COPTIC] with English dominant gives [ENGLISH, ARABIC, COPTIC].
		if (bDominantFirst && aLanguages.remove(m_eDominantLanguage))
			aLanguages.add(0, m_eDominantLanguage);
		return aLanguages;
	}

	public void setVisibleLanguages(Language.Type... aLanguages) {
		// Copied because Arrays.asList is backed by the caller's array; no arguments give an empty
		// list.
		m_aVisibleLanguages = new ArrayList<Language.Type>(Arrays.asList(aLanguages));
	}

	public boolean isLanguageVisible(Language.Type eLanguageType) {
		return m_aVisibleLanguages.contains(eLanguageType);
	}

	public Language.Type getDominantLanguage() {
		return m_eDominantLanguage;
	}

	public void setDominantLanguage(Language.Type eLanguageType) {
		m_eDominantLanguage = eLanguageType;
	}

	public boolean isDisplaySilentPrayers() {
		return m_bDisplaySilentPrayers;
	}

	public void setDisplaySilentPrayers(boolean bDisplay) {
		m_bDisplaySilentPrayers = bDisplay;
	}

	public boolean isRoleVisible(String sRole) {
		return ! m_oHiddenRoles.contains(sRole);
	}

	public void setRoleVisible(String sRole, boolean bVisible) {
		if (bVisible)
			m_oHiddenRoles.remove(sRole);
		else
			m_oHiddenRoles.add(sRole);
	}

	private ArrayList<Language.Type> m_aVisibleLanguages = new ArrayList<Language.Type>(
			Arrays.asList(Language.Type.ENGLISH, Language.Type.COPTIC, Language.Type.ARABIC));
	private Language.Type m_eDominantLanguage = Language.Type.ENGLISH;
	private boolean m_bDisplaySilentPrayers;
	private final HashSet<String> m_oHiddenRoles = new HashSet<String>();
}
