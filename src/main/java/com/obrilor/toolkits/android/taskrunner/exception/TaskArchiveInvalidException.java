/*
 * A checked exception built either from a message or from another exception, whose localized
 * message it takes and which it keeps in _innerExcept.
 */
package com.obrilor.toolkits.android.taskrunner.exception;

public class TaskArchiveInvalidException extends Exception {
	
	private final Exception _innerExcept;
	
	public TaskArchiveInvalidException(final String message) {
		super(message);
		_innerExcept = null;
	}
	
	public TaskArchiveInvalidException(final Exception innerExcept) {
		super(innerExcept.getLocalizedMessage());
		_innerExcept = innerExcept;
	}
}
