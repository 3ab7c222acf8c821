/*
 * Rewrites list request URLs for paging. buildPageUrl either sets a from/to range of 120 items per
 * page or sets a one-based page number, and appendPage(url, pageIndex) is its page-number form.
 */
package tv.fun.orange.media.util;

import java.util.HashMap;

public class PageUrlBuilder {
	public static final int LIKE_BLOCK_ID = -111;
	private static HashMap<String, Integer> pageOffsets = new HashMap<String, Integer>();
	private static HashMap<String, Integer> pageIndexes = new HashMap<String, Integer>();

	public static String appendPage(String url, int pageIndex) {
		return buildPageUrl(url, pageIndex, false);
	}

	public static String buildPageUrl(String url, int pageIndex, boolean rangeMode) {
		// A URL without "?" gets one appended so the "&" parameters that follow fall within a
		// query section.
		if(url.contains("?"))
		{
		}
		else
		{
			url += "?";
		}
		if (rangeMode) {
			// The range runs in steps of 120, so page 2 gives from=240&to=360. An existing
			// "&from=" and everything after it is dropped, which also discards any parameters that
			// followed it.
			int begin = pageIndex * 120;
			int end = (pageIndex + 1) * 120;
			if (url.contains("&from=")) {
				String baseURL = url.substring(0,url.indexOf("&from="));
				url = baseURL + "&from=" + begin + "&to=" + end;
			} else {
				url += "&from=" + begin + "&to="
					+ end;
			}
		} else {
			// An existing pg value is replaced in place and later parameters are kept:
			// "a?x=1&pg=3&y=2" with pageIndex 4 becomes "a?x=1&pg=5&y=2".
			if (url.contains("&pg=")) {
				int start = url.indexOf("&pg=");
				start += "&pg=".length();
				String clip = url.substring(0, start);
				String url2 = "";
				int pos = url.indexOf("&", start);
				if (pos < 0) {
					url = clip + (pageIndex + 1);
				} else {
					url2 = url.substring(pos, url.length());
					url = clip + (pageIndex + 1) + url2;
				}
			} else if(!url.contains("")){
				url += "" +  (pageIndex + 1) + "";
			}else{
				url += "&pg=" + (pageIndex + 1);
			}
		}
		return url;
	}
	
	public static String appendPage(String url) {
		StringBuilder uri = new StringBuilder();
		if (url.contains("")) {
			int start = url.indexOf("");
			start += 4;
			String clip = url.substring(0, start);
			String url2 = url.substring(start);
			String tail = "";
			if (url2.contains("&")) {
				int pos = url2.indexOf("&");
				tail = url2.substring(pos);
			}
			uri.append(clip).append(27).append(tail);
		} else {
			uri.append(url).append("").append(27);
		}
		return uri.toString();
	}

}
