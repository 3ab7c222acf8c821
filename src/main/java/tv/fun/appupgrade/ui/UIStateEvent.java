/*
 * Carries one upgrade UI update to the screen: a state code plus whatever payload that state uses.
 * The payload is set by one of five constructors and read back through getters. Any field a
 * constructor does not set keeps zero, null or false.
 */
package tv.fun.appupgrade.ui;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

public class UIStateEvent {
	
	/**
	 * The codes rise in the order of the flow, and UpgradeActivity compares them numerically, so
	 * any new code must keep that order.
	 */
	public static final int UI_STATE_INIT = 0;
	public static final int UI_STATE_REQUEST_START = 1;
	public static final int UI_STATE_REQUEST_END = 2;
	public static final int UI_STATE_DOWNLOAD_START = 3;
	public static final int UI_STATE_DOWNLOAD_PROGRESS = 4;
	public static final int UI_STATE_DOWNLOAD_END = 5;

	
	private int uiState;
	/**
	 * True only when the three-argument boolean constructor is passed true; every other
	 * constructor leaves it false.
	 */
	private boolean requestManual;
	private BaseUpgradeInfo upgradeInfo;
	private int downloadProgress;
	private String filePath;
	private String msg;
	
	public UIStateEvent(int uiState){
		this(uiState, false, null);
	}
	
	public UIStateEvent(int uiState, boolean requestManual, BaseUpgradeInfo upgradeInfo){
		this.uiState = uiState;
		this.requestManual = requestManual;
		this.upgradeInfo = upgradeInfo;
		this.downloadProgress = 0;
		this.filePath = null;
		this.msg = null;
	}
	
	public UIStateEvent(int uiState, BaseUpgradeInfo upgradeInfo, String msg){
		this.uiState = uiState;
		this.upgradeInfo = upgradeInfo;
		this.downloadProgress = 0;
		this.filePath = null;
		this.msg = msg;
	}
	
	public UIStateEvent(int uiState, int downloadProgress){
		this.uiState = uiState;
		this.upgradeInfo = null;
		this.downloadProgress = downloadProgress;
		this.filePath = null;
		this.msg = null;
	}
	
	public UIStateEvent(int uiState, String filePath, String msg){
		this.uiState = uiState;
		this.upgradeInfo = null;
		this.downloadProgress = 0;
		this.filePath = filePath;
		this.msg = msg;
	}
	
	public int getUiState() {
		return uiState;
	}
	
	public boolean isRequestManual() {
		return requestManual;
	}

	public BaseUpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}
	
	public int getDownloadProgress() {
		return downloadProgress;
	}

	public String getDownloadFilePath() {
		return filePath;
	}
	
	public String getMsg() {
		return msg;
	}
}
