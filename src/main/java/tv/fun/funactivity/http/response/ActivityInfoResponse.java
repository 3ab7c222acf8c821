/*
 * Result of an activity info request: a return code, a message and a list of product activity
 * beans, all set once in the constructor and read through getters.
 */
package tv.fun.funactivity.http.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.funactivity.bean.ProductActivityBean;

public class ActivityInfoResponse implements Serializable {

	private static final long serialVersionUID = -4928454032370264308L;
	
	private int retCode;
	private String retMsg;
	/**
	 * Stored and returned as passed in, without copying, so changes to the caller's list show
	 * through getData.
	 */
	private List<ProductActivityBean> data;
	
	public ActivityInfoResponse(int retCode, String retMsg, List<ProductActivityBean> data) {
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


	public List<ProductActivityBean> getData() {
		return data;
	}

	@Override
	public String toString() {
		// Prints all three fields, including the whole list through its own toString.
		return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + data + "]";
	}
}
