/*
 * Mutable bean describing one app's scheduled entry: identifier, cron expression, style, package
 * name, version and device id. Only getAppID changes its value on the way out; version defaults to
 * the empty string and the other fields to null.
 */
package com.renronia.cron4j;

/**
 * 应用程序内容类
 * 
 */
public class AppInfo {
	private String appID; // 唯一标识
	private String cron; // 当前任务的cron 表达式
	private String style;
	private String packageName;
	private String version = ""; // 版本号
	private String deviceId;

	public String getAppID() {
		// Only a non-null, non-empty id is trimmed, so " ab " becomes "ab" while null or "" is
		// returned unchanged.
		if (appID != null && !"".equals(appID)) {
			return appID.trim();
		}
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		// Prints the stored appID without trimming.
		return "AppInfo [appID=" + appID + ", cron=" + cron + ", style="
				+ style + ", packageName=" + packageName + ", version="
				+ version + ", deviceId=" + deviceId + "]";
	}

}
