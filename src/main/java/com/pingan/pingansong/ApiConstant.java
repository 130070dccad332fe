package com.pingan.pingansong;

/**
 * Resolves the base URL for API calls from the server type chosen at build time.
 */
public class ApiConstant {
	private static final String UAT_DOMAIN = "http://uat.api-host.example:8080/";
	private static final String PRODUCTION_DOMAIN = "https://www.api-host.example/";
	private static final String DEVELOPMENT_DOMAIN = "https://www.api-host.example/";
	public static final SERVER_TYPE currentServerType = 
		BuildConfig.DEBUG ? SERVER_TYPE.PRODUCTION : SERVER_TYPE.PRODUCTION;
	
	private static String apiDomain = null;
	/**
	 * 
	 * @description Domain
	 */
	public static String getDomain() {
		// A non-null "pingansong.domain" system property wins on every call and is never stored in
		// apiDomain.
		if (System.getProperty("pingansong.domain") != null) return System.getProperty("pingansong.domain");
		// Otherwise the domain is chosen once from currentServerType and cached; the default
		// branch falls back to UAT.
		if (apiDomain == null) {
			switch (currentServerType) {
			case UAT:
				apiDomain = UAT_DOMAIN;
				break;
			case PRODUCTION:
				apiDomain = PRODUCTION_DOMAIN;
				break;
			case DEVELOPMENT:
				apiDomain = DEVELOPMENT_DOMAIN;
				break;
			default:
				apiDomain = UAT_DOMAIN;
				break;
			}
		}
		return apiDomain;
	}
	
	public static enum SERVER_TYPE {
		UAT,PRODUCTION, DEVELOPMENT
	}
}
