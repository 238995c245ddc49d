/*
 * Outcome of one payment: an order id with the channel user id and name. The constructor sets them
 * once and getters expose them; IXPayListener's success and pending callbacks receive it.
 */
package com.ixbevan.pay.pay;

public class IXPayResult {
	private String payOrderId;
	
	private String channelUserId;
	
	private String channelUserName;
	
	public IXPayResult(String payOrderId, String channelUserId, String channelUserName) {
		this.payOrderId = payOrderId;
		this.channelUserId = channelUserId;
		this.channelUserName = channelUserName;
	}
	
	public String getChannelUserId() {
		return channelUserId;
	}
	
	public String getChannelUserName() {
		return channelUserName;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	/**
	 * Builds comma-separated key=value text, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb
		.append("payOrderId=").append(payOrderId)
		.append(", channelUserId=").append(channelUserId)
		.append(", channelUserName=").append(channelUserName);

		return sb.toString();
	}	
}
