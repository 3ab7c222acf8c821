/*
 * Serializable base for request parameter holders; it carries only an optional request id, which
 * stays null unless a constructor or caller sets it.
 */
package tv.fun.flashcards.funactivity.http.request;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable {

	private static final long serialVersionUID = -2223443378139913416L;
	private String mRequestId;

	public String getRequestId() {
		return mRequestId;
	}

	public void setRequestId(String requestId) {
		mRequestId = requestId;
	}
	
}
