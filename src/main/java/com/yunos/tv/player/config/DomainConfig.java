/*
 * Rewrites a bare host name into a replacement host chosen by the player's license value. Two
 * static lookup tables, each keyed by original host, are filled once when the class loads.
 * getComplianceDomain picks one table from OTTPlayer.getLicense(), looks the argument up by exact
 * string match and returns the mapped host, or the argument itself when there is no entry. Nothing
 * in this class changes the tables after loading, so each call depends only on the license and the
 * argument.
 */
package com.yunos.tv.player.config;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;

/**
 * Has only static members; callers use getComplianceDomain directly without an instance.
 */
public class DomainConfig {
	/**
	 * Table used only when the license value is 1; keys are original hosts, values the replacement
	 * hosts.
	 */
	private static HashMap<String, String> wasuDomainMap = new HashMap<String, String>();
	/**
	 * Table used for license 7 and for every other license value, so it also serves as the
	 * fallback.
	 */
	private static HashMap<String, String> cibnDomainMap = new HashMap<String, String>();
	//Init Wasu domainMap
	static {
		// Both static blocks run once, in order, during class initialization, which the JVM
		// completes before any thread can call getComplianceDomain, so lookups see the filled
		// tables.
		wasuDomainMap.put("api.m.taobao.com","m.yunos.wasu.tv");
		wasuDomainMap.put("acs.m.taobao.com","acs.cp12.wasu.tv");
		wasuDomainMap.put("acs.youku.com","heyi-acs.cp12.wasu.tv");
		wasuDomainMap.put("account.yunos.com", "account.cp12.wasu.tv");
		wasuDomainMap.put("tvpay.yunos.com","pay.cp12.wasu.tv");
		wasuDomainMap.put("video.alitv.yunos.com","epg.cp12.wasu.tv");
		// Several keys share one target, as here and in the upgrade, activity and ic pairs, so the
		// mapping cannot be inverted to recover the original host.
		wasuDomainMap.put("alitv.yunos.com","epg.cp12.wasu.tv");
		wasuDomainMap.put("video.tv.yunos.com","video.cp12.wasu.tv");
		wasuDomainMap.put("tvlauncher.yunos.com","launcher.cp12.wasu.tv");
		wasuDomainMap.put("osupdateservice.yunos.com","upgrade.cp12.wasu.tv");
		wasuDomainMap.put("tvupgrade.yunos.com","appupgrade.cp12.wasu.tv");
		wasuDomainMap.put("upgrade.tv.yunos.com","appupgrade.cp12.wasu.tv");
		wasuDomainMap.put("speechapi.m.taobao.com","speechapi.cp12.wasu.tv");
		wasuDomainMap.put("cmns.mobile.aliyun.com","cmns.cp12.wasu.tv");
		wasuDomainMap.put("mbsts.yunos.com","mbsts.cp12.wasu.tv");
		wasuDomainMap.put("activity.tv.yunos.com","activity.cp12.wasu.tv");
		wasuDomainMap.put("tvactvity.yunos.com","activity.cp12.wasu.tv");
		wasuDomainMap.put("tvapps.yunos.com","apps.cp12.wasu.tv");
		wasuDomainMap.put("icserver.yunos.com","ic.cp12.wasu.tv");
		wasuDomainMap.put("ic.mobile.aliyun.com","ic.cp12.wasu.tv");
		wasuDomainMap.put("ic.tv.aliyun.com","tic.cp12.wasu.tv");
		wasuDomainMap.put("tvadvert.yunos.com","advert.cp12.wasu.tv");
		wasuDomainMap.put("tvacs.yunos.com","tacs.cp12.wasu.tv");
		wasuDomainMap.put("tvos.taobao.com","tb.cp12.wasu.tv");
		wasuDomainMap.put("videocall.tv.yunos.com","call.cp12.wasu.tv");
		wasuDomainMap.put("openapi.youku.com","openapi.cp12.wasu.tv");
		wasuDomainMap.put("account.youku.com","login.cp12.wasu.tv");
		wasuDomainMap.put("id.youku.com","id.cp12.wasu.tv");
		wasuDomainMap.put("api.taobao.com","topapi.cp12.wasu.tv");
		wasuDomainMap.put("gw.api.taobao.com","topapi.cp12.wasu.tv");
		wasuDomainMap.put("fragment.tmall.com","fragment.cp12.wasu.tv");
		wasuDomainMap.put("ra.yunos.com","ra.cp12.wasu.tv");
		wasuDomainMap.put("console.ra.yunos.com","consolera.cp12.wasu.tv");
		wasuDomainMap.put("uuidapi.yunos.com","uuidapi.cp12.wasu.tv");
		wasuDomainMap.put("uap.rtmp.yunos.com","uap.cp12.wasu.tv");
		wasuDomainMap.put("gk.mmp.yunos.com","gk.cp12.wasu.tv");
		wasuDomainMap.put("safehome.yunos.com","safehome.cp12.wasu.tv");
		wasuDomainMap.put("tvmusic.yunos.com","music.cp12.wasu.tv");
		wasuDomainMap.put("mmpus.yunos.com","mmpus.cp12.wasu.tv");
		wasuDomainMap.put("life.yunos.com","life.cp12.wasu.tv");
		// Keys match only whole host strings: this key is a parent of other listed hosts but does
		// not catch them or any unlisted subdomain, which each need their own entry.
		wasuDomainMap.put("tv.yunos.com","assist.cp12.wasu.tv");
		wasuDomainMap.put("qrlogin.taobao.com","qrlogin.cp12.wasu.tv");
		wasuDomainMap.put("gw.yunos.com","gw.cp12.wasu.tv");
		wasuDomainMap.put("ynuf.alipay.com","ynuf.cp12.wasu.tv");
		wasuDomainMap.put("acjs.aliyun.com","acjs.cp12.wasu.tv");
		wasuDomainMap.put("cf.aliyun.com","cf.cp12.wasu.tv");
		wasuDomainMap.put("tv.api.3g.youku.com","api3g.cp12.wasu.tv");
		wasuDomainMap.put("statis.api.3g.youku.com","statisapi.cp12.wasu.tv");
		wasuDomainMap.put("desktop.youku.com","desktop.cp12.wasu.tv");
		wasuDomainMap.put("val.atm.youku.com","valatm.cp12.wasu.tv");
		wasuDomainMap.put("store.tv.api.3g.youku.com","storeapi.cp12.wasu.tv" );
		wasuDomainMap.put("p.youku.com","p.cp12.wasu.tv");
		// This target and the one in the last entry do not use the table's common suffix; the
		// second table maps the same two keys to the same two hosts.
		wasuDomainMap.put("s.p.youku.com","pss.alicdn.com");
		wasuDomainMap.put("yun.youku.com","yun.cp12.wasu.tv" );
		wasuDomainMap.put("k.youku.com","k.cp12.wasu.tv");
		wasuDomainMap.put("pl.youku.com","pl.cp12.wasu.tv");
		wasuDomainMap.put("pl2.youku.com","pl2.cp12.wasu.tv");
		wasuDomainMap.put("valf.atm.youku.com","valfatm.cp12.wasu.tv");
		wasuDomainMap.put("r1.ykimg.com","r1.cp12.wasu.tv");
		wasuDomainMap.put("r2.ykimg.com","r2.cp12.wasu.tv");
		wasuDomainMap.put("r3.ykimg.com","r3.cp12.wasu.tv");
		wasuDomainMap.put("r4.ykimg.com","r4.cp12.wasu.tv");
		wasuDomainMap.put("count.atm.youku.com","countatm.cp12.wasu.tv");
		wasuDomainMap.put("qr.youku.com","qr.cp12.wasu.tv");
		wasuDomainMap.put("ups.youku.com","ups.cp12.wasu.tv");
		wasuDomainMap.put("poll.youku.com","poll.cp12.wasu.tv");
		wasuDomainMap.put("ipm.atm.youku.com","ipmatm.cp12.wasu.tv");
		wasuDomainMap.put("play-ott.youku.taobao.com","play-ott.cp12.wasu.tv");
		wasuDomainMap.put("play-ott.youku.com","play-ott.cp12.wasu.tv");
		wasuDomainMap.put("tvadmin.yunos-inc.com","admin.cp12.wasu.tv");
		wasuDomainMap.put("tv.admin.taobao.org","madmin.cp12.wasu.tv");
		wasuDomainMap.put("yunosadmin.yunos-inc.com","yoadmin.cp12.wasu.tv");
		wasuDomainMap.put("tvlauncheradmin.yunos-inc.com","launcheradmin.cp12.wasu.tv");
		wasuDomainMap.put("tvmbos.yunos-inc.com","appsadmin.cp12.wasu.tv");
		wasuDomainMap.put("tvtaoadmin.yunos-inc.com","tadmin.cp12.wasu.tv");
		wasuDomainMap.put("pubadmin.yunos.com","pubadmin.cp12.wasu.tv");
		wasuDomainMap.put("osupdateadmin.yunos.com","osupdateadmin.cp12.wasu.tv");
		wasuDomainMap.put("image-h.taobao.com","auto-hls.cp12.wasu.tv");
		wasuDomainMap.put("image-m.taobao.com","m3u8.cp12.wasu.tv");
		// Last entry of the first table; a later put with an existing key would replace the
		// earlier value, since a HashMap keeps one value per key.
		wasuDomainMap.put("image.tv.yunos.com","galitv.alicdn.com");
	}

	//Init Cibn domainMap
	static {
		// Uses the first table's keys except two, so those two hosts pass through unchanged when
		// this table is chosen.
		cibnDomainMap.put("api.m.taobao.com","api.cp12.ott.cibntv.net");
		cibnDomainMap.put("acs.m.taobao.com","acs.cp12.ott.cibntv.net");
		// Targets in this table use two sub-zones, cp12 and cp31, chosen per key, so the sub-zone
		// must be checked for each entry rather than assumed.
		cibnDomainMap.put("acs.youku.com","heyi-acs.cp31.ott.cibntv.net");
		cibnDomainMap.put("account.yunos.com", "account.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvpay.yunos.com","pay.cp12.ott.cibntv.net");
		cibnDomainMap.put("video.alitv.yunos.com","epg.cp12.ott.cibntv.net");
		cibnDomainMap.put("alitv.yunos.com","epg.cp12.ott.cibntv.net");
		cibnDomainMap.put("video.tv.yunos.com","video.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvlauncher.yunos.com","launcher.cp12.ott.cibntv.net");
		cibnDomainMap.put("osupdateservice.yunos.com","upgrade.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvupgrade.yunos.com","appupgrade.cp12.ott.cibntv.net");
		cibnDomainMap.put("upgrade.tv.yunos.com","appupgrade.cp12.ott.cibntv.net");
		cibnDomainMap.put("speechapi.m.taobao.com","speechapi.cp12.ott.cibntv.net");
		cibnDomainMap.put("cmns.mobile.aliyun.com","cmns.cp12.ott.cibntv.net");
		cibnDomainMap.put("mbsts.yunos.com","mbsts.cp12.ott.cibntv.net");
		cibnDomainMap.put("activity.tv.yunos.com","activity.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvactvity.yunos.com","activity.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvapps.yunos.com","apps.cp12.ott.cibntv.net");
		cibnDomainMap.put("icserver.yunos.com","icserver.cp12.ott.cibntv.net");
		// Target labels do not line up across tables: here the key above and this one take an
		// icserver label and the next key takes the ic label, whereas the first table gives the
		// first two the ic label.
		cibnDomainMap.put("ic.mobile.aliyun.com","icserver.cp12.ott.cibntv.net");
		cibnDomainMap.put("ic.tv.aliyun.com","ic.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvadvert.yunos.com","advert.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvacs.yunos.com","tacs.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvos.taobao.com","tb.cp12.ott.cibntv.net");
		cibnDomainMap.put("videocall.tv.yunos.com","call.cp12.ott.cibntv.net");
		cibnDomainMap.put("openapi.youku.com","openapi.cp31.ott.cibntv.net");
		cibnDomainMap.put("account.youku.com","login.cp12.ott.cibntv.net");
		cibnDomainMap.put("id.youku.com","id.cp12.ott.cibntv.net");
		cibnDomainMap.put("api.taobao.com","topapi.cp12.ott.cibntv.net");
		cibnDomainMap.put("gw.api.taobao.com","topapi.cp12.ott.cibntv.net");
		cibnDomainMap.put("fragment.tmall.com","fragment.cp12.ott.cibntv.net");
		cibnDomainMap.put("ra.yunos.com","ra.cp12.ott.cibntv.net");
		cibnDomainMap.put("console.ra.yunos.com","consolera.cp12.ott.cibntv.net");
		cibnDomainMap.put("uuidapi.yunos.com","uuidapi.cp12.ott.cibntv.net");
		cibnDomainMap.put("uap.rtmp.yunos.com","uap.cp12.ott.cibntv.net");
		cibnDomainMap.put("gk.mmp.yunos.com","gk.cp12.ott.cibntv.net");
		cibnDomainMap.put("safehome.yunos.com","safehome.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvmusic.yunos.com","music.cp12.ott.cibntv.net");
		cibnDomainMap.put("mmpus.yunos.com","mmpus.cp12.ott.wasu.tv");
		cibnDomainMap.put("life.yunos.com","life.cp12.ott.cibntv.net");
		cibnDomainMap.put("tv.yunos.com","assist.cp12.ott.cibntv.net");
		cibnDomainMap.put("qrlogin.taobao.com","qrlogin.cp12.ott.cibntv.net");
		cibnDomainMap.put("gw.yunos.com","gw.cp12.ott.cibntv.net");
		cibnDomainMap.put("ynuf.alipay.com","ynuf.cp12.ott.cibntv.net");
		cibnDomainMap.put("acjs.aliyun.com","acjs.cp12.ott.cibntv.net");
		cibnDomainMap.put("cf.aliyun.com","cf.cp12.ott.cibntv.net");
		// From this entry through the two play-ott keys, targets use the cp31 sub-zone and mostly
		// keep the source host's separate labels, while the first table joins them into one label.
		cibnDomainMap.put("tv.api.3g.youku.com","cibn.api.3g.cp31.ott.cibntv.net");
		cibnDomainMap.put("statis.api.3g.youku.com","statis.api.3g.cp31.ott.cibntv.net");
		cibnDomainMap.put("desktop.youku.com","desktop.cp31.ott.cibntv.net");
		cibnDomainMap.put("val.atm.youku.com","val.atm.cp31.ott.cibntv.net");
		cibnDomainMap.put("store.tv.api.3g.youku.com","store.tv.api.3g.cp31.ott.cibntv.net" );
		cibnDomainMap.put("p.youku.com","p.cp31.ott.cibntv.net");
		cibnDomainMap.put("s.p.youku.com","pss.alicdn.com");
		cibnDomainMap.put("yun.youku.com","yun.cp31.ott.cibntv.net" );
		cibnDomainMap.put("k.youku.com","k.cp31.ott.cibntv.net");
		cibnDomainMap.put("pl.youku.com","pl.cp31.ott.cibntv.net");
		cibnDomainMap.put("pl2.youku.com","pl2.cp31.ott.cibntv.net");
		cibnDomainMap.put("valf.atm.youku.com","valf.atm.cp31.ott.cibntv.net");
		cibnDomainMap.put("r1.ykimg.com","r1.cp31.ott.cibntv.net");
		cibnDomainMap.put("r2.ykimg.com","r2.cp31.ott.cibntv.net");
		cibnDomainMap.put("r3.ykimg.com","r3.cp31.ott.cibntv.net");
		cibnDomainMap.put("r4.ykimg.com","r4.cp31.ott.cibntv.net");
		cibnDomainMap.put("count.atm.youku.com","count.atm.cp31.ott.cibntv.net");
		cibnDomainMap.put("qr.youku.com","qr.cp31.ott.cibntv.net");
		cibnDomainMap.put("ups.youku.com","ups.cp31.ott.cibntv.net");
		cibnDomainMap.put("play-ott.youku.taobao.com","play-ott.cp31.ott.cibntv.net");
		cibnDomainMap.put("play-ott.youku.com","play-ott.cp31.ott.cibntv.net");
		cibnDomainMap.put("tvadmin.yunos-inc.com","admin.cp12.ott.cibntv.net");
		cibnDomainMap.put("tv.admin.taobao.org","madmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("yunosadmin.yunos-inc.com","yoadmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvlauncheradmin.yunos-inc.com","launcheradmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvmbos.yunos-inc.com","appsadmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("tvtaoadmin.yunos-inc.com","tadmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("pubadmin.yunos.com","pubadmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("osupdateadmin.yunos.com","osupdateadmin.cp12.ott.cibntv.net");
		cibnDomainMap.put("image-h.taobao.com","auto-hls.cp12.ott.cibntv.net");
		cibnDomainMap.put("image-m.taobao.com","m3u8.cp12.ott.cibntv.net");
		cibnDomainMap.put("image.tv.yunos.com","galitv.alicdn.com");
	}

    /**
     * Expects a bare host, not a full URL: a scheme, port, path or different letter case makes the
     * lookup miss and the argument comes back unchanged. A null argument also misses, since no key
     * is null, and null is returned.
     */
    public static String getComplianceDomain( String url){
		// The license is fetched anew on each call rather than stored here, and it only decides
		// which table is used.
		int license = OTTPlayer.getLicense();
		SLog.d("DomainConfig", "getComplianceDomain license=" + license);

		String complianceUrl = url;
		// Starts at the second table, which the branches below keep for every license other than
		// 1.
		HashMap<String,String> domainMap = cibnDomainMap;

		// Example: license 1 selects the first table; license 7, 0 or any other value selects the
		// second.
		if(1 == license )  {
			domainMap= wasuDomainMap;
		}else if(7 == license ){
			domainMap = cibnDomainMap;
		}else  {
			domainMap =cibnDomainMap;
		}
		// An exact key hit replaces the result; on a miss complianceUrl still holds the argument,
		// so a key missing from the chosen table yields the input as given.
		if (null != domainMap && domainMap.containsKey(url)){
			complianceUrl = domainMap.get(url);
		}
        // The whole chosen table is logged only in debug mode, while the license line above is
        // logged on every call.
        if (OTTPlayer.isDebug()) {
			SLog.d("DomainConfig", "getComplianceDomain domain=" + url + " result=" + complianceUrl + " domainMap=" + domainMap);
		}
		return complianceUrl;
	}
}
