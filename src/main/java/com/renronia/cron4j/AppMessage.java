/*
 * Holds one push message as plain string fields filled through setters. Of the seven fields, only
 * the message body and the send date can be read back.
 */
package com.renronia.cron4j;

/**
 * 推送消息内容类
 * 
 */
public class AppMessage {
	private String appId;
	private String deviceID;
	private String msgBody; // 消息内容
	private String msgId;
	private String msgType;
	private String sendDate; // 发送时间，用于更新消息状态
	private String state;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * The send date comes back exactly as it was stored, with no parsing or format check.
	 */
	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setState(String state) {
		this.state = state;
	}
}
