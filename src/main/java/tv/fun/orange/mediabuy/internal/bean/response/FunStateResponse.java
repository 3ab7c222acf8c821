/*
 * A serializable wrapper for one int state code. It has named constants for the expected codes and
 * a toString for logging.
 */
package tv.fun.orange.mediabuy.internal.bean.response;

import java.io.Serializable;

public class FunStateResponse implements Serializable {

    public static final int BOUNDED = 3;
	public static final int REGISTERED = 2;
	public static final int UNREGISTER = 1;
	public static final int NO_INITED = -1;

	private static final long serialVersionUID = 6743443035770032047L;
	/**
	 * The constructor does not check the value against the constants. Any int is stored as given,
	 * including 0, which matches none of them.
	 */
	private int state;
	
	public FunStateResponse(int state) {
        this.state = state;
    }
	
	public int getState() {
		return state;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FunStateResponse").append(": [");
        sb.append("state=").append(state);
        sb.append("]");
        return sb.toString();
    }
}
