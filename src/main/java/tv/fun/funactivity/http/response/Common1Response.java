/*
 * Response holding a return code, a message and a single string payload, all fixed in the
 * constructor with no setters.
 */
package tv.fun.funactivity.http.response;

import java.io.Serializable;

public class Common1Response implements Serializable {

	private static final long serialVersionUID = -4928454032370264308L;
	
	private int retCode;
	private String retMsg;
	private String data;
	
	public Common1Response(int retCode, String retMsg, String data) {
		this.retCode = retCode;
		this.retMsg = retMsg;
		this.data = data;
	}

	public int getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}


	/**
	 * Returns the payload exactly as passed to the constructor, which may be null.
	 */
	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + data + "]";
	}
}
