/*
 * Payment callbacks: success or pending carry an IXPayResult, failure a message.
 */
package com.ixbevan.pay.pay;

public interface IXPayListener {
	public void onSuccess(IXPayResult payResult);
	
	public void onFail(String msg);
	
	/** 待查询的结果，支付状态未明 */
	public void onPending(IXPayResult payResult);
}
