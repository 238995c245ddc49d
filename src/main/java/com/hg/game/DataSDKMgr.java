/*
 * Wraps TalkingData game analytics behind a lazily created singleton. Init must run first: it
 * builds a channel label from CUR_SDK_TYPE and reads the app id from manifest meta-data. Login
 * records account data that UpLevel later reuses. Every method catches its own exceptions, so a
 * failed analytics call never reaches the caller.
 */
package com.hg.game;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hg.sdk.GameProxy;
import com.rennonix.hg.SDKConstant;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

// 收集 数据SDK

public class DataSDKMgr {

	private static DataSDKMgr mDataSDKMgr = null;
	/**
	 * Set by Login and read back by UpLevel, so UpLevel depends on Login having run first.
	 */
	private String _account;
	private String _servername;
	private String _userID;

	private DataSDKMgr() {

	};

	public static DataSDKMgr getInstance() {
		if (mDataSDKMgr == null) {
			mDataSDKMgr = new DataSDKMgr();
		}
		return mDataSDKMgr;
	}

	public void Init(Activity mainActivity) { 
		 
		try {
			String channel = "an_";
			// Known SDK types map to a name. Any other type falls back to its number, e.g. 42
			// gives "an_42". Case 36 gives "an__wyx", because its suffix already starts with an
			// underscore.
			switch (SDKConstant.CUR_SDK_TYPE) {
			case 10:// 小米
				channel += "xiaomi";
				break;
			case 11:// 当乐
				channel += "downjoy";
				break;
			case 8:// UC
				channel += "uc";
				break;
			case 9:
				channel += "baidu_duoku";
				break;
			case 22:
				channel += "yyh"; 
				break; 
			case 23:// PPS
				channel += "pps"; 
				break; 
			case 7:// 360
				channel += "360";
				break; 
			case 14:// 安智
				channel += "anzhi"; 
				break; 
			case 15:
				channel += "mzw";
				break;
			case 37:// 搜狗 
				channel += "sogou";
				break; 
			case 21:// 8849
				channel += "hl8849"; 
				break;
			case 38:
				channel += "game3g"; 
				break;
			case 25:
				channel += "am";
				break; 
			case 36:// 网易
				channel += "_wyx"; 
				break;
			case 39:
				channel += "sy37x"; 
				break;
			default:
				channel += String.valueOf(SDKConstant.CUR_SDK_TYPE);
			}
			PackageManager pm = mainActivity.getPackageManager();
			ApplicationInfo pi;
			pi = pm.getApplicationInfo(mainActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key makes getString return null, which the next check replaces. If the
			// manifest has no meta-data at all, the call throws and the catch skips TalkingData
			// init.
			String tdAppID = pi.metaData.getString("talkingdata_appid");
			if (tdAppID == null || tdAppID.isEmpty()) { 
				tdAppID="YOUR_TALKINGDATA_APP_ID";   
			}
			TalkingDataGA.init(mainActivity, tdAppID, channel);
			Log.i("tips","tc="+channel);
		} catch (Exception e) { 
			e.printStackTrace();
		} 
	}
 

	public void Login(String account, String serverName, String userID,
			int accountType, boolean bNewCreate) {  
		try {
			_account = account;
			_servername = serverName;
			_userID = userID;
			TDGAAccount tdaccount = TDGAAccount.setAccount(account);
			// The type is chosen by enum ordinal. An out-of-range index throws after setAccount
			// has run, so the name, type and server are not set.
			TDGAAccount.AccountType tdaccountType = TDGAAccount.AccountType.values()[accountType];
			tdaccount.setAccountName(userID);
			tdaccount.setAccountType(tdaccountType);
			tdaccount.setGameServer(serverName);
		} catch (Exception e) {

		} 
	}

	public void CustonmEvent(String eventName) {
		try {
			// The map stays empty, so the event is sent with no parameters.
			Map<String, Object> map = new HashMap<String, Object>();    

			TalkingDataGA.onEvent(eventName, map);
			
		} catch (Exception e) {

		}
	}

	public void UpLevel(int level) {
		try {
			TDGAAccount tdaccount = TDGAAccount.setAccount(_account);
			tdaccount.setLevel(level);
			// Besides TalkingData, the level is passed to GameProxy as "roleLevel" extra data, and
			// then action 8880 is triggered.
			GameProxy.getInstance().setExtraData("roleLevel",String.valueOf(level));
			GameProxy.getInstance().TakeAction(HGMainActivity.mMainActivity, 8880);
		} catch (Exception e) {
 
		}
	}

	public void PayOrderApply(String payName, double rmb, double emoney,
			String ordernumber, int level, String productDesc, String payType) {
		try {
			// The currency is always "CNY". The order number is the key that PayOrderSuf later
			// passes to onChargeSuccess, so both calls need the same value.
			TDGAVirtualCurrency.onChargeRequest(ordernumber, payName, rmb,
					"CNY", emoney, payType);
		} catch (Exception e) {
 
		}
	}

	public void PayOrderSuf(String payName, double rmb, double emoney,
			String ordernumber, int level, String productDesc, String payType) {
		try {
			TDGAVirtualCurrency.onChargeSuccess(ordernumber);
		} catch (Exception e) {
 
		}
	}

	/**
	 * Meant to be called from the activity's own onResume, paired with onPause below, so
	 * TalkingData can track sessions.
	 */
	public void onResume(Activity page) {
		try {
			TalkingDataGA.onResume(page);
		} catch (Exception e) {
 
		}
	}

	public void onPause(Activity page) {
		try {
			TalkingDataGA.onPause(page);
		} catch (Exception e) {
			
		}
	}
}
