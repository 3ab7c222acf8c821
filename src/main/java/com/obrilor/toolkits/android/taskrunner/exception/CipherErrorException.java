/*
 * A checked exception that carries only a message.
 */
package com.obrilor.toolkits.android.taskrunner.exception;

public final class CipherErrorException extends Exception {

	public CipherErrorException(final String message) {
		super(message);
	}
}
