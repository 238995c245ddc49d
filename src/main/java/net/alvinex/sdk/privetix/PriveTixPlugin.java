/*
 * Connects the host SDK's plugin interface to the Aipaipay login and payment library. init reads
 * appid, dataKey and gameLaunchActivity from SDKControler's JSON and initializes Aipaipay once.
 * login runs a guarded auto-login, sometimes delayed, and its listener turns results into
 * SDKHelper events: 1 carries a user bundle and 2 carries a message. pay turns the server's pay
 * JSON into a PrePay, reports success as event 3 and shows a toast otherwise. mIsInit and
 * mIsLogining are the state shared across these calls, and exit passes 2 to a non-null listener's
 * onExit.
 */
package net.alvinex.sdk.privetix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Hashtable;

import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.api.IOnResultListener;
import net.alvinex.sdk.api.IExitGameListener;
import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.UserInfo;
import net.alvinex.sdk.api.common.DefaultSDKPlugin;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PriveTixPlugin extends DefaultSDKPlugin {
	private String mAppId;
	private String mDataKey;
	private String mGameLaunchActivity;
	/**
	 * Set only by initSDK. It keeps Aipaipay.initialize from running twice, whether init or login
	 * gets there first.
	 */
	private boolean mIsInit;
	/**
	 * True from the start of login until a login result arrives. While it is set, further login
	 * calls return immediately.
	 */
	private boolean mIsLogining;

	public PriveTixPlugin(Context ctx){
		super(ctx);
	}
	
	@Override
	public boolean init(){
		// getString throws when any of the three keys is absent, and the catch turns that into
		// false. A context that is neither an Activity nor an Application still returns true and
		// leaves initialization to login.
		String jsonString = SDKControler.getSDKParmas();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			mAppId = jsonObj.getString("appid");
			mDataKey = jsonObj.getString("dataKey");
			mGameLaunchActivity = jsonObj.getString("gameLaunchActivity");
			if(mContext instanceof Activity){
				Application application = ((Activity)mContext).getApplication();
				initSDK(application);
			}else if(mContext instanceof Application){
				initSDK((Application)mContext);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void initSDK(Application application) {
		if(!mIsInit){
			Bundle appConfigData = new Bundle();
			appConfigData.putString("com.zhwsdk.appid", mAppId);
			appConfigData.putString("com.zhwsdk.gameactivity", mGameLaunchActivity);
			appConfigData.putString("com.zhwsdk.datakey", mDataKey);
			Aipaipay.initialize(application, appConfigData);
			mIsInit = true;
		}
	}
	
	@Override
	public void login(Activity activity) {
		if(mIsLogining){
			return;
		}
		mIsLogining = true;
		// If init has not yet run initSDK, initialization happens just below and the auto-login is
		// postponed by 2000 ms. Otherwise it is posted with no delay.
		long delay = 0;
		if(!mIsInit){
			//还没有初始化好，所以要延时
			delay = 2000;
		}
		
		initSDK(activity.getApplication());
		// new Handler() binds to the calling thread's Looper, so login must be called from a
		// thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Aipaipay.loginAuto(onLoginResultListener);
			}
		}, delay);
	}
	
	IOnResultListener onLoginResultListener = new IOnResultListener(){
		@Override
		public void onResult(Bundle result) {
			int resultCode = result.getInt("result_code");
			if(resultCode == 1){//登录失败
				String failReason = result.getString("result_data");
				SDKHelper.sendEvent(2, SDKHelper.toMsgBundle(failReason));
			}
			else if(resultCode == 0){//登录成功
				handleLoginSucessResult(result);
			}
			// Cleared for every result code, including codes other than 0 and 1, so a later login
			// can start again.
			mIsLogining = false;
		}
	};
	
	private void handleLoginSucessResult(Bundle result) {
		final String resultString = result.getString("result_data");
		int loginType = result.getInt("result_type");
		if(loginType == 1){
			//通知服务器游戏开始
			Aipaipay.gameStart();
		}
		// A null result_data sends no event, so the caller hears of neither success nor failure.
		if(resultString != null){
			try {
				JSONObject json = new JSONObject(resultString);
				final String sid = json.optString("uid", "");
				// The SDK id is joined to the uid with an underscore: SDK id "px" and uid "42"
				// give "px_42". A missing uid yields "px_".
				String userid = SDKControler.getSDKPlugin().getSdkId() + "_" + sid;
				final UserInfo ui = new UserInfo(sid, userid, "", "", "", "");
				SDKControler.setCurrentUser(ui);
				
				// The cmd 2101 request, carrying {"uniquekey": uid}, runs on its own thread. The
				// success event below is sent without waiting for that request.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Hashtable<String, Object> paramsTable = new Hashtable<String, Object>();
						JSONObject params = new JSONObject();
						try {
							params.put("uniquekey", sid);
						} catch (JSONException e) {
						}
						paramsTable.put("cmd", 2101);
						paramsTable.put("infojson", params.toString());
						SDKHelper.request(paramsTable);
					}
				}).start();
				
				Bundle data = SDKHelper.toUserBundle(ui);
				SDKHelper.sendEvent(1, data);
			} catch (JSONException e) {
				e.printStackTrace();
				SDKHelper.sendEvent(2, SDKHelper.toMsgBundle("登录异常."));
			}
		}
	}

	/**
	 * Handles pay results. Code 1 shows result_data in a toast, 0 goes to handlePaySucessResult, 2
	 * shows a cancel toast, and other codes are ignored. Toasts are posted through the Activity's
	 * UI thread but built with the plugin's context.
	 */
	class OnPayResultListener implements IOnResultListener {
		private Activity activity;
	    
	    OnPayResultListener(Activity act){
	    	this.activity = act;
	    }
	    
	    @Override
	    public void onResult(Bundle result) {
	        int type = result.getInt("result_code");
	        if(type == 1){//支付失败
	        	
	        	final String failReason = result.getString("result_data");
	        	activity.runOnUiThread(new Runnable() {
	                public void run() {
	                    // Concatenating with "" turns a null reason into the text "null" instead
	                    // of throwing.
	                    Toast.makeText(mContext, failReason + "", Toast.LENGTH_SHORT).show();
	                }
	            });
	        	
	        }
	        else if(type == 0){//支付成功
	            handlePaySucessResult(activity, result);
	        }
	        else if(type == 2){//取消支付
	        	activity.runOnUiThread(new Runnable() {
	                public void run() {
	                    Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
	                }
	            });
	        }
	    }
	}
	
	@Override
	public void pay(Activity activity, final PayParams  payParams) {
		String content = payParams.getServerPayData();
		// Empty or null server data makes pay return without calling any listener.
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject jsonObject = new JSONObject(content);
				String thirdOrderId = jsonObject.optString("thirdOrderId", "");
				String product = jsonObject.optString("product", "");
				String productName = jsonObject.optString("productName", "");
				String product_description = jsonObject.optString("product_description", "");
				// price and final_price are read as numbers and truncated to int, so 6.99 becomes
				// "6". Missing or non-numeric values become "0".
				String newPrice = String.valueOf(jsonObject.optInt("price", 0));
				String num = jsonObject.optString("num", "");
				String final_price = String.valueOf(jsonObject.optInt("final_price", 0));
				String server = jsonObject.optString("server", "");
				String serverName = jsonObject.optString("serverName", "");
				String ext = jsonObject.optString("ext", "");
				String user = jsonObject.optString("user", "");
				String goodsThumb = jsonObject.optString("goodsThumb", "");
				long time = jsonObject.optLong("time", 0);
				String sign = jsonObject.optString("sign", "");
				
				PrePay prePay = new PrePay(product, num, final_price, time, thirdOrderId, productName,
						product_description, newPrice, server, serverName, ext, goodsThumb, user, sign);
				prePay.startPay(new OnPayResultListener(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void handlePaySucessResult(Activity activity, Bundle result) {
		final String resultData = result.getString("result_data");
		Log.d("111", "pay success. resultData=" + resultData);
		if(resultData != null){
			try {
				// The parsed object is not used. Parsing only decides whether event 3 is sent or
				// the error toast is shown.
				JSONObject json = new JSONObject(resultData);
				SDKHelper.sendEvent(3, SDKHelper.toOutOrderIdBundle());
			} catch (JSONException e) {
				activity.runOnUiThread(new Runnable() {
	                public void run() {
	                    Toast.makeText(mContext, "支付出错.", Toast.LENGTH_SHORT).show();
	                }
	            });
			}
		}
	}
	
	@Override
	public void exit(Activity activity, Bundle params,
			IExitGameListener listener) {
		//默认总是执行退出
		if(listener != null){
			//下面通知接口调用者要做退出的操作
			listener.onExit(2);
		}
	}
	
	@Override
	public void onGameEvent(int type, Bundle params) {
	}
	
	/**
	 * Appends one character per pass until the string is 32 characters long. Each character is a
	 * random int modulo 10 plus 48, which is the character code of '0'.
	 */
	public String getRandomPwd(){
		SecureRandom rd = new SecureRandom();
		int digitPosition;
		char digit;
		String n = "";
		do{
			digitPosition = Math.abs(rd.nextInt()) % 10 + 48;
			digit = (char)digitPosition;
			n += digit;
		}while(n.length() < 32);
		return n;
	}
}
