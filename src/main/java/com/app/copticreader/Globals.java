/*
 * Holds one eagerly built instance, reached through Instance(), that gives every caller the same
 * language, role, season, saint, theme, option, scaling and version objects. These are final and
 * made with the instance. Only the active document can be replaced, and its StateManager carries
 * the id counter and render state, so swapping it starts that state afresh. The instance lives for
 * the whole process, so settings changed through it carry over to later callers.
 */
package com.app.copticreader;

public class Globals {

	public static Globals Instance() {
		return s_oInstance;
	}

	public Languages getLanguages() {
		return m_oLanguages;
	}

	public Roles getRoles() {
		return m_oRoles;
	}

	public Seasons getSeasons() {
		return m_oSeasons;
	}

	public Saints getSaints() {
		return m_oSaints;
	}

	public SeasonEvaluator getSeasonEvaluator() {
		return m_oSeasonEvaluator;
	}

	public ThemeManager getThemeManager() {
		return m_oThemeManager;
	}

	public UserOptions getUserOptions() {
		return m_oUserOptions;
	}

	public TextScaler getTextScaler() {
		return m_oTextScaler;
	}

	public Version getVersion() {
		return m_oVersion;
	}

	public Document getActiveDocument() {
		return m_oActiveDocument;
	}

	/**
	 * Tags created after this take their ids from the new document.
	 */
	public void setActiveDocument(Document oDocument) {
		m_oActiveDocument = oDocument;
	}

	private static final Globals s_oInstance = new Globals();

	private final Languages m_oLanguages = new Languages();
	private final Roles m_oRoles = new Roles();
	private final Seasons m_oSeasons = new Seasons();
	private final Saints m_oSaints = new Saints();
	private final SeasonEvaluator m_oSeasonEvaluator = new SeasonEvaluator();
	private final ThemeManager m_oThemeManager = new ThemeManager();
	private final UserOptions m_oUserOptions = new UserOptions();
	private final TextScaler m_oTextScaler = new TextScaler();
	private final Version m_oVersion = new Version();
	private Document m_oActiveDocument = new Document();
}
