/*
 * Base class for nodes in a document tree that render their multi-language text as HTML rows and
 * can later locate a given rendered occurrence again. addHtml walks the tree depth first. For each
 * node it checks visibility, records the node's string id, emits one column per visible language,
 * recurses into the children, and on exit bumps a reference count packed into the 64-bit id.
 * Because the count is bumped after the id string is emitted, repeated renders of the same node
 * get distinct ids. findSwitchedLiturgyTag uses that count to find the matching occurrence. Shared
 * state lives in the active document's StateManager and in Globals.
 */
package com.app.copticreader.tags;

import com.app.copticreader.CrException;
import com.app.copticreader.Globals;
import com.app.copticreader.Languages;
import com.app.copticreader.Roles;
import com.app.copticreader.Saints;
import com.app.copticreader.SeasonEvaluator;
import com.app.copticreader.Seasons;
import com.app.copticreader.StateManager;
import com.app.copticreader.StringFormatter;
import com.app.copticreader.TextScaler;
import com.app.copticreader.Theme;
import com.app.copticreader.UserOptions;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class Tag {

	/**
	 * Hex form of the whole packed id, so the reference-count bits are part of the string.
	 */
	public String getIdAsString() {
		return toStringId(m_lId);
	}

	protected Languages getLanguages() {
		return Globals.Instance().getLanguages();
	}
	
	protected Roles getRoles() {
		return Globals.Instance().getRoles();
	}
	
	protected Seasons getSeasons() {
		return Globals.Instance().getSeasons();
	}
	
	protected Saints getSaints() {
		return Globals.Instance().getSaints();
	}
	
	protected SeasonEvaluator getSeasonEvaluator() {
		return Globals.Instance().getSeasonEvaluator();
	}
	
	/**
	 * Every call goes through the active document, so a document must be active before any
	 * state-dependent method runs.
	 */
	public StateManager getStateManager() {
		return Globals.Instance().getActiveDocument().getStateManager();
	}

	/**
	 * Priests-only text is never treated as silent, whatever the state manager reports.
	 */
	protected boolean isSilent() {
		return ! isPriestsOnly() && getStateManager().isSilent();
	}
	
	public long getId() {
		return m_lId;
	}

	/**
	 * Replaces only the low 32 bits and keeps the upper half; e.g. id 0x2_00000007 with rawId 9
	 * becomes 0x2_00000009.
	 */
	public void setRawId(int rawId) {
		m_lId &= 0xFFFFFFFF00000000L;
		m_lId |= (long)rawId & 0xFFFFFFFFL;
	}

	public int getRawId() {
		return (int) (m_lId & 0xFFFFFFFFL);
	}

	/**
	 * Drops every bit above the low 32, both here and in all descendants, so the next render
	 * starts counting occurrences from zero.
	 */
	public void clearRefCountAndDuplicates() {
		m_lId = clearRefCountAndDuplicates(m_lId);
		if (m_oChildren == null)
			return;

		for (Tag oChild : m_oChildren) {
			oChild.clearRefCountAndDuplicates();
		}
	}

	public void addChildren(ArrayList<Tag> oChildren) {
		if (m_oChildren == null)
			m_oChildren = new ArrayList<Tag>();
		m_oChildren.addAll(oChildren);
	}

	public void addChild(Tag oChild) {
		if (m_oChildren == null)
			m_oChildren = new ArrayList<Tag>();
		m_oChildren.add(oChild);
	}

	public String getAttribute(String sKey) {
		return (m_oAttributes == null) ? null : m_oAttributes.get(sKey);
	}

	/**
	 * Returns the live list, or null if no child was ever added.
	 */
	public ArrayList<Tag> getChildren() {
		return m_oChildren;
	}

	/**
	 * Missing keys and any value other than a case-insensitive "true" give false.
	 */
	public boolean getBool(String sKey) {
		String sValue = getAttribute(sKey);
		return sValue != null && sValue.equalsIgnoreCase("true");
	}

	/**
	 * Percentage base for font-size; getTextSizeCss scales it further.
	 */
	public double getTextSize() {
		return 100;
	}
	
	public boolean isStandardText() {
		return false;
	}
	
	public void checkErrors() {
	}

	/**
	 * Leaves the id at 0 and the attributes null.
	 */
	public Tag() {
	}

	/**
	 * Takes the next id from the active document's state manager, so it cannot run without an
	 * active document.
	 */
	public Tag(HashMap<String, String> oAttributes) {
		m_oAttributes = oAttributes;
		m_lId = getStateManager().getNextId();
	}
	
	protected Section getSection() {
		return getStateManager().getSection();
	}

	/**
	 * Runs only when real output is being built, so id recording and closest-tag tracking are
	 * skipped for a null builder.
	 */
	public void onEnter(StringBuilder oHtml) {
		if (!emitsHtml())
			return;

		if (oHtml != null) {
			String sId = getIdAsString();
			getStateManager().addTagId(sId);
			// A pending flag set by addHtml for a hidden closest tag is taken over here by the
			// first visible emitting tag, then cleared.
			if (getStateManager().isSwitchLiturgyMatch() || getStateManager().isSetNextVisibleTagAsClosest()) {
				Globals.Instance().getActiveDocument().setClosestTagId(sId);
				getStateManager().setSetNextVisibleTagAsClosest(false);
			}
		}
	}

	private int getRefCount() {
		return getRefCount(m_lId);
	}

	/**
	 * At 0xFFFF the 16-bit count field would overflow into the higher bits, so it throws instead.
	 */
	private void incrementRefCount() {
		int iRefCount = getRefCount();
		if (iRefCount == 0xFFFF)
			throw new CrException("Too many references to same tag: " + getIdAsString());
		// Clears bits 32 to 47 and writes the new count; e.g. 0x1_00000005 (count 1) becomes
		// 0x2_00000005.
		m_lId = (m_lId & ~0xFFFF00000000L) | (((long) (iRefCount + 1)) << 32);
	}

	/**
	 * Incrementing after the children are rendered means the id this render emitted in onEnter
	 * carries the count of earlier renders: 0 for the first, 1 for the second.
	 */
	public void onExit(StringBuilder oHtml) {
		if (oHtml != null)
			incrementRefCount();
	}

	protected String toStringId(long lId) {
		 return "R" + Long.toHexString(lId);
	}

	/**
	 * Drops the leading prefix character. BigInteger accepts the unsigned hex that
	 * Long.toHexString produces for ids with the top bit set, and longValue keeps the low 64 bits.
	 */
	public static long fromStringId(String sId) {
		return new BigInteger(sId.substring(1), 16).longValue();
	}

	protected void onSilent() {
		getStateManager().onSilent(getBool("silent"));
	}

	protected void onSilentExit() {
		getStateManager().onSilentExit(getBool("silent"));
	}

	protected Theme getTheme() {
		return Globals.Instance().getThemeManager().getTheme();
	}
		
	public boolean addHtml(Tag oParentTag, StringBuilder oHtml) {
		// Hidden tags emit nothing and skip their children, returning false so a parent that stops
		// on its first visible child keeps looking.
		if ( ! isVisible()) {
			if ( ! getStateManager().isSetNextVisibleTagAsClosest()) {

				// look for case that the currently selected tag in the targetId is not visible
				// and is the next visible one - if so mark the html for tracking
				String sId = Globals.Instance().getActiveDocument().getClosestTagId();
				if (sId != null && sId.equals(getIdAsString())) {
					getStateManager().setSetNextVisibleTagAsClosest(true);
				}
			}

			return false;
		}

		onEnter(oHtml);

		if (emitsHtml())
			addTagHtml(oParentTag, oHtml);

		onPreParseChildren(oHtml);
		if (m_oChildren != null) {
			// Level enter/exit bracket the child loop so the state manager can track depth and
			// position while children render.
			getStateManager().onEnterLevel();

			for (Tag oChild : m_oChildren) {
				getStateManager().onIterate();
				if (oChild.addHtml(this, oHtml) && isStopAddingHtmlWhenFirstChildVisible()) {
					break;
				}
			}

			getStateManager().onExitLevel();
		}

		onExit(oHtml);
		return true;
	}
	
	protected void onPreParseChildren(StringBuilder oHtml) { 
	}

	protected Tag getPreviousSibling(Tag oReferenceChild) {
		int iIndex = m_oChildren.indexOf(oReferenceChild);
		if (iIndex < 1)
			return null;

		return m_oChildren.get(iIndex - 1);
	}
	
	protected boolean isStopAddingHtmlWhenFirstChildVisible() {
		return false;
	}
	
	public boolean hasChildren() {
		return m_oChildren != null && ! m_oChildren.isEmpty();
	}
	
	public int getAntiphonePitch() {
		String s = getAttribute("antiphonePitch");
		if (s == null || s.length() == 0)
			return 0;
		return Integer.valueOf(s);
	}
	
	/**
	 * Either one column in the preferred language, or one column per visible language this tag has
	 * text for. A row that displays anything is closed here: a tr in export mode, otherwise the
	 * outer span opened for the first column plus a float-clearing break.
	 */
	protected void addTagHtml(Tag oParentTag, StringBuilder oHtmlBuilder) {
		ArrayList<Language.Type> aLanguage = getTagLanguagesVisible();
		boolean bHasMoreLanguages = aLanguage.size() != 0;

		int iNumLanguages = getUserOptions().getVisibleLanguages(true).size();
		int iNumDisplayed = 0;
		boolean bDisplayed = false;
		// With no visible language text, it still tries the preferred language as a single column.
		if (isSingleColumn() || ! bHasMoreLanguages) {
			bDisplayed = addColumnHtml(oParentTag, oHtmlBuilder, getPreferredLanguage(), 0, 1, iNumLanguages);
			if (bDisplayed)
				iNumDisplayed = 1;
		} else {
			int iColumn = 0;
			
			for (Language.Type eLanguageType : aLanguage) {
				if (addColumnHtml(oParentTag, oHtmlBuilder, eLanguageType, iColumn++, aLanguage.size(), iNumLanguages)) {
					++iNumDisplayed;
					bDisplayed = true;
				}
			}
		}

		if (bDisplayed && getStateManager().isExportMode()) {
			// pad the row with empty cells up to the number of visible languages
			for (; iNumDisplayed < iNumLanguages; ++iNumDisplayed) {
				// 100 / iNumLanguages is integer division, e.g. 3 languages give 33 per padding
				// cell.
				String sStyle = "width:" + StringFormatter.formatDouble30(100 / iNumLanguages) + "%";
				String sStyleClass = getStateManager().getStyleClass(oHtmlBuilder, sStyle);
				oHtmlBuilder.append("<td " + sStyleClass + "></td>");
			}
			
		}
		
		if (bDisplayed)
			oHtmlBuilder.append("\n" + ((getStateManager().isExportMode()) ? "</tr>" : "</span>"));
		if (bDisplayed && !getStateManager().isExportMode()) {
			oHtmlBuilder.append("<br style='clear:both;'>");
		}
		onHtmlRowComplete(oHtmlBuilder);
	}

	protected void onHtmlRowComplete(StringBuilder oHtml) {
	}
	
	/**
	 * True only when the tag holds text in exactly one language.
	 */
	protected boolean isSingleColumn() {
		return m_oText == null ? false : m_oText.keySet().size() == 1;
	}

	protected void addAlignmentStyles(StringBuilder oStyles, Language.Type eLanguageType) {
		oStyles.append("vertical-align:top;");
		oStyles.append("text-align:" + ((eLanguageType == Language.Type.ARABIC) ? getTextScaler().getCssArabicTextJustification() : "justify") + ";");
	}

	protected void addTextStyle(StringBuilder oStyles) {
		doAddTextStyle(oStyles);
	}
	
	protected void doAddTextStyle(StringBuilder oStyles) {
		oStyles.append(getTheme().getText(isSilent()));
	}

	protected boolean isCurrentRoleVisible() {
		return getUserOptions().isRoleVisible(getRole());
	}
	
	protected UserOptions getUserOptions() {
		return Globals.Instance().getUserOptions();
	}
	
	/**
	 * Keeps the user's visible-language order and filters it to languages this tag has text for,
	 * then appends a subclass-forced language if it is not already present.
	 */
	private ArrayList<Language.Type> getTagLanguagesVisible() {
		if (m_oText == null)
			return new ArrayList<Language.Type>();

		Collection<Language.Type> aLanguage = m_oText.keySet();
	    ArrayList<Language.Type> aReturn = new ArrayList<Language.Type>();
	    for (Language.Type eLanguageType : getUserOptions().getVisibleLanguages(false)) {
	    	if (aLanguage.contains(eLanguageType))
	    		aReturn.add(eLanguageType);
	    }
	    
	    Language.Type eForcedLanguageType = getForceLanguageVisible();
	    if (eForcedLanguageType != null && ! aReturn.contains(eForcedLanguageType))
	    	aReturn.add(eForcedLanguageType);
	    return aReturn;
	}

	protected String getRole() {
		return getStateManager().getRole();
	}

	protected String languageToCss(Language.Type eLanguageType) {
		if (eLanguageType == Language.Type.ARABIC)
			return "font-family:Arabic;direction:rtl;";
		if (eLanguageType == Language.Type.COPTIC || eLanguageType == Language.Type.COPTIC_READING)
			return "font-family:Coptic;direction:ltr;";
		return "font-family:English;direction:ltr;";
	}

	protected TextScaler getTextScaler() {
		return Globals.Instance().getTextScaler();
	}
	
	/**
	 * Left-column text is 0.8 of the size. The result is truncated to an int, e.g. size 100 with
	 * an English scale of 1.25 gives "font-size:125%;".
	 */
	protected String getTextSizeCss(Language.Type eLanguageType, boolean bLeft) {
		double dFontFactor = getTextSize() * (bLeft ? 0.8 : 1.0);
		if (eLanguageType == Language.Type.ENGLISH)
			dFontFactor *= getTextScaler().getEnglishTextScaleFactor();
		else if (eLanguageType == Language.Type.ARABIC && Globals.Instance().getVersion().isArabicTypefaceSupported())
			dFontFactor *= getTextScaler().getArabicTextScaleFactor();
		
		int iHeightPercent = (int)dFontFactor;
		return "font-size:" + iHeightPercent + "%;";
	}

	/**
	 * Returns false only for an empty single column. In multi-column rows an empty language still
	 * produces a cell, so the columns stay aligned.
	 */
	private boolean addColumnHtml(Tag oParentTag, StringBuilder oHtmlBuilder, Language.Type eLanguageType, int iColumn, int iNumColumns, int iNumLanguages) {
		String sHtml = getHtml(eLanguageType);
		if (sHtml.length() == 0 && iNumColumns == 1)
			return false;
		
		boolean bLeftColumnMargin = iColumn == 0;
		boolean bRightColumnMargin = iColumn == iNumColumns - 1;
		boolean bIsExportMode = getStateManager().isExportMode();

		double dEdgePercent = (bIsExportMode) ? 0.0 : getTheme().getColumnHorizEdgeMargin();
		double dInterColumnSpacing = (bIsExportMode) ? 1.0 : getTheme().getColumnHorizInterColumnMargin();
		// Non-export example with edge 2, spacing 1 and 3 columns: (100 - (4 + 2)) / 3 is about
		// 31.33. Export divides by the total visible language count instead, so a row with fewer
		// columns matches full rows.
		double dWidthPercent = (100.0 - (2 * dEdgePercent + (iNumColumns - 1) * dInterColumnSpacing)) / ((bIsExportMode) ? iNumLanguages : iNumColumns);
		StringBuilder oStyles = new StringBuilder();
		oStyles.append("width:" + dWidthPercent + "%;");
		if (bLeftColumnMargin)
			oStyles.append("padding-left:" + dEdgePercent + "%;");
		oStyles.append("padding-right:" + ((bRightColumnMargin) ? dEdgePercent : dInterColumnSpacing) + "%;");
		
		oStyles.append("padding-top:" + StringFormatter.formatDouble30(getTextScaler().pxToDpTag(getTopPadding(oParentTag)) + getTextScaler().getTopLanguagePadding(eLanguageType)) + "px;");
		oStyles.append("padding-bottom:" + StringFormatter.formatDouble30(getTextScaler().pxToDpTag(getBottomPadding())) + "px;");

		addAlignmentStyles(oStyles, eLanguageType);
		addTextStyle(oStyles);
		oStyles.append(languageToCss(eLanguageType));
		oStyles.append(getTextSizeCss(eLanguageType, false));
		String sStyleClass;

		// The first column opens the row: a tr in export mode, otherwise an outer span with the
		// tag id and an inner styled span. addTagHtml closes the outer element after the last
		// column.
		if (bIsExportMode) {
			if (bLeftColumnMargin)
				oHtmlBuilder.append("<tr>");

			sStyleClass = getStateManager().getStyleClass(oHtmlBuilder, oStyles.toString());
			oHtmlBuilder.append("<td ");
		} else {
			oStyles.append("overflow-x:hidden;float:left;word-wrap:break-word;");
			sStyleClass = getStateManager().getStyleClass(oHtmlBuilder, oStyles.toString());
			oHtmlBuilder.append("<span ");

			if (bLeftColumnMargin) {
				addFirstColumnId(oHtmlBuilder);
				addFirstColumnClass(oHtmlBuilder);
				oHtmlBuilder.append(">\n");
				oHtmlBuilder.append("<span ");
			}
		}
		
		oHtmlBuilder.append(sStyleClass);
		oHtmlBuilder.append(">\n");
		addPreTextHtml(oParentTag, oHtmlBuilder, eLanguageType);
		oHtmlBuilder.append(sHtml);
		oHtmlBuilder.append("\n" + ((bIsExportMode) ? "</td>" : "</span>"));

		return true;
	}

	/**
	 * Strips every T, L and R character and parses the remainder as hex.
	 */
	private long tagIdToNumeric(String sTargetId) {
		return Long.decode("0x" + sTargetId.replaceAll("[TLR]", ""));
	}

	/**
	 * Splits the target into raw id and occurrence count, then searches for that occurrence. It
	 * returns null only when the search ends in SIBLING_SEASON_FOUND, and the unchanged target
	 * otherwise.
	 */
	public String findSwitchedLiturgyTag(String sTargetId) {
		long lTargetId = tagIdToNumeric(sTargetId);
		int iRefCount = getRefCount(lTargetId);
		int iRawId = (int) clearRefCountAndDuplicates(lTargetId);

		// Single-element arrays act as mutable counters shared across the recursive calls.
		int[] oMatchIndex = new int[] { 0 };
		ESwitchLiturgyState[] eState = new ESwitchLiturgyState[] { ESwitchLiturgyState.FINDING_TAG };
		doFindSwitchedLiturgyTag(iRawId, iRefCount, oMatchIndex, eState);
		return (eState[0] == ESwitchLiturgyState.SIBLING_SEASON_FOUND) ? null : sTargetId;
	}
	
	private void doFindSwitchedLiturgyTag(int iRawId, int iRefCount, int[] oMatchIndex, ESwitchLiturgyState[] eState) {
		if (!isVisible())
			return;

		// Counts visible emitting occurrences of the raw id in render order; the occurrence whose
		// index equals the stored ref count is the one rendered with the target id.
		if (getRawId() == iRawId && emitsHtml() && eState[0] == ESwitchLiturgyState.FINDING_TAG) {
			if (iRefCount == oMatchIndex[0]) {
				eState[0] = ESwitchLiturgyState.TAG_FOUND;
				return;
			}

			++oMatchIndex[0];
		}

		if (m_oChildren != null) {
			getStateManager().onEnterSwitchLiturgyLevel();

			for (Tag oChild : m_oChildren) {
				getStateManager().onSwitchLiturgyIterate();
				oChild.doFindSwitchedLiturgyTag(iRawId, iRefCount, oMatchIndex, eState);
				// This class itself only ever sets TAG_FOUND; the other states are left to
				// onSwitchLiturgy overrides. On a hit, the default onSwitchLiturgy does the level
				// exit that the loop end would otherwise do.
				if (eState[0] == ESwitchLiturgyState.TAG_FOUND || eState[0] == ESwitchLiturgyState.SEASON_FOUND) {
					onSwitchLiturgy(eState);
					return;
				} else if (eState[0] == ESwitchLiturgyState.SIBLING_SEASON_FOUND) {
					return;
				}
			}

			getStateManager().onExitSwitchLiturgyLevel();
		}
	}

	protected enum ESwitchLiturgyState {
		FINDING_TAG, TAG_FOUND, SEASON_FOUND, SIBLING_SEASON_FOUND
	};

	protected void onSwitchLiturgy(ESwitchLiturgyState[] eState) {
		getStateManager().onExitSwitchLiturgyLevel();
	}

	protected boolean isPriestsOnly() {
		return getSeasonEvaluator().isPriestsOnly();
	}
	
	/**
	 * The parent is ignored here; subclasses may use it to adjust spacing.
	 */
	public int getTopPadding(Tag oParentTag) {
		return getTextScaler().getDefaultPadding();
	}

	public int getBottomPadding() {
		return getTextScaler().getDefaultPadding();
	}

	/**
	 * Hidden only when silent and the user has chosen not to display silent prayers.
	 */
	protected boolean isHideSilent() {
		return isSilent() && ! getUserOptions().isDisplaySilentPrayers();
	}
	
	protected boolean isVisible() {
		return ! isHideSilent();
	}
	
	private void addFirstColumnId(StringBuilder oHtmlBuilder) {
		oHtmlBuilder.append("id='" + getIdAsString() + "' ");
	}
	
	protected void addFirstColumnClass(StringBuilder oHtmlBuilder) {
	}

	protected void tocAddFirstColumnClass(StringBuilder oHtmlBuilder) {
		oHtmlBuilder.append("class='TOC' ");
	}
		
	protected void addPreTextHtml(Tag oParentTag, StringBuilder oHtmlBuilder, Language.Type eLanguageType) {
	}
	
	/**
	 * Returns null when no text was ever set.
	 */
	protected String getHtml(Language.Type eLanguageType) {
		return (m_oText == null) ? null : m_oText.get(eLanguageType);
	}
	
	/**
	 * False when the only candidate is the preferred language itself, e.g. Coptic is dominant and
	 * the tag has Coptic text.
	 */
	public boolean hasSecondLanguage() {
		Language.Type ePreferred = getPreferredLanguage();
		Language.Type eNextLanguage = getSecondLanguage();

		return eNextLanguage != null && eNextLanguage != ePreferred;
	}

	/**
	 * Order of choice is the dominant language, then Coptic, then Coptic reading, else the first
	 * key in HashMap order, which is not a defined order.
	 */
	public Language.Type getPreferredLanguage() {
		if (m_oText == null)
			return null;
		
		Language.Type eType = m_oText.keySet().iterator().next();
		Language.Type eDominant = getUserOptions().getDominantLanguage();
		if (m_oText.containsKey(eDominant))
			eType = eDominant;
		else if (m_oText.containsKey(Language.Type.COPTIC))
			eType = Language.Type.COPTIC;
		else if (m_oText.containsKey(Language.Type.COPTIC_READING))
			eType = Language.Type.COPTIC_READING;

		return eType;
	}

	/**
	 * Returns the visible Coptic language of this tag if present, otherwise English or Arabic
	 * (whichever is not dominant) if present, otherwise null.
	 * @return second language
	 */
	public Language.Type getSecondLanguage() {
		if (m_oText == null)
			return null;
		
		Language.Type eType = null;
		UserOptions oUserOptions = Globals.Instance().getUserOptions();
		if (m_oText.containsKey(Language.Type.COPTIC) && oUserOptions.isLanguageVisible(Language.Type.COPTIC))
			eType = Language.Type.COPTIC;
		else if (m_oText.containsKey(Language.Type.COPTIC_READING) && oUserOptions.isLanguageVisible(Language.Type.COPTIC_READING))
			eType = Language.Type.COPTIC_READING;
		else {
			// This fallback does not check language visibility, unlike the two Coptic branches.
			Language.Type eNextLast = (getUserOptions().getDominantLanguage() == Language.Type.ENGLISH) ? Language.Type.ARABIC : Language.Type.ENGLISH;
			if (m_oText.containsKey(eNextLast))
				eType = eNextLast;
		}

		return eType;
	}
	
	public String getText(Language.Type eType) {
		return (m_oText == null) ? null : m_oText.get(eType);
	}

	/**
	 * Appends to any existing text in that language without trimming; setText trims and replaces
	 * instead.
	 */
	public void appendText(Language.Type eType, String sText) {
		if (m_oText == null)
			m_oText = new HashMap<Language.Type, String>();
		if (!m_oText.containsKey(eType))
			m_oText.put(eType, sText);
		else
			m_oText.put(eType, getText(eType) + sText);
	}

	public void setText(Language.Type eType, String sText) {
		if (m_oText == null)
			m_oText = new HashMap<Language.Type, String>();
		m_oText.put(eType, sText.trim());
	}

	protected String getAbbreviatedText(String sText, int iNumWords) {
		// don't abbreviate HTML text
		if (sText.contains("<"))
			return sText;
		
		// The split limit keeps any remainder in one final element. For "a b c d" with 2 words
		// this gives ["a","b","c d"]; since 3 > 2 the result is "a b...".
		String sRawWords[] = sText.trim().split(" ", iNumWords + 1);

		int iWordsDesired = (sRawWords.length < iNumWords) ? sRawWords.length : iNumWords;
		StringBuilder oAbbreviated = new StringBuilder();
		for (int i = 0; i < iWordsDesired; ++i) {
			String sWord = sRawWords[i];
			// Empty pieces from repeated spaces are skipped, but they still use up a word slot.
			if (sWord.length() > 0) {
				oAbbreviated.append(sWord);
				if (i < iWordsDesired - 1)
					oAbbreviated.append(" ");
			}
		}
		
		if (sRawWords.length > iNumWords)
			oAbbreviated.append("...");
		
		return oAbbreviated.toString();
	}
	
	/**
	 * Defaults to false, so a plain tag only passes its children through without emitting a row or
	 * recording an id.
	 */
	protected boolean emitsHtml() {
		return false;
	}

	protected Language.Type getForceLanguageVisible() {
		return null;
	}
	
	protected HashMap<String, String> m_oAttributes;
	/**
	 * Created on the first setText or appendText, keyed by language.
	 */
	protected HashMap<Language.Type, String> m_oText;
	protected ArrayList<Tag> m_oChildren;
	
	/**
	 * Low 32 bits hold the raw id and bits 32 to 47 hold the render reference count.
	 */
	protected long m_lId;

	/**
	 * Keeps only the low 32 raw-id bits, e.g. 0x3_0000000A becomes 0xA.
	 */
	private long clearRefCountAndDuplicates(long lId) { // id -> clean id
		return (lId & 0xFFFFFFFFL);
	}
	
	/**
	 * Unsigned shift, so a set top bit does not leak into the 16-bit count.
	 */
	private int getRefCount(long lId) {
		return (int) ((lId >>> 32) & 0xFFFF);
	}
}
