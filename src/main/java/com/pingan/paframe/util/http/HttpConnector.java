/*
 * A single background worker thread runs queued HTTP requests one at a time and hands each result
 * to the request's listener. sendRequest creates the one instance, the queue and the thread under
 * the shared lock on first use, then queues by mode. run waits on that lock for work, takes the
 * head and calls requestRun. requestRun builds a fresh Response, opens a proxied or direct
 * connection, sets headers, sends POST data or sets GET, reads status, cookies and body. On a
 * proxy-capable network a non-200 result flips the proxy choice once and retries, saving the
 * flipped choice if it works.
 */
package com.pingan.paframe.util.http;

import com.pingan.paframe.util.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class HttpConnector implements Runnable {
	private final static String TAG = "HttpConnector";
	private static final int READLENGTH = 1024;
	/**
	 * Marks that the one access-mode retry for the current request has been used; run resets it
	 * for each dequeued request.
	 */
	private boolean CHANGE_RETRY = false;
	/**
	 * Created in sendRequest with the instance; every shown change to it happens while holding
	 * lock.
	 */
	private static Vector<Request> requestVec;
	private static Object lock = new Object();
	/**
	 * True means connect through the proxy when USE_APN is set; starts from the saved preference
	 * and is saved again after a retry succeeds.
	 */
	private static boolean WAP_DEFALUT = HttpHelper.getCmwapState();
	private Response currentReponse;
	private Request currentRequest;

	private static HttpConnector instance;

	/**
	 * 网络响应编码
	 */
	private int currentReponseCode = -1;

	/**
	 * 重写run()函数
	 */
	public void run() {

		while (true) {

			if (currentRequest == null) {
				synchronized (lock) {
					if (requestVec.size() > 0) {
						currentRequest = requestVec.firstElement();
						CHANGE_RETRY = false;
						currentReponseCode = -1;
						requestVec.removeElementAt(0);
					} else {
						try {
							// wait releases lock until insertReqList's notify; continue rechecks
							// the queue, so a wakeup that finds it empty just waits again.
							lock.wait();
							continue;

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}

			runHandle();
			// Clearing it makes the next pass take a new queued item.
			currentRequest = null;
		}
	}

	/**
	 * Catches everything so one failing request cannot end the worker loop.
	 */
	private void runHandle() {
		try {
			requestRun();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void requestRun() throws Exception {
		try {

			creatResponse();
			httpConnect(currentRequest, currentReponse);
			getResponseBytes();
		} catch (Exception e) {

			PALog.e(TAG, e.toString());
		} finally {
			// Retry is by recursion: the nested call has CHANGE_RETRY set, so its own finally
			// delivers to the listener, and this frame only settles WAP_DEFALUT. Example:
			// WAP_DEFALUT false, first try gets 500, nested proxy try gets 200, listener sees 200,
			// true is saved. If no connection was opened, neither branch runs.
			if (currentRequest.conn != null) {
				// 代理方式失败时切换一次访问方式重试
				if (HttpHelper.USE_APN && currentReponseCode != 200 && !CHANGE_RETRY) {
					CHANGE_RETRY = true;
					WAP_DEFALUT = !WAP_DEFALUT;
					requestRun();
					// Reads the code left by the nested attempt, since creatResponse reset it.
					if (currentReponseCode == 200) {
						HttpHelper.putCmwapState(WAP_DEFALUT);
					} else {
						WAP_DEFALUT = !WAP_DEFALUT;
					}
				} else {
					// Still -1 means an exception came before any status was read.
					if (currentReponseCode == -1) {
						currentReponse.errCode = 11;
					}
					currentRequest.listener.response(currentReponse);
					PALog.e(TAG, Integer.toString(currentReponse.errCode));
					currentRequest.conn.disconnect();
					currentRequest.conn = null;
					PALog.e(TAG, "currentRequest.conn.disconnect()");
				}
			}
		}

	}

	/**
	 * 新建一个包
	 */
	private void creatResponse() {
		// A new Response and code for each attempt, so a retry does not reuse data from the failed
		// try.
		currentReponse = new Response();
		currentReponseCode = -1;
		currentReponse.request = currentRequest;
		currentReponse.mode = currentRequest.mode;
		currentReponse.url = currentRequest.url;
	}

	/**
	 * 联接网络
	 * 
	 * @param request
	 * @param reponse
	 * @throws Exception
	 */
	private void httpConnect(Request request, Response reponse) throws Exception {
		// Headers must be set before the POST body is written, because the connection cannot take
		// properties once it is connected.
		openConnector(request);
		setRequestProperty(request);
		// 101: POST 请求
		if (request.request_type == Request.POST
				&& request.data != null) {
			PALog.d(TAG, "POST TYPE!");
			handlePostConnect(request, reponse);
		} else {
			PALog.d(TAG, "GET TYPE!");
			request.conn.setRequestMethod("GET");
		}

		PALog.d(TAG, "Before Connect!");
		request.conn.connect();
		PALog.d(TAG, "After Connect!");
		getResultCode(request, reponse);
		getHeaderField(request, reponse);
	}

	/**
	 * 开启联接 设置属性
	 * 
	 * @param request
	 * @throws IOException
	 */
	private static void openConnector(Request request) throws IOException {
		PALog.e("openConnector-request.url", request.url);
		// The resolved, encoded URL is written back, so cookie lookup and a retry use it; running
		// both steps again on retry changes nothing, as the result is ASCII with a protocol.
		request.url = HttpHelper.initURL(request.url);
		PALog.i(TAG, "request.url : " + request.url);
		request.url = HttpHelper.urlEncode(request.url);
		// 检测当前网络状态
		HttpHelper.checkAPN();
		URL url = new URL(request.url);

		// 配置代理
		if (HttpHelper.USE_APN && WAP_DEFALUT) {
			dealProxy(request);
		} else {
			if (request.url.startsWith("https")) {
				request.conn = (HttpsURLConnection) url.openConnection();
			} else {
				request.conn = (HttpURLConnection) url.openConnection();
			}
		}
		// 非生产地址使用系统默认的证书和主机名校验
		if (request.url.startsWith("https")) {
			// installDefaultTrustManagers replaces the default socket factory for every later
			// HttpsURLConnection, not only this one.
			if (!HttpHelper.isProductAddress) {
				HttpHelper.installDefaultTrustManagers();
				// The cast holds for both branches above, since an https URL gets an
				// HttpsURLConnection with or without a proxy.
				HttpsURLConnection httpsConn = (HttpsURLConnection) request.conn;
				httpsConn.setHostnameVerifier(HttpHelper.DEFAULT_HOSTNAME_VERIFIER);
			}
		}
		/* Input和Output是相对与本地而言的，所以设true */
		request.conn.setDoOutput(true);
		request.conn.setDoInput(true);
	}

	/**
	 * 处理代理 设置http头
	 * 
	 * @param request
	 * @throws IOException
	 */
	private static void dealProxy(Request request) throws IOException {
		// Uses the host and port that checkAPN just stored.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HttpHelper.ADRESS,
				HttpHelper.PORT));
		String protocol = HttpHelper.getUrlProtocol(request.url);
		URL url = new URL(request.url);
		// When the protocol cannot be parsed, conn is left as it was.
		if (protocol != null) {
			if (protocol.equals("https")) {
				request.conn = (HttpsURLConnection) url.openConnection(proxy);
			} else {
				request.conn = (HttpURLConnection) url.openConnection(proxy);
			}
		}

	}

	/**
	 * cookie
	 * 
	 * @throws IOException
	 */
	private void setRequestProperty(Request request) throws IOException {
		request.conn.setConnectTimeout(HttpHelper.CONNECT_OUTTIME);
		request.conn.setReadTimeout(HttpHelper.READ_OUTTIME);
		// Cookies stored for this URL; getHeaderField saves the reply's cookies back after
		// connecting.
		String cookie = CookieUtils.getRequestCookies(request.url);
		request.conn.setRequestProperty("Cookie", cookie);
		request.conn.setRequestProperty("connection", "keep-alive");
		// Caller headers are set last, so a same-named key such as Cookie replaces the default.
		if (request.requestHeader != null && !request.requestHeader.isEmpty()) {
			Iterator<Map.Entry<String, String>> iterator = request.requestHeader.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> header = iterator.next();
				request.conn.setRequestProperty(header.getKey(),
						header.getValue());
			}
		}
	}

	/**
	 * post请求
	 * 
	 * @param request
	 * @param reponse
	 * @throws IOException
	 */
	private void handlePostConnect(Request request, Response reponse) throws IOException {

		request.conn.setRequestMethod("POST");
		// The body is data's toString through a PrintStream with the platform default charset;
		// closing it ends the body before connect.
		PrintStream sendContent = new PrintStream(request.conn.getOutputStream());
		sendContent.print(request.data.toString());
		PALog.e("getHttpContent", "sendContent->" + request.data.toString());
		sendContent.close();
	}

	/**
	 * 响应的返回值
	 * 
	 * @param request
	 * @param reponse
	 * @throws IOException
	 */
	private void getResultCode(Request request, Response reponse) throws IOException {
		// Stored in the field that requestRun uses to choose between retry and delivery.
		currentReponseCode = request.conn.getResponseCode();
		if (currentReponseCode != 200) {
			// 11: 响应码非200
			reponse.errCode = 11;
			request.conn.disconnect();
		} else {
			reponse.errCode = 0;
		}
		PALog.e(TAG, "rc =" + currentReponseCode);
	}

	/**
	 * 取得http cookie
	 * 
	 * @param request
	 * @param reponse
	 */
	private void getHeaderField(Request request, Response reponse) {
		// Cookies are saved for non-200 replies as well.
		CookieUtils.saveResponseCookies(request.conn);
	}

	/**
	 * 获取相应信息，并保存为
	 * 
	 * @throws IOException
	 */
	private void getResponseBytes() throws Exception {
		InputStream currentStream = null;
		ByteArrayOutputStream bout = null;

		try {
			// The 1024-byte buffer is reused for each read. readLength holds the last read count, and
			// -1 ends the loop.
			currentReponse.transportData = new byte[READLENGTH];
			currentStream = currentRequest.conn.getInputStream();
			bout = new ByteArrayOutputStream();

			if (currentStream != null) {
				while ((currentReponse.readLength = currentStream
						.read(currentReponse.transportData)) != -1) {
					bout.write(currentReponse.transportData, 0, currentReponse.readLength);
					bout.flush();
				}
			}
			// Holds the whole body; an empty body gives a zero-length array.
			currentReponse.data = bout.toByteArray();
		} catch (Exception ee) {
			// Rethrown so requestRun logs it; the finally still closes both streams.
			throw ee;
		} finally {
			if (bout != null) {
				bout.close();
			}
			if (currentStream != null) {
				currentStream.close();
			}
		}
	}

	/**
	 * 发送request
	 * 
	 * @param request
	 */
	public static void sendRequest(Request request) {

		// Creating under lock ensures only one worker thread and queue, started by the first call.
		synchronized (lock) {
			if (instance == null) {
				instance = new HttpConnector();
				requestVec = new Vector<Request>();
				new Thread(instance).start();
			}
			handleReqList(request);
		}
	}

	/**
	 * 按请求模式放入请求队列
	 * 
	 * @param request
	 */
	private static void handleReqList(Request request) {
		// Mode 1 goes before the first queued mode-3 request, keeping mode-1 order among
		// themselves; queue [1a, 3a, 3b] plus 1b gives [1a, 1b, 3a, 3b]. Mode 2 drops every
		// pending request (not the running one) first. Other modes are appended.
		switch (request.mode) {
		case Request.REQUEST_MODE_1:
			// 插到第一个模式为3的请求之前
			if (requestVec != null) {
				for (int i = 0; i < requestVec.size(); i++) {
					Request queued = requestVec.elementAt(i);
					if (queued.mode == Request.REQUEST_MODE_3) {
						insertReqList(request, i);
						return;
					}
				}
				insertReqList(request);
				return;
			}
			break;
		case Request.REQUEST_MODE_2:
			// 清空队列后再加入
			removeAllReqList();
			insertReqList(request);
			return;
		case Request.REQUEST_MODE_3:
			insertReqList(request);
			return;
		default:
			insertReqList(request);
			return;
		}

	}

	private static void insertReqList(Request request) {
		insertReqList(request, -1);
	}

	/**
	 * A negative index appends; notify wakes the worker if it is waiting. Callers may already hold
	 * lock, which Java monitors allow.
	 */
	private static void insertReqList(Request request, int insertId) {
		synchronized (lock) {
			if (insertId < 0) {
				requestVec.addElement(request);
				lock.notify();
			} else {
				requestVec.insertElementAt(request, insertId);
				lock.notify();
			}
		}
	}

	public static void removeAllReqList() {
		synchronized (lock) {
			requestVec.clear();
		}
	}

	/**
	 * 终止当前请求
	 * 
	 * @return
	 */
	public static boolean cancelCurrentRequest() {
		// Only sets the flag on the running request; returns true whether or not one exists.
		if (instance != null) {
			if (instance.currentRequest != null) {
				instance.currentRequest.isCancel = true;
			}
		}
		return true;
	}

	/**
	 * Runs on the caller's thread, outside the queue, without cookies or retry, using fixed 30 s
	 * connect and 60 s read timeouts. On 200 it returns the open body stream, which the caller
	 * must close; otherwise null.
	 */
	public static InputStream doGet4stream(String imgurl)
			throws ClientProtocolException, IOException {
		String sendUrl = HttpHelper.urlEncode(HttpHelper.initURL(imgurl));

		Request request = new Request();
		request.url = sendUrl;
		// Hash of the encoded URL.
		request.urlId = sendUrl.hashCode();
		// 102: 流方式GET请求
		request.request_type = Request.GET;
		openConnector(request);
		if (request.conn != null) {

			request.conn.setConnectTimeout(30 * 1000);
			request.conn.setReadTimeout(60 * 1000);
			request.conn.setRequestMethod("GET");
			request.conn.connect();
			if (request.conn.getResponseCode() == 200) {
				return request.conn.getInputStream();
			} else {

				PALog.e("debug", "图片下载异常: " + request.conn.getResponseCode());
				request.conn.disconnect();
			}
		}
		return null;
	}
}
