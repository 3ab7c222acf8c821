/*
 * Holds a return code, message and a single data string, all set by the constructor and exposed
 * only through getters.
 */
package tv.fun.flashcards.funactivity.http.response;

import java.io.Serializable;

public class Common1Response implements Serializable{
	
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

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "LoginResponse: [retCode=" + retCode + "" + retMsg + ", data=" + data + "]";
	}
	
}
