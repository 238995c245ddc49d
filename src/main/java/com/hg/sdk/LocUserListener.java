/*
 * Receives SDK events and passes them on to native code through NativeFuncHelper, or to
 * HGMainActivity. Most callbacks call native methods directly on the thread that delivers the
 * event. OnCommonCBAction instead queues a CommCBRunnable on the main activity's GL view.
 */
package com.hg.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hg.Framework.HGFrameworkActivity;
import com.hg.game.GameService;
import com.hg.game.HGMainActivity;
import com.hg.sdksupport.ISDKCallBack;
import com.hg.sdksupport.SDKPay;
import com.hg.sdksupport.SDKUser;
import com.hg.sdksupport.SDKUserListener;
import com.rennonix.hg.SDKConstant;

public class LocUserListener implements SDKUserListener {
	/**
	 * May be null, in which case onInitEnd does nothing.
	 */
	private ISDKCallBack mInitEndCB=null;
	
	public LocUserListener( ISDKCallBack initEndCB )
	{
			mInitEndCB =  initEndCB;
	}
	
	/**
	 * Carries the code into the queued event, so the native callback runs when that view's event
	 * queue processes it.
	 */
	public class CommCBRunnable implements Runnable {
		
		private int m_nCode;
		public CommCBRunnable( int nCode ) {
			this.m_nCode = nCode;
		}
		
		@Override
		public void run() {
			NativeFuncHelper.OnCommCBAction_call_back( m_nCode );
		}
	}
	
	@Override
	public void onInitEnd() {
			if( mInitEndCB != null ) {
				mInitEndCB.callback();
			}
	}
	
	@Override
	public void OnCommonCBAction( int nCode )
	{
		// If there is no main activity, the event is dropped.
		if( HGMainActivity.mMainActivity != null )
		{
			((HGFrameworkActivity)HGMainActivity.mMainActivity).getGLView().queueEvent(new CommCBRunnable( nCode ));
		}
	}
	@Override
	public void onLoginSuccess(SDKUser userRes) {
		// Only for SDK type 36 are ip and machineid pushed first, so native code has them before
		// login_callback arrives.
		if (SDKConstant.CUR_SDK_TYPE==36)
		{
			NativeFuncHelper.extra_dataset("ip", userRes.getIp());
			NativeFuncHelper.extra_dataset("machineid", userRes.getMachineid());
		}
		
		NativeFuncHelper.login_callback(
				userRes.getChannel_id(), 
				userRes.getId_account(), 
				userRes.getSession(),
				userRes.getSDKAccountID());
	}

	@Override
	public void onLoginFailed(int nCode) {
		
	}

	@Override
	public void onPaySuccess(SDKPay payRes) {
		NativeFuncHelper.pay_callback(
				payRes.getStatus(),
				payRes.getRecharge_id(),
				payRes.getUrecharge_id(),
				payRes.getExtra(),
				payRes.getMoney());
	}

	@Override
	public void onPayFail(int nCode) {
		
	}

	@Override
	public void onNo3rdExiterProvide() {
		
	}

	@Override
	public void onExit() {
		// onExit reports status 1, while onLogout reports 0 through the same logout_callback.
		NativeFuncHelper.logout_callback(1);
	}

	@Override
	public void onSdkExitCheck() {
		if(HGMainActivity.mMainActivity!=null)
		{
			Log.v("HLService","onSdkExitCheck");
			// Starts GameService with fixed extras (id 999, seconds 1000, tips "begin"), then
			// posts command 2002 to the main activity; both steps are skipped when there is no
			// main activity.
			Intent intent= new Intent();
	    	intent.setClass(HGMainActivity.mMainActivity,GameService.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    	Bundle extras = new Bundle();
	    	extras.putInt("id", 999);
	    	extras.putInt("seconds", 1000);
	    	extras.putString("tips", "begin");
	    	intent.putExtras(extras);

	    	HGMainActivity.mMainActivity.startService(intent);
			HGMainActivity.PostCmd(2002,0);
		}
	}

	@Override
	public void onLogout(int nCode) {
		NativeFuncHelper.logout_callback(0);
	}

	@Override
	public void ShowMyExit() {
		 ((HGMainActivity)HGMainActivity.mMainActivity).ShowMyExit();
	}

	@Override
	public void ExitProcess() {
		((HGMainActivity)HGMainActivity.mMainActivity).ExitProcess();
	}	
}
