/*
 * Holds one logged-in user's pay channel, channel user id, channel user name and token. The
 * constructor sets these once, the getters read them, and the class has no setters; an instance is
 * what IXUserActionListener.onLoginSuccess receives.
 */
package com.ixbevan.pay.login;

public class IXUser {
	private String payChannel;		//支付通道
	private String channelUserId;
	private String channelUserName;
	private String ixToken;
	
	public IXUser(String payChannel, String channelUserId, String channelUserName, String ixToken) {
		this.payChannel = payChannel;
		this.channelUserId = channelUserId;
		this.channelUserName = channelUserName;
		this.ixToken = ixToken;
	}
	
	public String getChannelUserId() {
		return channelUserId;
	}
	
	public String getChannelUserName() {
		return channelUserName;
	}
	
	public String getIXToken() {
		return ixToken;
	}

	public String getPayChannel() {
		return payChannel;
	}

	/**
	 * Joins the four fields as comma-separated key=value pairs, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb
		.append("payChannel=").append(payChannel)
		.append(", channelUserId=").append(channelUserId)
		.append(", channelUserName=").append(channelUserName)
		.append(", ixToken=").append(ixToken);
		
		return sb.toString();
	}
}
