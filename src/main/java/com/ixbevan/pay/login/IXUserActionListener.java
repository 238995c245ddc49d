/*
 * Login callbacks: success carries an IXUser, failure a message, plus logout.
 */
package com.ixbevan.pay.login;

public interface IXUserActionListener {
	public void onLoginSuccess(IXUser ixUser);
	
	public void onLoginFail(String errorMsg);
	
	public void onLoginOut();
}
