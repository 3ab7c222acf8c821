/*
 * Checked exception, a subtype of FSException, carrying only a message.
 */
package com.obrilor.commlib.exception;

public class FSDasException extends FSException {
	private static final long serialVersionUID = -3969605054121306126L;

	public FSDasException(String s) {
		super(s);
	}
}
