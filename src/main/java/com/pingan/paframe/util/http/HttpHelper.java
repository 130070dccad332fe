/*
 * Static network settings and helpers used by HttpConnector. init reads flags and timeouts from
 * string resources by name, keeping each default when reading or parsing fails. checkAPN inspects
 * the active network to decide whether requests go through the platform's default proxy, and
 * getCmwapState/putCmwapState persist the preferred access mode. initURL and urlEncode turn
 * relative paths into full, percent-encoded URLs; initRequestURLParam builds a query string.
 * installDefaultTrustManagers replaces the process-wide default HTTPS socket factory.
 */
package com.pingan.paframe.util.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.util.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpHelper {

	static final String TAG = HttpHelper.class.getSimpleName();
	// 是否为生产环境地址
	protected static boolean isProductAddress = true;
	// true 允许访问代理 false不允许
	protected static boolean ALOW_PROXY = true;
	// 连接超时
	protected static int CONNECT_OUTTIME = 30 * 1000;
	// 读取超时
	protected static int READ_OUTTIME = 30 * 1000;
	// 代理地址
	protected static String ADRESS = "";

	// 代理端口
	protected static int PORT = 0;
	// 是否使用代理
	protected static boolean USE_APN = false;

	/**
	 * Set by getConnectType and compared with "cmwap" in checkAPN; it keeps its previous value
	 * when there is no active network.
	 */
	static String extraName;
	/**
	 * 服务器域名
	 */
	static String hostURL = "";
	/**
	 * CMWAP默认的访问方式
	 */
	private static String WAP_DEFALUT_NAME = "wap_defalut";

	/**
	 * 重写HostnameVerifier verify选项
	 */
	protected static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		// Captures the platform default verifier when the class loads and delegates to it, so
		// hostname checks match the default.
		private final HostnameVerifier defaultVerifier = HttpsURLConnection
				.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return defaultVerifier.verify(hostname, session);
		}

	};

	/**
	 * Each step reads one resource by name through PAFrameConfig, so its context and resources
	 * must be set before this runs.
	 */
	public static void init() {
		initProxy();
		initCurrentHost();
		// connectTimeout
		connectTimeout();
		// readTimeout
		readTimeout();
	}

	/**
	 * pa_af_nw_alowwap
	 */
	private static void initProxy() {
		try {
			String alowWap = findStringByName("pa_af_nw_alowwap");
			// parseBoolean gives true only for "true" in any case, and false for anything else; a
			// missing resource throws inside findStringByName and keeps the default true.
			ALOW_PROXY = Boolean.parseBoolean(alowWap);
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_nw_alowwap to boolean exception... " + e.toString());
		}
	}

	/**
	 * pa_af_nw_isProductAddress
	 */
	private static void initCurrentHost() {
		try {
			String isProductAddress = findStringByName("pa_af_nw_isProductAddress");
			HttpHelper.isProductAddress = Boolean.parseBoolean(isProductAddress);
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_nw_isProductAddress to boolean exception... " + e.toString());
		}
	}

	/**
	 * connectTimeout
	 */
	private static void connectTimeout() {
		try {
			String connectOutTime = findStringByName("pa_af_nw_connect_timeout");
			if (connectOutTime != null && !"".equals(connectOutTime)) {
				// "15000" sets 15000 ms; zero or negative keeps 30000; non-numeric text throws and
				// is logged.
				int outTime = Integer.parseInt(connectOutTime);
				if (outTime > 0) {
					setConnectOuttime(outTime);
				}
			}
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_nw_connect_timeout to int exception... " + e.toString());
		}
	}

	/**
	 * readTimeout
	 */
	private static void readTimeout() {
		try {
			String connectReadTime = findStringByName("pa_af_nw_read_timeout");
			if (connectReadTime != null && !"".equals(connectReadTime)) {
				// Same rules as connectTimeout, applied to the read timeout.
				int readTime = Integer.parseInt(connectReadTime);
				if (readTime > 0) {
					setReadOuttime(readTime);
				}
			}
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_nw_read_timeout to int exception... " + e.toString());
		}
	}

	/**
	 * 设置 connect_timeout
	 * 
	 * @param timeout
	 */
	protected static void setConnectOuttime(int timeout) {
		HttpHelper.CONNECT_OUTTIME = timeout;
	}

	/**
	 * 设置 read_timeout
	 * 
	 * @param timeout
	 */
	protected static void setReadOuttime(int timeout) {
		HttpHelper.READ_OUTTIME = timeout;
	}

	/**
	 * 资源文件获取url
	 * 
	 * @param sendURL
	 * @return
	 */
	protected static String initURL(String sendURL) {
		// A URL with a parseable protocol is returned unchanged; otherwise the host from
		// getHostUrl, cached in hostURL, is put in front, so "api/login" becomes host plus
		// "api/login".
		if (!hasProtocol(sendURL)) {
			if ("".equals(hostURL)) {
				hostURL = getHostUrl();
			}
			PALog.e(TAG, "hostURL==" + hostURL);
			sendURL = hostURL + sendURL;
		}
		return sendURL;
	}

	/**
	 * 检测当前网络状态
	 */
	protected static void checkAPN() {
		// USE_APN is true only while the connection is not wifi, a default proxy host exists and
		// the extra info is cmwap.
		if (!ALOW_PROXY) {
			USE_APN = false;
			return;
		}
		// Also refreshes extraName, so it must run before the cmwap check below.
		String connectType = getConnectType();
		ADRESS = Proxy.getDefaultHost();
		if (!"wifi".equalsIgnoreCase(connectType) && ADRESS != null && !"".equals(ADRESS)
				&& "cmwap".equalsIgnoreCase(extraName)) {
			// The port is read only when the proxy will be used.
			PORT = Proxy.getDefaultPort();
			USE_APN = true;
		} else {
			USE_APN = false;
		}
	}

	/**
	 * Returns "" after an exception and "unknown" when there is no active network or its type name
	 * is blank; checkAPN matches "wifi" ignoring case.
	 */
	private static String getConnectType() {
		String connectType = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) PAFrameConfig.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				connectType = networkInfo.getTypeName();
				extraName = networkInfo.getExtraInfo();
				if (connectType == null || connectType.equals("")) {
					connectType = "unknown";
				}
			} else {
				connectType = "unknown";
			}
		} catch (Exception e) {
			PALog.e("Exception fetching ActiveNetworkInfo value.", e.toString());
			connectType = "";
		}
		return connectType;
	}

	/**
	 * 设置cmwap
	 * 
	 * @param flag
	 */
	protected static void putCmwapState(boolean flag) {
		// Same preferences file and key as getCmwapState; commit writes synchronously.
		SharedPreferences shared = PAFrameConfig.context.getSharedPreferences(
				"shared_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = shared.edit();
		ed.putBoolean(WAP_DEFALUT_NAME, flag);
		ed.commit();
	}

	/**
	 * 获取CMWAP 默认访问方式
	 * 
	 * @return
	 */
	protected static boolean getCmwapState() {
		SharedPreferences shared = PAFrameConfig.context.getSharedPreferences(
				"shared_config", Context.MODE_PRIVATE);
		// Defaults to false, a direct connection, until a proxy retry succeeds.
		return shared.getBoolean(WAP_DEFALUT_NAME, false);
	}

	/**
	 * 获取网络地址
	 * 
	 * @return
	 */
	protected static String getHostUrl() {
		return "https://bank.example/";
	}

	/**
	 * Relies on the URL constructor throwing for text without a known protocol, so "api/x" gives
	 * false.
	 */
	private static boolean hasProtocol(String sendURL) {
		String protocol = getUrlProtocol(sendURL);
		return protocol != null;
	}

	/**
	 * 获取协议
	 * 
	 * @param sendURL
	 * @return
	 */
	protected static String getUrlProtocol(String sendURL) {
		String protocol = null;
		try {
			URL url = new URL(sendURL);
			protocol = url.getProtocol();
		} catch (MalformedURLException e) {
			PALog.e(TAG, e.toString());
		}
		return protocol;
	}

	public static String getStringById(int id) {
		return PAFrameConfig.res.getString(id);
	}

	/**
	 * 按资源名取字符串
	 * 
	 * @param name
	 * @return
	 */
	public static String findStringByName(String name) {
		// getIdentifier returns 0 when no string has that name, and getString then throws; the
		// init methods catch this.
		int id = PAFrameConfig.res.getIdentifier(name, "string", PAFrameConfig.context
				.getPackageName());
		return PAFrameConfig.res.getString(id);

	}

	/**
	 * 组装请求参数
	 * 
	 * @param sendMap
	 * @return
	 */
	public static String initRequestURLParam(Map<String, String> sendMap) {
		// Joins pairs with '&' in the map's iteration order; keys are not encoded, null or empty
		// values give "key=", and URLEncoder turns spaces into '+', so {a: "x y"} gives "a=x+y".
		StringBuffer params = new StringBuffer("");
		if (sendMap != null) {
			Iterator<String> keys = sendMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = sendMap.get(key);
				if (!"".equals(params.toString())) {
					params.append("&");
				}
				params.append(key);
				params.append("=");
				if (value == null || "".equals(value)) {
					params.append("");
				} else {
					params.append(URLEncoder.encode(value));
				}
			}
		}
		return params.toString();
	}

	/**
	 * 空格及非ASCII字符按UTF-8做百分号编码
	 * 
	 * @param s
	 * @return
	 */
	protected static String urlEncode(String s) {
		// Spaces become %20, other ASCII is copied as is (including '%' and reserved characters),
		// and other characters become their UTF-8 bytes in %XX form; "a é" gives "a%20%C3%A9".
		StringBuffer sb = new StringBuffer();
		int length = s.length();
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else {
				if (c < 128) {
					sb.append(c);
				} else {
					// A surrogate pair is one character and is encoded as one.
					String character = Character.isHighSurrogate(c) && i + 1 < length ? s.substring(i, ++i + 1) : String.valueOf(c);
					byte[] bs = new byte[] {};
					try {
						bs = character.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					for (int k = 0; k < bs.length; k++) {
						sb.append('%');
						// Masking keeps only bits 4 to 7 even for negative bytes, giving a nibble
						// of 0 to 15; byte 0xC3 gives 'C' then '3'.
						char first = "0123456789ABCDEF".charAt((bs[k] & 0xF0) >> 4);
						sb.append(first);
						char second = "0123456789ABCDEF".charAt(bs[k] & 0xF);
						sb.append(second);
					}
				}
			}
		}
		return sb.toString();
	}



	protected static void installDefaultTrustManagers() {
		// Install the platform's default trust managers
		try {
			// A null KeyStore makes the factory use the platform's default trusted certificates;
			// on any failure the trace is printed and the earlier default socket factory stays.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
