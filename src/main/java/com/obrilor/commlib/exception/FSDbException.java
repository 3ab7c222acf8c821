/*
 * Checked FSException subtype whose only state is its message string.
 */
package com.obrilor.commlib.exception;

public class FSDbException extends FSException {
	private static final long serialVersionUID = -4496821191713799658L;

	public FSDbException(String s) {
		super(s);
	}
}
