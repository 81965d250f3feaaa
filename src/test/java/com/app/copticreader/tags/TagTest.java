/*
 * Builds small Section and Text trees, renders them into a StringBuilder and checks the HTML by
 * counting substrings, along with the tag ids the StateManager records. All state lives in the
 * Globals singleton, so setUp resets the options and the priests-only flag and installs a new
 * Document before each test.
 */
package com.app.copticreader.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.app.copticreader.CrException;
import com.app.copticreader.Document;
import com.app.copticreader.Globals;
import com.app.copticreader.StateManager;
import com.app.copticreader.UserOptions;
import com.app.copticreader.tags.Language.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class TagTest {

	@Before
	public void setUp() {
		m_oOptions = Globals.Instance().getUserOptions();
		m_oOptions.setVisibleLanguages(Type.ENGLISH, Type.COPTIC, Type.ARABIC);
		m_oOptions.setDominantLanguage(Type.ENGLISH);
		m_oOptions.setDisplaySilentPrayers(false);
		Globals.Instance().getSeasonEvaluator().setPriestsOnly(false);
		// A new Document brings a new StateManager, so each test's first tag gets id 1 and no
		// render state carries over.
		Globals.Instance().setActiveDocument(new Document());
		m_oState = Globals.Instance().getActiveDocument().getStateManager();
	}

	@Test
	public void readingViewRendersOneColumnPerVisibleLanguageInTheUsersOrder() {
		m_oOptions.setVisibleLanguages(Type.ARABIC, Type.ENGLISH, Type.COPTIC);
		Section oRoot = new Section(null);
		oRoot.addChild(text("Amen", "Amyn", "Amin-ar"));
		oRoot.addChild(text("Only English", null, null));
		oRoot.addChild(text("", null, null));
		String sHtml = render(oRoot);

		// Root takes id 1 and the three texts 2 to 4; the empty text's id is recorded too.
		assertEquals(Arrays.asList("R2", "R3", "R4"), m_oState.getTagIds());
		assertEquals(count(sHtml, "<span "), count(sHtml, "</span>"));
		// Splitting at the second row's opening span leaves the first row in aRows[0] and the
		// other two rows in aRows[1].
		String[] aRows = sHtml.split("<span id='R3' >");
		assertTrue(aRows[0].contains("<span id='R2' >"));
		assertEquals(3, count(aRows[0], "<span class="));
		// Cells follow the visible order Arabic, English, Coptic, not the dominant language.
		assertTrue(aRows[0].indexOf("Amin-ar") < aRows[0].indexOf("Amen") && aRows[0].indexOf("Amen") < aRows[0].indexOf("Amyn"));
		assertEquals(1, count(aRows[1], "<span class="));
		// 96 is 100 less twice the theme's edge margin of 2.
		assertTrue(sHtml.contains("{width:96.0%;padding-left:2.0%;padding-right:2.0%;"));
		// Every class used must be defined exactly once, matching getStyleClass, which writes a
		// style only at its first use in a given StringBuilder.
		Matcher oClass = Pattern.compile("class='(c\\d+)'").matcher(sHtml);
		while (oClass.find())
			assertEquals(1, count(sHtml, "<style>." + oClass.group(1) + "{"));
	}

	@Test
	public void exportRendersTableRowsPaddedToTheVisibleLanguages() {
		m_oState.setExportMode(true);
		Section oRoot = new Section(null);
		oRoot.addChild(text("Amen", "Amyn", "Amin-ar"));
		oRoot.addChild(text("Only English", null, null));
		oRoot.addChild(text("", null, null));
		String sHtml = render(oRoot);

		assertFalse(sHtml.contains("<span"));
		// split drops the trailing empty piece, so two pieces mean two rows; the empty text makes
		// none.
		String[] aRows = sHtml.split("</tr>");
		assertEquals(2, aRows.length);
		for (int i = 0; i < 2; ++i) {
			assertTrue(aRows[i].startsWith("<tr>"));
			assertEquals(3, count(aRows[i], "<td "));
		}
		assertEquals(2, count(aRows[1], "></td>"));
		// 33 is 100 divided among three visible languages.
		assertTrue(sHtml.contains("{width:33%}"));
	}

	@Test
	public void silentPrayersAreHiddenUnlessDisplayedOrPriestsOnly() {
		Section oRoot = new Section(null);
		oRoot.addChild(text("Before", null, null));
		Section oSilent = new Section(attributes("silent", "true"));
		Text oPrayer = text("Prayer", null, null);
		oSilent.addChild(oPrayer);
		oRoot.addChild(oSilent);
		oRoot.addChild(text("After", null, null));
		// The prayer is R4: root 1, Before 2, silent section 3, prayer 4, After 5.
		Globals.Instance().getActiveDocument().setClosestTagId(oPrayer.getIdAsString());

		String sHtml = render(oRoot);
		assertFalse(sHtml.contains("Prayer"));
		assertTrue(sHtml.contains("After"));
		assertFalse(m_oState.isSilent());
		// With the prayer hidden, the closest id moves on to After, the next visible tag.
		assertEquals("R5", Globals.Instance().getActiveDocument().getClosestTagId());

		m_oOptions.setDisplaySilentPrayers(true);
		sHtml = render(oRoot);
		assertTrue(sHtml.contains("Prayer") && sHtml.contains("color:#808080;"));

		m_oOptions.setDisplaySilentPrayers(false);
		Globals.Instance().getSeasonEvaluator().setPriestsOnly(true);
		sHtml = render(oRoot);
		assertTrue(sHtml.contains("Prayer"));
		assertFalse(sHtml.contains("color:#808080;"));
	}

	@Test
	public void eachRenderingOfATagGetsItsOwnId() {
		Section oRoot = new Section(null);
		Text oText = text("Amen", null, null);
		assertEquals("R2", oText.getIdAsString());
		// From here on the raw id 0x1a replaces 2.
		oText.setRawId(0x1a);
		oRoot.addChild(oText);
		oRoot.addChild(oText);
		render(oRoot);

		// The second rendering adds 1 above the low 32 bits: 0x1a + 0x100000000 = 0x10000001a.
		assertEquals(Arrays.asList("R1a", "R10000001a"), m_oState.getTagIds());
		assertEquals(0x1aL, Tag.fromStringId("R1a"));
		assertEquals(0x10000001aL, Tag.fromStringId("R10000001a"));
		assertEquals(0x8000000000000001L, Tag.fromStringId("R8000000000000001"));

		oText.setRawId(-1);
		// Raw -1 fills the low 32 bits with 0xFFFFFFFF, and the two renderings so far put 2 above
		// them; getRawId still gives -1.
		assertEquals(0x2FFFFFFFFL, oText.getId());
		assertEquals(-1, oText.getRawId());

		// After clearing, only the raw ids remain: root's 1 and oText's low 32 bits.
		oRoot.clearRefCountAndDuplicates();
		assertEquals("R1", oRoot.getIdAsString());
		assertEquals("Rffffffff", oText.getIdAsString());
	}

	@Test
	public void tooManyRenderingsOfOneTagThrow() {
		Text oText = text("Amen", null, null);
		StringBuilder oHtml = new StringBuilder();
		// Each onExit counts one rendering of id 1. After 0xFFFF of them the id reads ffff over
		// 00000001, and one more throws.
		for (int i = 0; i < 0xFFFF; ++i)
			oText.onExit(oHtml);
		assertEquals("Rffff00000001", oText.getIdAsString());
		assertThrows(CrException.class, () -> oText.onExit(oHtml));
	}

	@Test
	public void switchedLiturgyFindsTheNthRenderingOfATag() {
		ArrayList<Tag.ESwitchLiturgyState> aStates = new ArrayList<Tag.ESwitchLiturgyState>();
		Section oRoot = recordingSection(aStates);
		Text oText = text("Amen", null, null);
		Section oInner = recordingSection(aStates);
		oInner.addChild(oText);
		oRoot.addChild(oText);
		oRoot.addChild(text("Other", null, null));
		oRoot.addChild(oInner);
		render(oRoot);
		// Ids are root 1, oText 2, Other 3, oInner 4. oText is rendered under root first and
		// inside oInner second, so the third id recorded is its second rendering.
		assertEquals("R100000002", m_oState.getTagIds().get(2));

		// Found inside oInner, so both sections hear of it.
		assertEquals("R100000002", oRoot.findSwitchedLiturgyTag("R100000002"));
		assertEquals(Arrays.asList(Tag.ESwitchLiturgyState.TAG_FOUND, Tag.ESwitchLiturgyState.TAG_FOUND), aStates);
		assertTrue(m_oState.getSwitchLiturgyPosition().isEmpty());

		aStates.clear();
		// A third rendering never happened: the id comes back unchanged, no section is notified
		// and the position list stays empty.
		assertEquals("R200000002", oRoot.findSwitchedLiturgyTag("R200000002"));
		assertTrue(aStates.isEmpty());
		assertTrue(m_oState.getSwitchLiturgyPosition().isEmpty());
	}

	@Test
	public void preferredAndSecondLanguage() {
		m_oOptions.setDominantLanguage(Type.ARABIC);
		Text oAll = text("Amen", "Amyn", "Amin-ar");
		// Dominant Arabic wins when set. Without Arabic, Coptic comes next, and an added
		// COPTIC_READING is preferred over English.
		assertEquals(Type.ARABIC, oAll.getPreferredLanguage());
		assertEquals(Type.COPTIC, text("Amen", "Amyn", null).getPreferredLanguage());
		Text oReading = text("Amen", null, null);
		oReading.setText(Type.COPTIC_READING, "Amin");
		assertEquals(Type.COPTIC_READING, oReading.getPreferredLanguage());

		assertEquals(Type.COPTIC, oAll.getSecondLanguage());
		m_oOptions.setVisibleLanguages(Type.ENGLISH, Type.ARABIC);
		assertEquals(Type.ENGLISH, oAll.getSecondLanguage());
		assertTrue(oAll.hasSecondLanguage());
		assertFalse(text(null, null, "Amin-ar").hasSecondLanguage());

		m_oOptions.setDominantLanguage(Type.ENGLISH);
		m_oOptions.setVisibleLanguages(Type.COPTIC);
		assertFalse(text(null, "Amyn", null).hasSecondLanguage());
	}

	@Test
	public void settingAppendingAndAbbreviatingText() {
		Text oText = new Text(null);
		oText.setText(Type.ENGLISH, "  Amen ");
		oText.appendText(Type.ENGLISH, " and ");
		// setText trimmed "  Amen " to "Amen", while appendText kept " and " as given.
		assertEquals("Amen and ", oText.getText(Type.ENGLISH));

		// Abbreviation keeps the first n words and adds "..." only when words were cut.
		// Surrounding spaces go, and the text with markup comes back whole.
		assertEquals("a b...", oText.getAbbreviatedText("a b c d", 2));
		assertEquals("a b", oText.getAbbreviatedText(" a b ", 3));
		assertEquals("<b>a b c</b>", oText.getAbbreviatedText("<b>a b c</b>", 1));
	}

	@Test
	public void attributes() {
		Text oText = new Text(attributes("silent", "TRUE", "other", "yes", "antiphonePitch", "3"));
		// getBool ignores case but needs the word true; "yes" and a missing key give false.
		assertTrue(oText.getBool("silent"));
		assertFalse(oText.getBool("other"));
		assertFalse(oText.getBool("absent"));
		assertEquals(3, oText.getAntiphonePitch());
		assertEquals(0, new Text(null).getAntiphonePitch());
		assertEquals(0, new Text(attributes("antiphonePitch", "")).getAntiphonePitch());
		assertThrows(NumberFormatException.class, () -> new Text(attributes("antiphonePitch", "high")).getAntiphonePitch());
	}

	private static Section recordingSection(final ArrayList<Tag.ESwitchLiturgyState> aStates) {
		return new Section(null) {
			@Override
			protected void onSwitchLiturgy(Tag.ESwitchLiturgyState[] eState) {
				// Records the first element of each state array the section is given before
				// passing it on.
				aStates.add(eState[0]);
				super.onSwitchLiturgy(eState);
			}
		};
	}

	private static Text text(String sEnglish, String sCoptic, String sArabic) {
		Text oText = new Text(null);
		if (sEnglish != null)
			oText.setText(Type.ENGLISH, sEnglish);
		if (sCoptic != null)
			oText.setText(Type.COPTIC, sCoptic);
		if (sArabic != null)
			oText.setText(Type.ARABIC, sArabic);
		return oText;
	}

	private static HashMap<String, String> attributes(String... aKeysAndValues) {
		HashMap<String, String> oAttributes = new HashMap<String, String>();
		for (int i = 0; i < aKeysAndValues.length; i += 2)
			oAttributes.put(aKeysAndValues[i], aKeysAndValues[i + 1]);
		return oAttributes;
	}

	private static String render(Tag oRoot) {
		StringBuilder oHtml = new StringBuilder();
		oRoot.addHtml(null, oHtml);
		return oHtml.toString();
	}

	private static int count(String sText, String sPart) {
		// Limit -1 keeps trailing empty pieces, so "a<b<" split on "<" counts 2.
		return sText.split(Pattern.quote(sPart), -1).length - 1;
	}

	private UserOptions m_oOptions;
	private StateManager m_oState;
}
