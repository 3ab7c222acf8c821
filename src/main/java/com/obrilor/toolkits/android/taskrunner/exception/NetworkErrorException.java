/*
 * A checked exception that carries, besides its message, a NetworkError category and the url
 * involved as public final fields.
 */
package com.obrilor.toolkits.android.taskrunner.exception;

public final class NetworkErrorException extends Exception {

	public static enum NetworkError {
		NetworkIOFailed, ResponseCodeError, ResponseBodyEmpty
	}
	
	public final NetworkError error;
	public final String url;

	public NetworkErrorException(final NetworkError error,
			final String message, final String url) {
		super(message);
		
		this.error = error;
		this.url = url;
	}
}
