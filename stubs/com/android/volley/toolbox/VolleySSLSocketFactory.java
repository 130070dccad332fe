// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/** An Apache HTTP socket factory that opens TLS sockets from the given context. */
public class VolleySSLSocketFactory extends SSLSocketFactory {

	public VolleySSLSocketFactory(SSLContext sslContext, X509HostnameVerifier hostnameVerifier) {
		super(sslContext.getSocketFactory());
		setHostnameVerifier(hostnameVerifier);
	}
}
