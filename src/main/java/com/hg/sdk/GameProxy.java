/*
 * Wraps one SDKAn_Base behind a lazily created singleton so game code reaches the platform SDK
 * through a single entry point. Most methods forward to m_sdk only when IsInit() reports true, and
 * catch and log any exception, so calls made before initialization, or calls that fail inside the
 * SDK, become no-ops or return defaults. applicateInit sets the init flag and installs a
 * LocUserListener that routes SDK events back to native code. putMessage lets other threads queue
 * login, pay and similar requests, which the handler replays against HGMainActivity.mMainActivity.
 */
package com.hg.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hg.game.HGMainActivity;
import com.hg.newupdate.DownloadActivity;
import com.hg.sdksupport.ISDKCallBack;
import com.hg.sdksupport.SDKPay;
import com.hg.sdksupport.SDKUser;
import com.hg.sdksupport.SDKUserListener;
import com.rennonix.hg.SDKAn_Base;

//GameProxy，给游戏主程序使用
public class GameProxy {
	private static GameProxy m_uniqueInstance=null;

	/**
	 * Built together with the proxy, so m_sdk exists even before applicateInit; only the init flag
	 * gates its use.
	 */
	private SDKAn_Base m_sdk = new SDKAn_Base();

	public static GameProxy getInstance(){
		if(m_uniqueInstance==null){
			m_uniqueInstance = new GameProxy();
		}
		return m_uniqueInstance;
	}
	
	private static final String TAG = "SDKPROXY";
	
	/**
	 * Codes read from Message.what in GameProxyHandler; MSG_PAY, MSG_SETEXTRA and MSG_TAKEACTION
	 * also need an SDKMsgParam in Message.obj.
	 */
	public static final int MSG_LOGIN = 0;
	public static final int MSG_LOGOUT = 1;
	public static final int MSG_PAY = 2;
	public static final int MSG_DOCHARGE = 3;

	public static final int MSG_SETEXTRA = 4;
	public static final int MSG_SHOWCENTER = 5;
	public static final int MSG_TAKEACTION = 6;
	public static final int MSG_FORCEUPDATE = 7;
	
	/**
	 * A Handler built without a Looper attaches to the Looper of the thread that first initializes
	 * GameProxy, so queued requests run on that thread rather than on the sender's thread.
	 */
	private static Handler m_handler = new GameProxyHandler();
	
	private static class GameProxyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed fall through and are ignored.
			switch(msg.what){
			case MSG_PAY:
				// obj must be an SDKMsgParam with goods in strParam1, order in strParam2 and the
				// amount in nParam; any other object or null throws here, because handleMessage
				// has no catch.
				SDKMsgParam param = (SDKMsgParam)msg.obj;
				GameProxy.getInstance().pay(param.strParam1, param.strParam2, param.nParam);
				break;
			case MSG_DOCHARGE:
				GameProxy.getInstance().doCharge();
				break;
			case MSG_LOGIN:
				// arg1 becomes nOpenLoginWnd, and the activity comes from
				// HGMainActivity.mMainActivity rather than from the message.
				GameProxy.getInstance().login(HGMainActivity.mMainActivity,msg.arg1, "login");
				break;
			case MSG_LOGOUT:
				GameProxy.getInstance().logout(HGMainActivity.mMainActivity,"logout");
				break;	
			case MSG_SETEXTRA:
				SDKMsgParam extraParam = (SDKMsgParam)msg.obj;
				GameProxy.getInstance().setExtraData(extraParam.strParam1, extraParam.strParam2);
				break;
			case MSG_SHOWCENTER:
				GameProxy.getInstance().ShowCenter(HGMainActivity.mMainActivity);
				break;
			case MSG_TAKEACTION:
				SDKMsgParam actionParam = (SDKMsgParam)msg.obj;
				// Only nParam is used, as the action code.
				GameProxy.getInstance().TakeAction(HGMainActivity.mMainActivity,actionParam.nParam);
				break;
			case MSG_FORCEUPDATE:
				// Force update bypasses the SDK and opens DownloadActivity from the main activity.
				Intent target = new Intent(HGMainActivity.mMainActivity,DownloadActivity.class);
				HGMainActivity.mMainActivity.startActivity(target);
				break;
			}
			super.handleMessage(msg);
		}
	}
	
    /**
     * Only enqueues the message; the work runs later in GameProxyHandler, so the caller gets no
     * result back.
     */
    public void putMessage(Message msg)
    {
    	try{
    		m_handler.sendMessage(msg);
    	}catch(Exception e){
        	Log.e(TAG, "putMessage catch exception");
    	}
    }
    public void setOutBundle(Bundle outState) {
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.setOutBundle( outState);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "setOutBundle catch exception");
    	}
	}

	/**
	 * Returns an empty Bundle rather than null when the SDK is not initialized or the call throws.
	 */
	public Bundle getOutBundle() {
		try{
    		if(m_sdk.IsInit()){
    			return m_sdk.getOutBundle();
    		}
    	}catch(Exception e){
        	Log.e(TAG, "setOutBundle catch exception");
    	}
		return new Bundle();
	}
    
    /**
     * SetInit(true) runs before m_sdk.applicateInit, so the flag is set even if that call throws.
     * initCB is not called here; LocUserListener invokes it from onInitEnd.
     */
    public void applicateInit( Context activity, ISDKCallBack initCB ){
    	try{
    		if(!m_sdk.IsInit()){
    			m_sdk.SetInit(true);
    			SDKUserListener userCB = new LocUserListener( initCB );
    			m_sdk.applicateInit(activity, userCB);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "applicateInit catch exception");
    	}
    }
    
    /**
     * Skips the IsInit check and logs nothing; returns false when the call throws.
     */
    public boolean onLauchFirstAnimationEnd( Context con , ISDKCallBack initCB ) {
    	boolean isAnd = false;
    	try{
	    	if( m_sdk!=null ) {
	    		isAnd = m_sdk.onLauchFirstAnimationEnd(con, initCB);
	    	}
    	} catch(Exception e){
    	}
    	return isAnd;
    }

    public void applicateDestroy( Context activity ){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.applicateDestroy(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "applicateDestroy catch exception");
    	}
    }
   
    /**
     * This method and applictionAttachContext have no IsInit check, so they can reach the SDK
     * before applicateInit.
     */
    public void applicationCreate( Context app ){
    	try{
			m_sdk.applicationCreate(app);
    	}catch(Exception e){
        	Log.e(TAG, "applicationCreate catch exception");
    	}
    }

    public void applictionAttachContext( Context base ){
		try{
			m_sdk.applictionAttachContext(base);
		}catch(Exception e){
			Log.e(TAG, "applictionAttachContext catch exception");
		}
	}
    
    /**
     * Returns null both when the SDK is not initialized and when getUser throws.
     */
    public SDKUser getUser(){
    	SDKUser resU=null; 
    	try{
    		if(!m_sdk.IsInit()){
    			resU=null;
    		}else{
    			resU=m_sdk.getUser();
    		}
    	}catch(Exception e){
        	Log.e(TAG, "getUser catch exception");
    	}
    	return resU;
    }
    
    public void onCreate(Context activity){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onCreate(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onCreate catch exception");
    	}
    }
    
    public void onStop(Context activity){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onStop(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onStop catch exception");
    	}
    }
    
    public void onDestroy(Context activity){
    	try{
	    	if(m_sdk.IsInit()){
	    		m_sdk.onDestroy(activity);
	    	}
    	}catch(Exception e){
        	Log.e(TAG, "onDestroy catch exception");
    	}
    }
    
    public void TakeAction(Context activity,int nAction){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.TakeAction(activity, nAction);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onDestroy catch exception");
    	}
    }
    
    /**
     * Has no IsInit check; yields 0 when GetData throws.
     */
    public int GetSDKData(int nType){
    	int nRes=0;
    	try{
	    	nRes=m_sdk.GetData(nType);
    	}catch(Exception e){
        	Log.e(TAG, "GetSDKData catch exception");
    	}
    	return nRes;
    }
    
    public void onPause(Context activity){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onPause(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onPause catch exception");
    	}
    }
    
    public void onStart(Context activity){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onStart(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onStart catch exception");
    	}
    }
    
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onActivityResult(activity, requestCode, resultCode, data);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onActivityResult catch exception");
    	}
    }
    
    public void onRestart(Context activity){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onRestart(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onRestart catch exception");
    	}
    }
    
    public void onResume(Context activity){
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.onResume(activity);
    		}
    	}catch(Exception e){
        	Log.e(TAG, "onResume catch exception");
    	}
    }
    
    /**
     * The login result is not returned here; it arrives through the SDKUserListener set up in
     * applicateInit.
     */
    public void login(Context activity,int nOpenLoginWnd,String Param){
    	try{
	    	if(m_sdk.IsInit()){
	    		m_sdk.login(activity,nOpenLoginWnd, Param);
	    	}
    	}catch(Exception e){
        	Log.e(TAG, "login catch exception");
    	}
    }

    public void logout(Context activity,String Param){
    	try{
	    	if(m_sdk.IsInit()){
	    		m_sdk.logout(activity,Param);
	    	}
    	} catch(Exception e){
        	Log.e(TAG, "logout catch exception");
    	}
    }
    
    public void ShowCenter(Context activity){
    	try{
	    	if(m_sdk.IsInit()){
	    		m_sdk.ShowCenter(activity);
	    	}
    	} catch(Exception e){
        	Log.e(TAG, "ShowCenter catch exception");
    	}
    }
    
    public void doCharge()
    {
    	try{
    		if(m_sdk.IsInit()){
    			m_sdk.doCharge();
    		}
    	}catch(Exception e)
    	{
        	Log.e(TAG, "doCharge catch exception");
    	}
    }
    
    /**
     * Forwards nRMB_Fen, goods and order unchanged, with no range or empty-string check.
     */
    public void pay(String goods,String order,int nRMB_Fen){
    	try{
	    	if(m_sdk.IsInit()){
	    		m_sdk.pay(goods,order,nRMB_Fen);
	    	}
    	} catch(Exception e){
        	Log.e(TAG, "pay catch exception");	
    	}
    }
    
    public void setExtraData(String key,String val){
    	try{
	    	if(m_sdk.IsInit()){
	    		m_sdk.setExtraData(key,val);
	    	}
    	} catch(Exception e){
        	Log.e(TAG, "setExtraData catch exception");	
    	}
    }
   
    /**
     * Follows the same null rules as getUser.
     */
    public SDKPay getSDKPay(){
    	SDKPay resP=null;
    	try{
    		if(!m_sdk.IsInit()){
    			resP=null;
    		}else{
    			resP=m_sdk.getSDKPay();
    		}
    	}catch(Exception e){
        	Log.e(TAG, "getSDKPay catch exception");
    	}
    	return resP;
    }
    
}
