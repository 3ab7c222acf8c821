/*
 * Holds the reply to an upgrade check: a status code, a message and an optional Result block. It
 * exposes that reply through the BaseUpgradeInfo accessors. Each accessor reads from result and
 * falls back to null, 0 or false when result is null, so callers can ask for any field without
 * their own null check.
 */
package tv.fun.appupgrade.common;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

public class UpgradeInfo implements BaseUpgradeInfo {
	/**
	 * Public fields with no accessors, so a JSON mapper can fill them directly by name.
	 */
	public static class Result {
		public String apkUrl;
		public int isForcedUpdate;
		public String channel;
		public String updateLog;
		public String md5;
		public String name;
		public String pkgName;
		public long pkgSize;
		public String verName;
		public int verCode;
		public String pubTime;
		public int updateType;					// 2-差分包（皮包）升级
	}

	public int retCode;
	public String retMsg;
	public Result result;

	/**
	 * 是否有新版本
	 *
	 * @return true：有新版本
	 */
	@Override
	public boolean hasUpgrade() {
		// A 200 code that comes with no result block still counts as no upgrade.
		return (retCode == 200 && result != null);
	}

	/**
	 * 是否强制升级
	 *
	 * @return true：强制升级
	 */
	@Override
	public boolean isForceUpgrade() {
		// Only the exact value 1 means forced; 0, any other number, or a missing result gives
		// false.
		return result != null && result.isForcedUpdate == 1;
	}

	@Override
	public String channel() {
		return (result != null) ? result.channel : null;
	}

	/**
	 * APP包名
	 */
	@Override
	public String pkgName() {
		return (result != null) ? result.pkgName : null;
	}

	/**
	 * 新版本版本名，如1.1.0
	 */
	@Override
	public String versionName() {
		return (result != null) ? result.verName : null;
	}

	/**
	 * 新版本版本号，如100
	 */
	@Override
	public int versionCode() {
		// Falls back to 0, which is also the default of an unset verCode, so a missing result and
		// a missing field read the same.
		return (result != null) ? result.verCode : 0;
	}

	/**
	 * 新版本更新信息
	 */
	@Override
	public String upgradeMsg() {
		return (result != null) ? result.updateLog : null;
	}

	/**
	 * 新版本下载地址
	 */
	@Override
	public String downloadUrl() {
		return (result != null) ? result.apkUrl : null;
	}

	/**
	 * 新版本安装包大小
	 */
	@Override
	public long fileSize() {
		return (result != null) ? result.pkgSize : 0;
	}

	/**
	 * 新版本安装包md5
	 */
	@Override
	public String fileMd5() {
		return (result != null) ? result.md5 : null;
	}

	/**
	 * 新版本发布时间
	 */
	@Override
	public String publishTime() {
		return (result != null) ? result.pubTime : null;
	}

	/**
	 * 是否是皮包差量升级
	 */
	@Override
	public boolean isPatch() {
		// Only updateType 2 counts as a patch, so a value of 1 returns false.
		return (result != null && result.updateType == 2);
	}
}
