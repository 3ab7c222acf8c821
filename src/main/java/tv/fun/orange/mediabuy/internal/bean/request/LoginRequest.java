/*
 * A serializable login request. The constructor stores its second and third arguments according to
 * the type code: a user name and token for TYPE_TOKEN, or a user name and password for TYPE_PWD.
 */
package tv.fun.orange.mediabuy.internal.bean.request;

import java.io.Serializable;

public class LoginRequest implements Serializable {

	private static final long serialVersionUID = 4974603418770865148L;

	public static final int TYPE_MAC = 1;
	public static final int TYPE_TOKEN = 2;
	public static final int TYPE_PWD = 3;

	int type;
	String userName;
	String token;
	String password;
	
    /**
     * The fourth argument is not stored. For TYPE_MAC or any other code only the type is kept, so
     * type 1 with ("u", "t") leaves the user name, token and password all null.
     */
    public LoginRequest(int type, String userName, String tokenOrPassword, String p3) {
        this.type = type;
        if (TYPE_TOKEN == type) {
            this.userName = userName;
            this.token = tokenOrPassword;
        } else if (TYPE_PWD == type) {
            this.userName = userName;
            this.password = tokenOrPassword;
        }
    }

	public int getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

}
