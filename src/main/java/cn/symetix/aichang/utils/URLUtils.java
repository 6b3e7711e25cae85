/*
 * Reads query-string parameters from URL strings and builds snapshot server settings and
 * GuangChang.Item objects from them. URLRequest is the shared parser: TruncateUrlPage picks out
 * the query segment, which is split on "&" and "=" into a map without decoding.
 * parseUrlToSnapshotConfig takes host and port through java.net.URL and the interval from that
 * map, falling back to fixed values on any exception. parseUrlToItem checks each ITEM_KEY against
 * the map. UrlPage, UrlProgress and URLEncode are separate string helpers, the last building on
 * KURL.
 */
package cn.symetix.aichang.utils;

import android.text.TextUtils;

import cn.symetix.aichang.room.message.Snapshot;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.ULog;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLUtils {
	private static final String TAG = "URLUtils";

	public static Snapshot.SnapshotConfig parseUrlToSnapshotConfig(String url) {
		Snapshot.SnapshotConfig config = new Snapshot.SnapshotConfig();
		try {
			url = url.replaceFirst("udp", "http");
			URL uRL = new URL(url);
			
			config.mHost = uRL.getHost();
			// getPort returns -1 when the URL gives no port.
			config.mPort = uRL.getPort();
			Map<String, String> params = URLRequest(url);
			String time = params.get("intervaltime");
			// A missing intervaltime makes parseInt throw, and the catch then overwrites host and
			// port as well with the fallback values.
			config.mTime = Integer.parseInt(time);
			ULog.d(TAG, "config, host: " + config.mHost + "; port: " + config.mPort + "; time: " + config.mTime);
		} catch (Exception e) {
			config.mHost = "snapshot.example";
			config.mPort = 7700;
			config.mTime = 10;
			ULog.d(TAG, "error ", e);
		}
		return config;
	}

	enum ITEM_KEY {
		TITLE("title", true), IMAGE("image", true), URL("url", false), DATA_TYPE("data_type", false), ACCESS_TYPE(
				"access_type", false), KEYWORDS("keywords", true), VIEW_TYPE("view_type", true), CLOSE_VIEW(
				"close_view", true);

		/**
		 * value is the query key; canEmpty false means the key must be present and non-empty or
		 * the item is discarded.
		 */
		private String value = "title";
		private boolean canEmpty = false;

		private ITEM_KEY(String value, boolean canempty) {
			this.value = value;
			this.canEmpty = canempty;
		}
	}

	public static GuangChang.Item parseUrlToItem(String url) {
		GuangChang.Item item = null;
		if (TextUtils.isEmpty(url))
			return item;
		try {
			Map<String, String> params = URLRequest(url);

			item = new GuangChang.Item();
			// close_view equal to "1" in any case returns an item with only isClose set, skipping
			// the required-key checks and isSupport.
			String close = params.get(ITEM_KEY.CLOSE_VIEW.value);
			if (!TextUtils.isEmpty(close) && close.equalsIgnoreCase("1")) {
				item.isClose = true;
				return item;
			}
			// Keys are checked in declaration order; the first of url, data_type or access_type
			// found empty sets item to null and stops the loop, and a malformed % escape in a
			// decoded value throws into the catch, which also returns null.
			for (ITEM_KEY key : ITEM_KEY.values()) {
				if (key == null || TextUtils.isEmpty(key.value)) {
					item = null;
					break;
				}
				String element = params.get(key.value);
				if (!TextUtils.isEmpty(element)) {
					ULog.d(TAG, element);
					switch (key) {
					case TITLE:
						// Only title, image, url and keywords are UTF-8 decoded.
						item.title = URLDecoder.decode(element, "UTF-8");
						break;
					case IMAGE:
						item.image = URLDecoder.decode(element, "UTF-8");
						break;
					case URL:
						item.url = URLDecoder.decode(element, "UTF-8");
						break;
					case DATA_TYPE:
						item.datatype = element;
						break;
					case ACCESS_TYPE:
						item.access_type = element;
						break;
					case KEYWORDS:
						item.keywords = URLDecoder.decode(element, "UTF-8");
						break;
					case VIEW_TYPE:
						item.view_type = element;
						break;
					case CLOSE_VIEW:
						close = element;
						if ("1".equalsIgnoreCase(close)) {
							item.isClose = true;
						}
					default:
						break;
					}
				} else {
					if (!key.canEmpty) {
						item = null;
						break;
					}
				}
			}

			// A complete item is still dropped when isSupport returns false.
			if (item != null && !item.isSupport())
				item = null;
		} catch (Exception e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}

	public static String UrlPage(String strURL) {
		String strPage = null;
		String[] arrSplit = null;

		strURL = strURL.trim().toLowerCase();

		arrSplit = strURL.split("[?]");
		if (strURL.length() > 0) {
			if (arrSplit.length > 1) {
				if (arrSplit[0] != null) {
					strPage = arrSplit[0];
				}
			}
		}

		return strPage;
	}

	public static String[] UrlProgress(String strURL) {
		// Splits at the last "/" into parent and final segment, e.g. "a/b/c.mp3" gives "a/b" and
		// "c.mp3"; null when the input is shorter than 4 chars, has no "/", has it first, or ends
		// with it.
		if (strURL == null || strURL.length() < 4) {
			return null;
		}
		int index = strURL.lastIndexOf("/");
		String[] ret = new String[2];
		if (index > 0 && index <= strURL.length() - 2) {
			ret[0] = strURL.substring(0, index);
			ret[1] = strURL.substring(index + 1);

			System.out.println("ret_0: " + ret[0]);
			System.out.println("ret_1: " + ret[1]);
		} else {
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns only the segment between the first and second "?", or null.
	 */
	private static String TruncateUrlPage(String strURL) {
		String strAllParam = null;
		String[] arrSplit = null;

		// String.split drops trailing empty parts, so "page?" yields a single part and null is
		// returned.
		strURL = strURL.trim();

		arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}

		return strAllParam;
	}

	public static Map<String, String> URLRequest(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();

		String[] arrSplit = null;

		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// E.g. "a=1&b&c=x=y" maps a to "1", b to "" and c to "x", dropping text after a second
		// "="; empty pieces from "&&" are skipped and a repeated key keeps its last value.
		arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			arrSplitEqual = strSplit.split("[=]");
			if (arrSplitEqual.length > 1) {
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				if (!"".equals(arrSplitEqual[0])) {
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

	public static String URLEncode(String url, Map<String, String> params) {

		KURL kurl = new KURL();
		kurl.baseURL = url;
		// A null params map adds no parameters; encoding is left to KURL.urlEncode.
		if (params != null) {
			kurl.getParameter.putAll(params);
		}
		return kurl.urlEncode();
	}
}
