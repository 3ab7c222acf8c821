/*
 * Response carrying a user name, a numeric user type, and a game login id and password, all set
 * once in the constructor and read through getters.
 */
package tv.fun.funactivity.http.response;

import java.io.Serializable;

public class Common2Response implements Serializable {

	private static final long serialVersionUID = 123625237497368253L;
	
	  private String funUserName;
	  private String gameLoginId;
	  private String gamePwd;
	  private int funUserType;
	  
	  /**
	   * The parameter order (name, type, login id, password) differs from the field order, so
	   * callers must pass the int second.
	   */
	  public Common2Response(String funUserName, int funUserType, String gameLoginId, String gamePwd) {
		  this.funUserName = funUserName;
		  this.funUserType = funUserType;
		  this.gameLoginId = gameLoginId;
		  this.gamePwd = gamePwd;
	  }

	public String getFunUserName() {
		return funUserName;
	}

	public int getFunUserType() {
		return funUserType;
	}

	public String getGameLoginId() {
		return gameLoginId;
	}

	/**
	 * Returns the gamePwd field; the getter name differs from the field name.
	 */
	public String getGameLoginPwd() {
		return gamePwd;
	}

	@Override
	public String toString() {
		return "Common2Response: [funUserName=" + funUserName + ", funUserType=" + funUserType + ", gameLoginId="
				+ gameLoginId + ", gamePwd=" + gamePwd + "]";
	}
}
