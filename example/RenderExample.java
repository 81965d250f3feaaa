/*
 * Builds a root Section holding an English, Coptic and Arabic text, a silent Section with an
 * English-only text, and a closing text, then renders the tree into one StringBuilder and prints
 * it. With the argument "export", the active document's StateManager is put in export mode before
 * any tag is built.
 */
import com.app.copticreader.Globals;
import com.app.copticreader.tags.Language;
import com.app.copticreader.tags.Section;
import com.app.copticreader.tags.Text;

import java.util.HashMap;

/**
 * Renders a short section in English, Coptic and Arabic; with "export" as table rows.
 */
public class RenderExample {

	public static void main(String[] args) {
		if (args.length > 0 && args[0].equals("export"))
			Globals.Instance().getActiveDocument().getStateManager().setExportMode(true);

		Section oRoot = new Section(null);
		oRoot.addChild(text("Glory be to the Father", "Doxa Patri", "المجد للآب"));
		HashMap<String, String> oSilent = new HashMap<String, String>();
		oSilent.put("silent", "true");
		Section oSilentSection = new Section(oSilent);
		oSilentSection.addChild(text("A silent prayer", null, null));
		oRoot.addChild(oSilentSection);
		oRoot.addChild(text("Amen", "Amyn", "آمين"));

		StringBuilder oHtml = new StringBuilder();
		oRoot.addHtml(null, oHtml);
		System.out.println(oHtml);
	}

	private static Text text(String sEnglish, String sCoptic, String sArabic) {
		// English is always set; a null Coptic or Arabic leaves that language unset.
		Text oText = new Text(null);
		oText.setText(Language.Type.ENGLISH, sEnglish);
		if (sCoptic != null)
			oText.setText(Language.Type.COPTIC, sCoptic);
		if (sArabic != null)
			oText.setText(Language.Type.ARABIC, sArabic);
		return oText;
	}
}
