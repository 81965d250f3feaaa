/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.app.copticreader;

public class CrException extends RuntimeException {

	public CrException(String sMessage) {
		super(sMessage);
	}
}
