/*
 * Holds a user name and numeric user type together with a game login id and password, all set once
 * in the constructor and read through getters.
 */
package tv.fun.flashcards.funactivity.http.response;

import java.io.Serializable;

public class Common2Response implements Serializable {

	private static final long serialVersionUID = 123625237497368253L;
	private String funUserName;
	private int funUserType;
	private String gameLoginId;
	private String gamePwd;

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
	 * Returns the gamePwd field; the getter name differs from the field name, so look for both
	 * when renaming.
	 */
	public String getGameLoginPwd() {
		return gamePwd;
	}

	@Override
	public String toString() {
		return "Common2Response: [funUserName=" + funUserName + ", funUserType=" + funUserType + ", gameLoginId=" + gameLoginId + ""
				+ gamePwd + "]";
	}

}
