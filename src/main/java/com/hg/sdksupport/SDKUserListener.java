/*
 * Callbacks from the channel SDK side into the game for start-up, login, payment, logout and exit.
 * Failures and generic actions carry an int code, and the successes carry an SDKUser or an SDKPay.
 */
package com.hg.sdksupport;

/**
 * What the channel SDK reports back to the game.
 */
public interface SDKUserListener {
	public void onInitEnd();

	public void OnCommonCBAction(int nCode);

	public void onLoginSuccess(SDKUser userRes);

	public void onLoginFailed(int nCode);

	public void onPaySuccess(SDKPay payRes);

	public void onPayFail(int nCode);

	public void onNo3rdExiterProvide();

	public void onExit();

	public void onSdkExitCheck();

	public void onLogout(int nCode);

	public void ShowMyExit();

	public void ExitProcess();
}
