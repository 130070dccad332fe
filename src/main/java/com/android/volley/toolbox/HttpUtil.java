/*
 * Builds TLS socket factories for two HTTP stacks from one SSLContext recipe. Both public entry
 * points call createSslContext with client auth off, so the context trusts the platform's default
 * trust anchors and presents no client key. httpClientConnect wraps that context in
 * VolleySSLSocketFactory with browser-compatible hostname checks and pairs it with plain HTTP in a
 * SchemeRegistryClass via createSchemeRegistry, while urlConnConnect returns the context's own
 * socket factory. createSslContext reads the static keyStore only when clientAuth is true;
 * loadKeyStore fills that field and returns the cached instance on later calls.
 */
package com.android.volley.toolbox;

import android.content.Context;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class HttpUtil {

	/**
	 * Shared by every caller in the process; once loadKeyStore has set it, the same instance is
	 * reused.
	 */
	private static KeyStore keyStore;

    /**
	 * httpClient连接安全
	 * @param context
	 * @return
	 */
	public static SchemeRegistryClass httpClientConnect(Context context){
		SSLContext sslContext = null;
		// A GeneralSecurityException is only printed, so sslContext can still be null when handed
		// to VolleySSLSocketFactory.
		try {
			sslContext = createSslContext(false,context);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	    VolleySSLSocketFactory sf = new VolleySSLSocketFactory(sslContext, new BrowserCompatHostnameVerifier());
	    return createSchemeRegistry(sf);
	}

	/**
	 * urlconnection连接安全
	 * @param context
	 * @return
	 */
	public static SSLSocketFactory urlConnConnect(Context context) {
		SSLContext sslCtx = null;
		// As in httpClientConnect, a failure here is printed and not rethrown.
		try {
			sslCtx = createSslContext(false,context);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return sslCtx.getSocketFactory();
	}


	private static SSLContext createSslContext(boolean clientAuth, Context context) throws GeneralSecurityException
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null KeyStore makes the factory fall back to the platform's default trusted
		// certificates.
		tmf.init((KeyStore) null);
		TrustManager[] tms = tmf.getTrustManagers();

		KeyManager[] kms = null;
		// Without client auth kms stays null, so the handshake sends no client certificate.
		if (clientAuth) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

			kmf.init(keyStore, "".toCharArray());
			kms = kmf.getKeyManagers();
		}

		SSLContext sslContext = SSLContext.getInstance("TLS");
		// A null SecureRandom lets the provider choose its default randomness source.
		sslContext.init(kms, tms, null);
		return sslContext;
	}

	private static SchemeRegistryClass createSchemeRegistry(SocketFactory sslSocketFactory) {
		SocketFactory factory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
		// Apache's default SSL factory is used only when null is passed; httpClientConnect always
		// passes the factory it just built.
		if(sslSocketFactory!=null){
			factory = sslSocketFactory;
		}
		// Maps http to port 80 over plain sockets and https to port 443 over the chosen SSL
		// factory.
		return new SchemeRegistryClass(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80),
												new Scheme("https", factory, 443));
	}

    /**
     * Mutable holder for the http and https schemes, so callers can register both or swap either
     * through the setters.
     */
    public static class SchemeRegistryClass{
    	public SchemeRegistryClass(Scheme plainSocketFactoryScheme,Scheme sslSocketFactoryScheme){
    		this.plainSocketFactoryScheme = plainSocketFactoryScheme;
    		this.sslSocketFactoryScheme = sslSocketFactoryScheme;
    	}

		private Scheme plainSocketFactoryScheme;
		private Scheme sslSocketFactoryScheme;

		public Scheme getPlainSocketFactoryScheme() {
			return plainSocketFactoryScheme;
		}

		public void setPlainSocketFactoryScheme(Scheme plainSocketFactoryScheme) {
			this.plainSocketFactoryScheme = plainSocketFactoryScheme;
		}

		public Scheme getSslSocketFactoryScheme() {
			return sslSocketFactoryScheme;
		}

		public void setSslSocketFactoryScheme(Scheme sslSocketFactoryScheme) {
			this.sslSocketFactoryScheme = sslSocketFactoryScheme;
		}


    }

	/**
	 * Parses one X.509 certificate from a raw resource and stores it under alias "ca" in a new
	 * in-memory keystore of the platform default type; any failure is rethrown as a
	 * RuntimeException.
	 */
	private static KeyStore loadTrustStore(Context context) {
		try{
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        InputStream caInput = context.getResources().openRawResource(0);
	        Certificate ca = null;
	        try {
	            ca = cf.generateCertificate(caInput);
	            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
	        } finally {
	            // The finally block closes the stream even when certificate parsing throws.
	            caInput.close();
	        }
	        String keyStoreType = KeyStore.getDefaultType();
	        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
	        // load(null, null) creates an empty keystore, which must be initialized before
	        // setCertificateEntry can add to it.
	        keyStore.load(null, null);
	        keyStore.setCertificateEntry("ca", ca);
	        return keyStore;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lazily loads a PKCS12 keystore from a raw resource into the static field, so only the first
	 * call reads the resource.
	 */
	private static KeyStore loadKeyStore(Context context) {
		if(keyStore!=null){
			return keyStore;
		}
		try{
			keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = context.getResources().openRawResource(0);
			try {
				keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
			} finally {
				in.close();
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return keyStore;
	}
}
