/*
 * Keeps a process-wide cache of HTTP DNS resolution state as a singleton guarded by one read-write
 * lock. A host enters hostQueryTable through addHost or addHosts only if it is a logical hostname
 * not already pending, cached or marked empty, and only while fewer than maxNumUrlDeal hosts are
 * pending or cached. A successful result goes through addOriginListToCache into originCacheTable
 * and hostCacheTable. A failed one goes through removeHostFromQueryToEmpty into hostEmptyTable,
 * which a later addHost call wipes once an hour has passed. getHttpDnsOrigin serves the first
 * result per host, and buildJsonFromTable serializes cached hosts for file storage.
 */
package com.zenrelin.httpdns;

import com.zenrelin.httpdns.util.HostShareIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsCacheTable {

	private static class Singleton {
		static HttpDnsCacheTable instance = new HttpDnsCacheTable();
	}

	public static HttpDnsCacheTable getInstance() {
		return Singleton.instance;
	}

	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * hostCacheTable : 本地缓存的host(包括文件中存储的和队列中的) hostQueryTable：正在队列中解析的host
	 * origin： 已经解析完成的所有host,包括过期和正在解析的，原则上origin的数量应该和以上两个数据之和一样
	 */
	private ArrayList<String> hostCacheTable; // 缓存中有结果的host
	private ArrayList<String> hostQueryTable; // 正在解析的host
	private Set<String> hostEmptyTable; // 已经请求过但是解析失败的host
	private Map<String, ArrayList<HttpDnsOrigin>> originCacheTable; // 所有解析结果, 一个host对应一个解析结果列表

	/**
	 * Time of the last empty-table wipe; clearEmptyTable compares it against clearEmptyTableTime
	 * (1 h).
	 */
	private long lastClearEmptyTable = System.currentTimeMillis();

	private HttpDnsCacheTable() {
		hostCacheTable = new ArrayList<String>();
		hostQueryTable = new ArrayList<String>();
		hostEmptyTable = new HashSet<String>();
		originCacheTable = new HashMap<String, ArrayList<HttpDnsOrigin>>();
	}

	public boolean isNull() {
		lock.readLock().lock();

		boolean isNull = ((this.hostCacheTable == null) || (this.hostQueryTable == null)
				|| (this.hostEmptyTable == null) || (this.originCacheTable == null));

		lock.readLock().unlock();

		return isNull;
	}

	/**
	 * Counts pending plus cached hosts against maxNumUrlDeal (50): with 30 cached and 19 pending,
	 * 49 < 50 allows one more host, after which adds are refused. It reads the lists without
	 * locking; its callers addHost and addHosts hold the write lock.
	 */
	public boolean isRightMaxUrlNum() {
		int num = this.hostCacheTable.size() + this.hostQueryTable.size();
		boolean flags = num < HttpDnsArgs.getInstance().maxNumUrlDeal;

		return flags;
	}

	/**
	 * Called inside addHost's write lock; after the hour has passed it lets hosts that failed to
	 * resolve be queued again.
	 */
	public void clearEmptyTable() {
		if ((this.hostEmptyTable.size() > 0)
				&& System.currentTimeMillis() > (this.lastClearEmptyTable + HttpDnsArgs.clearEmptyTableTime)) {
			HttpDnsLog.Logd("httpdns", "clear empty table");
			this.hostEmptyTable.clear();
			this.lastClearEmptyTable = System.currentTimeMillis();
		}
	}

	public boolean addHost(String host) {
		boolean flag = false;

		if (null == host || isNull()) {
			return false;
		}

		if (host.equals("")) {
			return false;
		}

		lock.writeLock().lock();

		clearEmptyTable();

		// 请求中的个数小于最大处理个数
		if (this.isRightMaxUrlNum()) {
			// 判断host是逻辑域名（非ip地址）才可以添加并且hostEmptyTable, hostCacheTable,
			// hostQueryTable中都没有解析过
			if ((!HttpDnsTools.IsLogicIP(host)) && (HttpDnsTools.isLogicHost(host))) {
				if (!(hostEmptyTable.contains(host) || (hostQueryTable.contains(host))
						|| (hostCacheTable.contains(host)))) {
					hostQueryTable.add(host);
					flag = true;
				}
			}
		}

		lock.writeLock().unlock();

		return flag;
	}

	/**
	 * 功能：添加host到hostTable中队列中 参数：array host的数组 说明：需要加锁
	 */
	public int addHosts(ArrayList<String> array) {
		int adds = 0;

		if (array == null || array.isEmpty() || isNull()) {
			return 0;
		}

		lock.writeLock().lock();

		// Stops at the first host that would exceed the limit, so later entries in the array are
		// dropped. Unlike addHost, this does not wipe the empty table. The return value counts
		// only newly queued hosts.
		for (String host : array) {
			// 请求中的个数达到最大处理个数
			if (!this.isRightMaxUrlNum()) {
				break;
			}

			// 判断host是否是逻辑域名
			// 排除的host不为IP, 不在缓存列表中且该host不在空list中
			if ((!HttpDnsTools.IsLogicIP(host)) && (HttpDnsTools.isLogicHost(host))) {
				if (!(hostEmptyTable.contains(host) || (hostQueryTable.contains(host))
						|| (hostCacheTable.contains(host)))) {
					if (!host.equals("")) {
						hostQueryTable.add(host);
						adds++;
					}
				}
			}
		}
		lock.writeLock().unlock();

		return adds;
	}

	/**
	 * 功能：获取处在hostQueryTable中所有的值 参数：无 说明：需要加锁
	 */
	public ArrayList<String> getStringAllQueryHostList() {
		ArrayList<String> array = new ArrayList<String>();

		lock.readLock().lock();

		if (!this.hostQueryTable.isEmpty()) {
			for (int i = 0; i < this.hostQueryTable.size(); i++) {
				if (!this.hostQueryTable.get(i).equals("")) {
					array.add(this.hostQueryTable.get(i));
				}
			}
		}

		lock.readLock().unlock();

		// Returns null rather than an empty list when nothing is pending, so callers must check
		// for null.
		return array.isEmpty() ? null : array;
	}

	public ArrayList<String> getStringAllCacheHostList() {
		ArrayList<String> array = new ArrayList<String>();

		lock.readLock().lock();

		if (!this.hostCacheTable.isEmpty()) {
			for (int i = 0; i < this.hostCacheTable.size(); i++) {
				if (!this.hostCacheTable.get(i).equals("")) {
					array.add(this.hostCacheTable.get(i));
				}
			}
		}

		lock.readLock().unlock();

		return array.isEmpty() ? null : array;
	}

	public int queryHostNumber() {
		lock.readLock().lock();
		int ret = this.hostQueryTable.size();
		lock.readLock().unlock();

		return ret;
	}

	/**
	 * An empty origins list evicts the host from the result map and the cache list but leaves it
	 * in hostQueryTable. Type 0 always stores the result and takes the host out of the query
	 * queue. Type 1 stores it only when the host has no result yet and leaves the queue alone. Any
	 * other type stores nothing. Exceptions are logged, and finally releases the lock.
	 */
	public void addOriginListToCache(String host, ArrayList<HttpDnsOrigin> origins, int type) {
		lock.writeLock().lock();
		try {
			if (originCacheTable == null) {
				return;
			}
			if (origins.isEmpty()) {
				if (originCacheTable.containsKey(host)) {
					originCacheTable.remove(host);
					HttpDnsLog.Logd("httpdns", "remove host: " + host);

					hostCacheTable.remove(host);
				}
				return;
			} else if (type == 0 || (type == 1 && !originCacheTable.containsKey(host))) {
				if (host == null || host.trim().equals("")) {
					return;
				}

				// Passes the previous list for this host (null on the first result) and the random
				// offset before the new list replaces it.
				HostShareIp.putOldIpAtFirst(origins, originCacheTable.get(host),
						HttpDnsArgs.getInstance().getRand());

				originCacheTable.put(host, origins);
				HttpDnsOrigin origin = origins.get(0);
				if (origin != null) {
					HttpDnsLog.Logd("httpdns", "add host: " + host + " origin " + origin.toString());
					if (type == 0) {
						this.hostQueryTable.remove(host);
					}
					// A host still pending after a type 1 result stays out of hostCacheTable, so
					// no host sits in both lists.
					if (!hostCacheTable.contains(host) && !hostQueryTable.contains(host)) {
						hostCacheTable.add(host);
					}
				}

				return;
			}
		} catch (Exception e) {
			HttpDnsLog.Logd("httpdns", "look up origin failed" + e.getMessage());
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 功能：将host从hostQueryTable转入hostEmptyTable 参数：host 无解析的host
	 */
	public void removeHostFromQueryToEmpty(String host) {
		lock.writeLock().lock();

		// The host is marked empty even if it was not pending, which stops addHost and addHosts
		// from queueing it until the next wipe.
		if (!hostEmptyTable.contains(host)) {
			this.hostEmptyTable.add(host);

			HttpDnsLog.Logd("httpdns", "removeHostFromQuery, to empty:" + host);
		}
		// 从发送队列中删除
		this.hostQueryTable.remove(host);

		lock.writeLock().unlock();
	}

	/**
	 * Returns only the first entry of the host's list, or null when the host has no stored result.
	 */
	public HttpDnsOrigin getHttpDnsOrigin(String host) {
		HttpDnsOrigin origin = null;

		lock.readLock().lock();
		if (this.originCacheTable != null) {
			ArrayList<HttpDnsOrigin> originList = this.originCacheTable.get(host);
			if (originList != null) {
				origin = originList.get(0);
			}
		}
		lock.readLock().unlock();

		return origin;
	}

	/**
	 * Writes each cached host as {host, ips: [{ip}]} with only its first IP; hosts in the map but
	 * not in hostCacheTable are skipped.
	 */
	public JSONArray buildJsonFromTable() {
		JSONArray allHost = new JSONArray();

		int number = 0;
		final int maxHostNum = HttpDnsArgs.getInstance().maxNumUrlStoreFile;

		lock.readLock().lock();

		try {
			Set<String> set2 = this.originCacheTable.keySet();
			Iterator<String> iter2 = set2.iterator();

			// 缓存域名最多maxHostNum个
			while (iter2.hasNext()) {
				String key = iter2.next();
				// 文件存储中的条目是在hostCacheTable中
				if (!hostCacheTable.contains(key)) {
					continue;
				}

				ArrayList<HttpDnsOrigin> value = this.originCacheTable.get(key);
				JSONObject jsonhostTable = new JSONObject();
				JSONArray jsonOriginLists = new JSONArray();
				if ((value != null) && value.size() > 0) {
					// 只存第一个ip
					HttpDnsOrigin origin = value.get(0);
					if (origin != null) {
						JSONObject jsonOriginList = new JSONObject();
						jsonOriginList.put("ip", origin.getOriginIP());

						jsonOriginLists.put(jsonOriginList);

						jsonhostTable.put("host", key);
						jsonhostTable.put("ips", jsonOriginLists);

						allHost.put(jsonhostTable);
					}
				}

				// The counter rises for every cached host examined, even one that produced no JSON
				// entry, so at most 25 are scanned; which ones depends on HashMap iteration order.
				number++;
				if (number >= maxHostNum) {
					break;
				}
			}
		} catch (Exception e) {
			HttpDnsLog.Loge("httpdns", "create Json failed: " + e.getMessage());
		} finally {
			lock.readLock().unlock();
		}

		return allHost.length() > 0 ? allHost : null;
	}
}
