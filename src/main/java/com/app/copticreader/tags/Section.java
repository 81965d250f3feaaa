package com.app.copticreader.tags;

import java.util.HashMap;

/**
 * A container of tags; with silent="true" its content is silent.
 */
public class Section extends Tag {

	public Section(HashMap<String, String> oAttributes) {
		super(oAttributes);
	}

	@Override
	public void onEnter(StringBuilder oHtml) {
		super.onEnter(oHtml);
		onSilent();
	}

	@Override
	public void onExit(StringBuilder oHtml) {
		onSilentExit();
		super.onExit(oHtml);
	}
}
