/*
 * Serializable base for request objects, holding an optional id that serves as the key for
 * cancelling the request's task.
 */
package tv.fun.funactivity.http.request;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable {
	private static final long serialVersionUID = -2223443378139913416L;
	private String mRequestId;
	
	public String getRequestId() {
		return mRequestId;
	}

	public void setRequestId(String mRequestId) {
		this.mRequestId = mRequestId;
	}

}
