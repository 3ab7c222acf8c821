/*
 * Holds the process-wide settings and mutable state of the HTTP DNS client as a lazily created
 * singleton: fixed limits and timeouts, the server address list, failure counting and a per-second
 * request limiter. getUrl and getDomainUrl build the request URL from the schema, a chosen server
 * address or the service domain, the port and the path. getQueryArgsSecurity builds the matching
 * query string from the random value, the versions and any network details. canHttpDnsQuery gates
 * each query: it first resets the failure count once its window has elapsed, then requires fewer
 * than maxnumTryTime failures and at most requestFrequencyLimit requests in the current one-second
 * window. One read-write lock guards the server list, counters, flags and application version.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

class HttpDnsArgs {

	public final String schema = "http://";

	public final String httpdns_LR = "\n";

	public final int queueDeep = 4;

	public final int corePoolSize = 1;

	public final int maximumPoolSize = 3;

	public final int maxnumTryTime = 8; // 最大尝试次数

	public final int writeFileMinInterval = 300; // 获取解析结果, 最小将结果写持久化文件的时间间隔(s)

	public final int noForbiddenWriteTimes = 3; // 超时多少次后, 进程不在写网络结果至文件中

	/**
	 * failCountInc clears the cached server list when tryCount equals this value minus one, so
	 * with 4 the list is dropped at try index 3.
	 */
	public static final int retryServerIpTime = 4; // 按照ip进行请求时, 距离缓存中ip的重试次数

	public final int maxNumUrlStoreFile = 25; // 每个文件最多存的url数量

	public final int maxNumUrlDeal = 50; // 最多处理的url数量, 超过后不再加入处理队列

	public final int maxNumUrlSendPerTime = 29; // 每次发送的url数量

	public final int requestFrequencyLimit = 10; // 每秒请求最大限制

	/**
	 * Start of the current one-second rate window in ms; canSendInseconds opens a new window once
	 * more than 1000 ms have passed since it.
	 */
	private long lastTime = 0; // 上次发送时间

	private long requestTimesInSeconds = 0; // 每秒请求的次数

	public final String httpdnsVersion = "c-1.0.3";
	/**
	 * Starts empty; setApplicationName fills it only while it is still empty, while
	 * setApplicationNameVersion overwrites it with any non-empty value. It is sent after
	 * "android-" in the aver query argument.
	 */
	private String applicationVersion = ""; // 客户端应用名和版本号

	public final String clientVersion = "android";

	public final String version = "2.0";

	public final boolean connectServerByIp = false;

	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	public static final long clearFailCountTime = 30 * 60 * 1000; // 清除failCount次数的时间间隔, 为了得到建立socket失败的次数
	/**
	 * Start of the failure window; clearFailCount resets failCount once this is more than
	 * clearFailCountTime (30 min) in the past.
	 */
	public long firstIncFailCountTime = 0; // 初始化是认为fail数是从0开始的

	private boolean canClientServer = true; // 是否能使用httpdns服务

	public static long randomDataCollect = 0;

	public final String tag = "httpdns_HttpDnsArgs";

	public static long clearEmptyTableTime = 1 * 60 * 60 * 1000; // 1 h; 定期清除emptyTable中缓存的数据

	public static long fileResultTimeout = 2 * 24 * 60 * 60 * 1000; // 2 天; 超过这个时间的结果, 直接删除不再使用

	public static long resultTimeoutLimit = 10 * 60 * 1000; // 10 min = 600 s = 600000 ms

	public static AtomicBoolean isPersistenceStorage = new AtomicBoolean(false);

	/**
	 * Static, and stays true until setServerArgs receives a non-empty list; while it is true,
	 * isNeedUpdateHttpDnsServer reports that the server list needs refreshing.
	 */
	private static boolean firstTimeSend = true;

	private int failCount; // 表示建立连接失败的次数

	private int httpDnsTimeout;

	private int httpDnsConnTimeout;

	private boolean domainTimeoutFlags; // true代表ip请求超时

	/**
	 * Random offset in 0..99 per instance, replaced only by setServerArgs; getUrl adds it to the
	 * retry index to pick a server, and it is sent as the rand query argument.
	 */
	private int rand = new Random().nextInt(100);

	public int getRand() {
		return rand;
	}

	/**
	 * Server addresses learned at runtime, guarded by lock; when it is empty, getUrl falls back to
	 * the service domain.
	 */
	private ArrayList<String> httpDnsServer = new ArrayList<String>();

	/**
	 * Filled once in the constructor and never modified by any method of this class, so getUrl
	 * reads it without the lock.
	 */
	private ArrayList<String> httpDnsServerFixedIp = new ArrayList<String>();

	private String serverDomain;

	private String path;
	
	private int serverPort;

	/**
	 * Holder class: the JVM creates the instance on the first getInstance call, and class
	 * initialization ensures there is only one across threads.
	 */
	private static class Singleton {
		static HttpDnsArgs instance = new HttpDnsArgs();
	}

	public static HttpDnsArgs getInstance() {
		return Singleton.instance;
	}

	private HttpDnsArgs() {
		failCount = 0;
		// Both request and connection timeouts default to 12 s; only the request timeout has a
		// setter.
		httpDnsTimeout = 12 * 1000;
		httpDnsConnTimeout = 12 * 1000;
		this.domainTimeoutFlags = false;
		randomDataCollect = new Random().nextInt(100);

		// 请求的IP列表
		httpDnsServerFixedIp.add("203.0.113.8");

		// httpdns服务域名
		this.serverDomain = "httpdns.service.example";

		this.path = "/multi_dns_resolve";
		this.serverPort = 80;

		firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
	}

	/**
	 * 功能：设置httpDnsServer列表 参数：rand (为-1时不修改), serverList (服务器ip列表)
	 */
	public void setServerArgs(int rand, ArrayList<String> serverList) {
		// A null list leaves everything unchanged, including rand.
		if (serverList == null) {
			return;
		}

		if (rand != -1) {
			this.rand = rand;
		}
		
		// The list is replaced wholesale under the write lock, so getUrl and the other readers
		// never see a half-filled list.
		lock.writeLock().lock();
		this.httpDnsServer.clear();

		int size = serverList.size();

		// Any non-empty list ends the first-send phase; an empty list just clears the servers.
		if (size > 0) {
			firstTimeSend = false;
		}

		for (int i = 0; i < size; i++) {
			this.httpDnsServer.add(serverList.get(i));
		}

		lock.writeLock().unlock();
	}

	/**
	 * 功能：清空httpDnsServer
	 */
	public void clearServerArgs() {
		lock.writeLock().lock();
		this.httpDnsServer.clear();
		lock.writeLock().unlock();
	}

	/**
	 * Serializes at most the first server address (i < 1) as {host: serverDomain, ips: [{ip}]};
	 * returns null when no address is cached.
	 */
	public JSONObject getServerCacheLocal() {
		JSONObject jsonserver = new JSONObject();
		JSONArray jsonLists = new JSONArray();
		lock.readLock().lock();
		try {
			for (int i = 0; i < httpDnsServer.size() && i < 1; ++i) {
				String ip = httpDnsServer.get(i);

				JSONObject jsonlist = new JSONObject();
				jsonlist.put("ip", ip);

				jsonLists.put(jsonlist);
			}

			if (jsonLists.length() > 0) {
				jsonserver.put("host", this.serverDomain);
				jsonserver.put("ips", jsonLists);
			}
		} catch (Exception e) {
			HttpDnsLog.Loge("httpdns", "create server Json failed: " + e.getMessage());
		} finally {
			lock.readLock().unlock();
		}

		return jsonserver.length() > 0 ? jsonserver : null;
	}

	/**
	 * 功能：每次发送请求都从httpDnsServer中取ip, 保证各ip地址请求的顺序性 参数：type（是否使用固定IP）, indexIP（重试次数）
	 * 返回值：httpDnsServer中轮询最新的地址 包含httpDnsServer访问时的加锁和解锁
	 */
	public String getUrl(boolean type, int indexIP) {
		// Example: rand 57, indexIP 2 and three cached servers give index (57 + 2) % 3 = 2, so the
		// third server is followed by ":80" and the path.
		String url = schema;
		if (type) { // 从固定IP地址列表中取出ip
			// If the fixed list were empty, no host would be appended; it holds one entry here, so
			// the index is always 0.
			if (!httpDnsServerFixedIp.isEmpty()) {
				indexIP = (rand + indexIP) % httpDnsServerFixedIp.size();
				url += this.httpDnsServerFixedIp.get(indexIP);
				HttpDnsLog.Logd("httpdns_HttpDnsArgs", "[getUrl] - " + "Connect by fix ip : "
						+ this.httpDnsServerFixedIp.get(indexIP));
			}
		} else { // 从缓存列表中取ip
			lock.readLock().lock();
			// With no cached addresses the service domain is used, so a request can still be made
			// before any server list is known.
			if (this.httpDnsServer.isEmpty()) {
				url += this.serverDomain;
				HttpDnsLog.Logd("httpdns_HttpDnsArgs", "[getUrl] - " + "Connect by HOST.");
			} else {
				indexIP = (rand + indexIP) % this.httpDnsServer.size();
				url += this.httpDnsServer.get(indexIP);
				HttpDnsLog.Logd("httpdns_HttpDnsArgs", "[getUrl] - " + "Connect by NEW server IP. index = "
						+ indexIP);
			}
			lock.readLock().unlock();
		}

		url += ":";
		url += String.valueOf(this.serverPort);

		url += this.path;

		return url;
	}

	/**
	 * Same shape as getUrl, but always uses the service domain with port 80 and the path, and
	 * takes no lock.
	 */
	public String getDomainUrl() {
		String url = schema;
		url += this.serverDomain;

		url += ":";
		url += String.valueOf(this.serverPort);

		url += this.path;

		return url;
	}

	public String getHttpDnsServerDomain() {
		return this.serverDomain;
	}

	/**
	 * 
	 * @param timeouts : 向httpdns服务报文请求的超时时间
	 */
	public void setHttpDnsTimeout(int timeouts) {
		this.httpDnsTimeout = timeouts;
	}

	public int getHttpDnsRequestTimeout() {
		return this.httpDnsTimeout;
	}

	public int getHttpDnsConnectionTimeout() {
		return this.httpDnsConnTimeout;
	}

	/**
	 * Appends under the write lock, ignoring duplicates and keeping the existing order, so getUrl
	 * rotation indices for earlier entries stay the same.
	 */
	public void addHttpDnsServerHost(String host) {
		lock.writeLock().lock();
		if (!this.httpDnsServer.contains(host)) {
			this.httpDnsServer.add(host);
		}
		lock.writeLock().unlock();
	}

	/**
	 * 功能：验证ip出现连续解析问题的次数 参数：tryCount 重试次数 返回值：无
	 */
	public void failCountInc(int tryCount) {
		// On the last retry against cached server IPs (tryCount 3 when retryServerIpTime is 4),
		// the cached list is dropped so later getUrl calls fall back to the domain.
		if (tryCount == HttpDnsArgs.retryServerIpTime - 1) {
			this.clearServerArgs();
		}

		lock.writeLock().lock();
		// The first failure after a reset restarts the window clock, so clearFailCount measures 30
		// minutes from that failure.
		if (failCount == 0) {
			firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
		}
		failCount = failCount + 1;
		lock.writeLock().unlock();
	}

	public void setFailCountZero() {
		lock.writeLock().lock();
		this.failCount = 0;
		firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
		lock.writeLock().unlock();
	}

	public void setDomainTimeoutFlags(boolean flags) {
		lock.writeLock().lock();
		if (this.domainTimeoutFlags != flags) {
			this.domainTimeoutFlags = flags;
		}
		lock.writeLock().unlock();
	}

	public boolean getDomainTimeoutFlags() {
		lock.readLock().lock();
		boolean domainTimeoutFlags = this.domainTimeoutFlags;
		lock.readLock().unlock();

		return domainTimeoutFlags;
	}

	private long getLastTime() {
		lock.readLock().lock();
		long time = this.lastTime;
		lock.readLock().unlock();

		return time;
	}

	private void setLastTime(long lt) {
		lock.writeLock().lock();
		this.lastTime = lt;
		lock.writeLock().unlock();
	}

	private long getRequestTimesInSeconds() {
		lock.readLock().lock();
		long l = this.requestTimesInSeconds;
		lock.readLock().unlock();

		return l;
	}

	private void setRequestTimesInSeconds(long rtinseconds) {
		lock.writeLock().lock();
		this.requestTimesInSeconds = rtinseconds;
		lock.writeLock().unlock();
	}

	// 判断一秒内请求是否过多
	private boolean canSendInseconds() {
		boolean flags = true;

		// Fixed one-second window: if more than 1000 ms have passed since the window start, a new
		// window begins with this request counted as 1; otherwise the count grows. Example: the
		// 11th call within the same second makes the count 11 > 10, so it is refused.
		if (getLastTime() + 1 * 1000 < System.currentTimeMillis()) {
			this.setLastTime(System.currentTimeMillis());
			this.setRequestTimesInSeconds(1);
		} else {
			this.setRequestTimesInSeconds(getRequestTimesInSeconds() + 1);
		}

		// A refused request still counts, so every further call in the same second is refused as
		// well.
		if (getRequestTimesInSeconds() > HttpDnsArgs.getInstance().requestFrequencyLimit) {
			// 每秒发送超过10次
			flags = false;
			HttpDnsLog.Logd("httpdns", "[canSendInseconds] - " + "\u6bcf\u79d2\u4e0d\u53ef\u4ee5\u53d1\u9001\u8fc7\u591a\uff0c\u5df2"
					+ (getRequestTimesInSeconds() - 1));
		}

		return flags;
	}

	// 是否可以发送解析
	public boolean canHttpDnsQuery() {
		boolean canHttp = true;
		boolean sendRateFlags = false;

		clearFailCount(); // 时间大于清除时间间隔时清空fail次数

		lock.readLock().lock();
		sendRateFlags = failCount < HttpDnsArgs.getInstance().maxnumTryTime;
		lock.readLock().unlock();
		// canSendInseconds runs first and counts this request even when the failure limit then
		// blocks the query.
		canHttp = canSendInseconds() && sendRateFlags;
		HttpDnsLog.Logd("httpdns", "canHttpDnsQuery fail:" + failCount + " "
				+ HttpDnsArgs.getInstance().maxnumTryTime);

		return canHttp;
	}

	// 是否需要维护服务器集合
	public boolean isNeedUpdateHttpDnsServer() {
		lock.readLock().lock();
		// True when no server address is cached, or when no non-empty list has ever been passed to
		// setServerArgs.
		boolean isNeed = (this.httpDnsServer.size() == 0) || firstTimeSend;
		lock.readLock().unlock();

		return isNeed;
	}

	/**
	 * Returns null for a null or empty domain, though the domain itself is not placed in the
	 * arguments. Without mc it builds v=1.0 arguments; with mc it builds v=2.0 arguments that
	 * include it. Example: rand 42 and mc abc give
	 * v=2.0&rand=42&mc=abc&hver=c-1.0.3&aver=android-<app>, followed by "&" and the network
	 * details when present.
	 */
	public String getQueryArgsSecurity(String domain, String mc) {
		String args = null;

		if (domain == null || domain.equals("")) {
			return null;
		} else if ((mc == null) || mc.equals("")) {
			HttpDnsLog.Loge("httpdns", "mc\u4e3a\u7a7a   \ndomain:" + domain);
			args = "v=1.0&rand=" + String.valueOf(this.rand) + "&hver=" + this.httpdnsVersion + "&aver="
					+ this.clientVersion + "-" + applicationVersion;
		} else {
			args = "v=2.0&rand=" + String.valueOf(this.rand) + "&mc=" + mc + "&hver=" + this.httpdnsVersion + "&aver="
					+ this.clientVersion + "-" + applicationVersion;
		}

		// 追加网络信息
		String networkAppendString = NetworkManager.getInstance().getNetworkInformation();
		if (networkAppendString != null) {
			args += "&" + networkAppendString;
		}

		HttpDnsLog.Logd("httpdns", "security http args:" + args);

		return args;
	}

	public boolean canClientService() {
		lock.readLock().lock();
		boolean flags = this.canClientServer;
		lock.readLock().unlock();

		return flags;
	}

	public void setCanClientService(boolean flags) {
		lock.writeLock().lock();
		this.canClientServer = flags;
		lock.writeLock().unlock();
	}

	/**
	 * Builds "<last package segment>-<versionName>", e.g. package com.example.demo at version 3.1
	 * yields demo-3.1. Any exception leaves both parts empty. The value is written only while
	 * applicationVersion is still empty, so a value set earlier by setApplicationNameVersion is
	 * kept.
	 */
	public void setApplicationName(Context context) {
		if (context == null) {
			return;
		}

		String versionName = "";
		String appName = "";

		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo != null) {
					versionName = packageInfo.versionName;
					if (versionName == null) {
						versionName = "";
					}

					String pkgName = context.getPackageName();
					if (pkgName != null) {
						appName = pkgName;
						String[] appNames = pkgName.split("\\.");
						if (appNames != null && appNames.length > 0) {
							appName = appNames[appNames.length - 1];
						}
					}
				}
			}
		} catch (Exception e) {

		}

		if (this.applicationVersion.equals("")) {
			lock.writeLock().lock();
			this.applicationVersion = appName + "-" + versionName;
			lock.writeLock().unlock();
		}
	}

	public void setApplicationNameVersion(String applicationNameVersion) {
		if ((applicationNameVersion == null) || applicationNameVersion.equals("")) {
			return;
		}

		lock.writeLock().lock();
		applicationVersion = applicationNameVersion;
		lock.writeLock().unlock();
	}

	public String getApplicationVersion() {
		lock.readLock().lock();
		String tmpString = this.applicationVersion;
		lock.readLock().unlock();

		return tmpString;
	}

	/**
	 * 功能：超过clearFailCountTime后清空fail的次数 参数：无 返回值：是否已清空
	 */
	public boolean clearFailCount() {
		boolean ret = false;

		// Example: with the window opened at time t, any call after t + 1,800,000 ms resets
		// failCount to zero and restarts the window at the current time.
		if (firstIncFailCountTime + HttpDnsArgs.clearFailCountTime < HttpDnsTools.currentTimeMillis()) {
			HttpDnsLog.Loge("httpdns", "[clearFailCount] - " + "true.");

			setFailCountZero();

			ret = true;
		}

		return ret;
	}

}
