/*
 * Keeps the locally saved login accounts and the MAC account's id and token in a single enum
 * instance. Account names are stored as one comma-joined string, and each account is stored as a
 * JSON string under its own name. When testIsDebug() is true both go to app preferences; otherwise
 * they go to system settings, encoded with AESUtils. initAccounts rebuilds the cached list only
 * when that name string changes. The other lookups call it first, but getAccountToken and
 * getAccountId do not, so they read whatever an earlier call cached. The MAC id and token are
 * either loaded from a content provider when first needed or set from the server.
 */
package com.obrilor.sdk.internal;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.UserAccount;
import tv.fun.orange.mediabuy.internal.bean.request.LoginRequest;
import tv.fun.funactivity.http.task.AESUtils;
import com.obrilor.sdk.utils.PreferenceHelper;
import com.obrilor.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public enum UserAccountHelper {
	INSTANCE;

	/**
	 * Filled lazily by initMacUserInfo or directly by initMacUserInfoFromOnline.
	 */
	private String macAccountId;
	private String macAccountToken;

	/**
	 * Holds the name string that mAccounts was built from, so initAccounts can tell when the
	 * stored list has changed.
	 */
	private String mAccountNames;
	private List<FunAccount> mAccounts;

	/**
	 * One saved account, parsed from the JSON keys accountId, accountName, accountType, token and
	 * time. Type-0 entries are looked up using Utils.getMac() as their name.
	 */
	public static class FunAccount {
		public String accountId;
		public String accountName;
		public int type;
		public String token;
		public long time;
	}

	/**
	 * Returns null if the list has never been loaded from a non-empty name string, and an empty
	 * list once it has been cleared. Type-0 accounts are returned with a null name.
	 */
	public List<UserAccount> getAllAccounts(Context context) {
		List<UserAccount> userAccounts = null;
		initAccounts(context);

		if (mAccounts != null) {
			userAccounts = new ArrayList<UserAccount>();
			for (FunAccount account : mAccounts) {
				UserAccount userAccount = new UserAccount(account.type,
						account.type == 0 ? null
								: account.accountName);
				userAccounts.add(userAccount);
			}
		}

		return userAccounts;
	}

	/**
	 * The default name is the one saveAccount last wrote under KEY_ACCOUNT_DEF. The result is null
	 * when that name is empty or matches no cached account.
	 */
	public UserAccount getDefAccount(Context context) {
		UserAccount account = null;

		initAccounts(context);

		if (mAccounts != null) {
			String defName = null;
			if (FunSdkHelper.getInstance().testIsDebug()) {
				defName = PreferenceHelper.getString(context,
						PreferenceHelper.KEY_ACCOUNT_DEF, null);
			} else {
				defName = android.provider.Settings.System.getString(
						context.getContentResolver(),
						PreferenceHelper.KEY_ACCOUNT_DEF);
				if (!TextUtils.isEmpty(defName)) {
					defName = AESUtils.decode(defName, null);
				}
			}

			if (!TextUtils.isEmpty(defName)) {
				for (FunAccount funAccount : mAccounts) {
					if (TextUtils
							.equals(defName, funAccount.accountName)) {
						account = new UserAccount(
								funAccount.type,
								funAccount.type == 0 ? null
										: funAccount.accountName);
						break;
					}
				}
			}
		}

		return account;
	}

	/**
	 * Picks the non-type-0 account with the largest time. For times 100, 300 and 200 it returns
	 * the one with 300. Ties keep the earlier entry. Because lastTime starts at 0, an account
	 * whose time is 0 or less is never chosen.
	 */
	public UserAccount getLastPhoneAccount(Context context) {
		UserAccount account = null;
		FunAccount lastPhoneAccount = null;
		long lastTime = 0;

		initAccounts(context);

		if (mAccounts != null) {
			for (FunAccount funAccount : mAccounts) {
				if (funAccount.type != 0 && funAccount.time > lastTime) {
					lastTime = funAccount.time;
					lastPhoneAccount = funAccount;
				}
			}
		}

		if (lastPhoneAccount != null) {
			account = new UserAccount(
					lastPhoneAccount.type,
					lastPhoneAccount.type == 0 ? null : lastPhoneAccount.accountName);
		}

		return account;
	}

	/**
	 * Returns the cached object itself, so changing its fields changes the cache.
	 */
	public FunAccount getAccount(Context context, String name) {
		initAccounts(context);

		if (mAccounts != null) {
			for (FunAccount funAccount : mAccounts) {
				if (TextUtils.equals(funAccount.accountName, name)) {
					return funAccount;
				}
			}
		}

		return null;
	}

	/**
	 * Returns "" for a null account, but null when no entry matches or the cache was never built.
	 * This method does not reload the cache.
	 */
	public String getAccountToken(UserAccount account) {
		if (account == null) {
			return "";
		}

		String accountName = account.getAccountName();
		if (account.getType() == 0) {
			accountName = Utils.getMac();
		}

		String token = null;
		if (mAccounts != null) {
			for (FunAccount funAccount : mAccounts) {
				if (TextUtils.equals(funAccount.accountName, accountName)) {
					token = funAccount.token;
					break;
				}
			}
		}

		return token;
	}

	public String getAccountId(UserAccount account) {
		if (account == null) {
			return "";
		}

		String accountName = account.getAccountName();
		if (account.getType() == 0) {
			accountName = Utils.getMac();
		}

		String accountId = null;
		if (mAccounts != null) {
			for (FunAccount funAccount : mAccounts) {
				if (TextUtils.equals(funAccount.accountName, accountName)) {
					accountId = funAccount.accountId;
					break;
				}
			}
		}

		return accountId;
	}

	/**
	 * Names must not contain commas, because initAccounts splits the list on ",".
	 */
	public void saveAccount(Context context, String name, JSONObject jsonObject) {
		String allAccounts = null;
		if (FunSdkHelper.getInstance().testIsDebug()) {
			allAccounts = PreferenceHelper.getString(context,
					PreferenceHelper.KEY_ACCOUNTS, null);
		} else {
			allAccounts = android.provider.Settings.System.getString(
					context.getContentResolver(),
					PreferenceHelper.KEY_ACCOUNTS);
			if (!TextUtils.isEmpty(allAccounts)) {
				allAccounts = AESUtils.decode(allAccounts, null);
			}
		}

		boolean isNeedAppendAccount = false;
		// Exact-token checks: with the stored string "a,b,c", the name "b" matches ",b," and is
		// not appended again. The name "ab" matches none of the four forms, so it is appended.
		if (TextUtils.isEmpty(allAccounts)) {
			isNeedAppendAccount = true;
			allAccounts = name;
		} else if (allAccounts.equals(name)
				|| allAccounts.startsWith(name + ",")
				|| allAccounts.endsWith("," + name)
				|| allAccounts.contains("," + name + ",")) {
			isNeedAppendAccount = false;
		} else {
			isNeedAppendAccount = true;
			allAccounts += "," + name;
		}

		if (isNeedAppendAccount) {
			if (FunSdkHelper.getInstance().testIsDebug()) {
				PreferenceHelper.putString(context,
						PreferenceHelper.KEY_ACCOUNTS, allAccounts);
			} else {
				android.provider.Settings.System.putString(
						context.getContentResolver(),
						PreferenceHelper.KEY_ACCOUNTS,
						AESUtils.encode(allAccounts, null));
			}
		}

		// The JSON is written and the name made default even when the name was already listed.
		// Since initAccounts reloads only when the name string changes, re-saving an existing name
		// updates storage but not a cache that is already built.
		if (FunSdkHelper.getInstance().testIsDebug()) {
			PreferenceHelper.putString(context, name,
					JSON.toJSONString(jsonObject));
			PreferenceHelper.putString(context,
					PreferenceHelper.KEY_ACCOUNT_DEF, name);
		} else {
			android.provider.Settings.System.putString(
					context.getContentResolver(), name,
					AESUtils.encode(JSON.toJSONString(jsonObject), null));
			android.provider.Settings.System.putString(
					context.getContentResolver(),
					PreferenceHelper.KEY_ACCOUNT_DEF,
					AESUtils.encode(name, null));
		}
	}

	/**
	 * In non-debug mode the stored value is decoded only when it is non-empty.
	 */
	private String getAllAccountNames(Context context) {
		String allAccoutName = null;
		if (FunSdkHelper.getInstance().testIsDebug()) {
			allAccoutName = PreferenceHelper.getString(context,
					PreferenceHelper.KEY_ACCOUNTS, null);
		} else {
			allAccoutName = android.provider.Settings.System.getString(
					context.getContentResolver(),
					PreferenceHelper.KEY_ACCOUNTS);
			if (!TextUtils.isEmpty(allAccoutName)) {
				allAccoutName = AESUtils.decode(allAccoutName, null);
			}
		}

		return allAccoutName;
	}

	/**
	 * 读取所有帐号——所有信息
	 * 
	 * @param context
	 */
	private void initAccounts(Context context) {
		// Reads the name list on every call, but parses account JSON only when the list differs
		// from the one the cache was built from.
		String allAccountNames = getAllAccountNames(context);
		// Clearing keeps mAccounts non-null, so getAllAccounts then returns an empty list rather
		// than null.
		if (TextUtils.isEmpty(allAccountNames)) {
			if (mAccounts != null) {
				mAccounts.clear();
			}
		} else if (mAccounts == null
				|| !TextUtils.equals(mAccountNames, allAccountNames)) {
			String[] perAccoutName = allAccountNames.split(",");
			Utils.getMac();

			List<FunAccount> accounts = new ArrayList<FunAccount>();
			for (String name : perAccoutName) {
				String value = null;
				if (FunSdkHelper.getInstance().testIsDebug()) {
					value = PreferenceHelper.getString(context, name, null);
				} else {
					value = android.provider.Settings.System.getString(
							context.getContentResolver(), name);
					value = AESUtils.decode(value, null);
				}
				JSONObject jsonObject = null;
				// A value that fails to parse, or parses to null, is skipped. The rebuilt list can
				// therefore be shorter than the name list.
				try {
					jsonObject = JSONObject.parseObject(value);
					if (jsonObject != null) {
						FunAccount account = new FunAccount();
						account.accountId = jsonObject.getString("accountId");
						account.accountName = jsonObject.getString("accountName");
						account.type = jsonObject.getIntValue("accountType");
						account.token = jsonObject.getString("token");
						account.time = jsonObject.getLongValue("time");
						accounts.add(account);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The cache key is updated only after the whole list is rebuilt, so it stays paired
			// with mAccounts.
			mAccountNames = allAccountNames;
			mAccounts = accounts;
		}
	}

	/**
	 * Builds a request with first argument 2 from the stored name and token. It returns null for a
	 * null account, an empty name, or no matching entry.
	 */
	public LoginRequest getLoginRequest(Context context, UserAccount account) {
		LoginRequest request = null;

		if (account == null || TextUtils.isEmpty(account.getAccountName())) {
		} else {
			initAccounts(context);

			if (mAccounts != null) {
				for (FunAccount funAccount : mAccounts) {
					if (TextUtils
							.equals(funAccount.accountName, account.getAccountName())) {
						request = new LoginRequest(2, funAccount.accountName,
								funAccount.token, null);
						break;
					}
				}
			}
		}

		return request;
	}


	/**
	 * Setting these first means the getters do not query the content provider.
	 */
	public void initMacUserInfoFromOnline(String userId, String token) {
		macAccountId = userId;
		macAccountToken = token;
	}

	/**
	 * 从ContentProvider中获取Mac信息
	 * 
	 */
	public String getMacUserId(Context context) {
		
		// While the id stays empty, for example when the provider has no row, every call queries
		// the provider again.
		if (TextUtils.isEmpty(macAccountId)) {
			initMacUserInfo(context);
		}

		return macAccountId;
	}

	public String getMacUserToken(Context context) {
		if (TextUtils.isEmpty(macAccountToken)) {
			initMacUserInfo(context);
		}
		return macAccountToken;
	}
	
	private void initMacUserInfo(Context context) {

		Cursor cursor = null;
		try {
			// Reads two columns and uses only the first row. On an exception or an empty cursor,
			// the fields keep their earlier values, and the cursor is always closed.
			cursor = context.getContentResolver().query(FunConstants.URI_HOSTS,
					new String[] { "obrilor_userid", "obrilor_token" }, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					macAccountId = cursor.getString(0);
					macAccountToken = cursor.getString(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
