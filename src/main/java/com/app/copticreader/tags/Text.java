package com.app.copticreader.tags;

import java.util.HashMap;

/**
 * A row of text in one or more languages.
 */
public class Text extends Tag {

	public Text(HashMap<String, String> oAttributes) {
		super(oAttributes);
	}

	@Override
	protected boolean emitsHtml() {
		return true;
	}
}
