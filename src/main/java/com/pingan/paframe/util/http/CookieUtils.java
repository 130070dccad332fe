/*
 * Keeps cookies per host in one static map shared by all callers. saveResponseCookies records each
 * Set-Cookie name=value from a response, and getRequestCookies joins a host's pairs into one
 * Cookie header value in the order they were first set. Both methods lock the map. A later cookie
 * with the same name replaces the value but keeps its place. Hosts come from URL.getHost, so the
 * port and path play no part.
 */
package com.pingan.paframe.util.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按主机保存服务器设置的cookie
 */
public class CookieUtils {
	private static final Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

	public static void saveResponseCookies(HttpURLConnection conn) {
		String host = conn.getURL().getHost();
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (headers == null) {
			return;
		}
		synchronized (cookies) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				Map<String, String> hostCookies = cookies.get(host);
				if (hostCookies == null) {
					hostCookies = new LinkedHashMap<String, String>();
					cookies.put(host, hostCookies);
				}
				// Attributes are dropped, so "sid=ab; Path=/" stores sid → "ab".
				for (String value : header.getValue()) {
					// name=value; Path=/ ... 只取name=value
					String pair = value.split(";", 2)[0].trim();
					int index = pair.indexOf('=');
					// The index > 0 test skips pairs with no '=' or with an empty name.
					if (index > 0) {
						hostCookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
					}
				}
			}
		}
	}

	public static String getRequestCookies(String url) {
		String host;
		try {
			// A URL that can't be parsed gives null, as does a host with no cookies.
			host = new URL(url).getHost();
		} catch (Exception e) {
			return null;
		}
		synchronized (cookies) {
			Map<String, String> hostCookies = cookies.get(host);
			if (hostCookies == null || hostCookies.isEmpty()) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> cookie : hostCookies.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				// Pairs are joined in header form, e.g. "a=1; b=2".
				sb.append(cookie.getKey()).append('=').append(cookie.getValue());
			}
			return sb.toString();
		}
	}
}
