/*
 * A lazily created singleton that bridges game code to HGMainActivity and GameProxy.
 * setMainActivity must run before any method that touches mainActivity. Work that touches the UI
 * is posted with runOnUiThread. SDK requests are packed into Messages, with an SDKMsgParam payload
 * where needed, and queued through GameProxy.putMessage. Almost every method swallows its
 * exceptions, so a failure shows up only as a missing effect or a default return. Although it
 * extends Activity, getInstance builds it with new, so no Activity lifecycle runs for this
 * instance.
 */
package com.hg.game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;

import com.hg.Framework.DynamicActivityId;
import com.hg.newupdate.DownloadHelper;
import com.hg.sdk.GameProxy;
import com.hg.sdk.SDKMsgParam;
import com.rennonix.hg.SDKConstant;

public class GameHelper extends Activity{
	private static GameHelper uniqueInstance = null;
	/**
	 * These statics hold the latest arguments for the posted Runnables. A Runnable reads them when
	 * it runs, so it sees whatever the most recent call stored.
	 */
	private static int sScrOri = 0;
	private static int s_id = 0;
	private static int s_seconds = 0;
	private static String s_tips = "";
	
	// 游戏主控类
	private HGMainActivity mainActivity = null;
	private GameHelper(){
		
	}
	
	public static GameHelper getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new GameHelper();
		}
		return uniqueInstance;
	}
	
	public void setMainActivity( HGMainActivity activity){
		mainActivity = activity;
	}
	 
	/**
	 * Returns true even if posting fails. The purchase itself runs later on the UI thread, and its
	 * errors are dropped there.
	 */
	public boolean BuyProduct(final Product product){
		try {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						mainActivity.Pay(product);
					} catch (Exception e) {
					}
				}
			});
			return true;
		} catch (Exception e) {
		}
		return true;
	}
	
	public String getMemUse(){
		String szBriefMemory="";
		try {
			// Falls back to the empty string when the activity call throws.
			szBriefMemory=mainActivity.getDisplayBriefMemory();
		} catch (Exception e) {
		}
		return szBriefMemory;
	}
	
	public void ReStartApp(){
		try {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Schedules HGMainActivity to relaunch 800 ms from now, then finishes and
						// kills this process. The alarm is held by the system, so it survives the
						// kill and brings the app back.
						PendingIntent pendingIntent = PendingIntent.getActivity(
								mainActivity,
								0, new Intent(mainActivity, HGMainActivity.class),
								PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager mgr = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC, System.currentTimeMillis()+800, pendingIntent);

						// kill current process
						mainActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void ExitApp(){
		try {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						mainActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void SetScreenOrientation(int screenOrientation){
		try {
			sScrOri=screenOrientation;
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// 1 selects portrait; every other value, including 0, selects landscape.
						if(1 == sScrOri)
							mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						else
							mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void CloseSysPreWnd(){
		try {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						HGMainActivity.CloseCommonWaitingDlg();
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void SetNotification(int id,int seconds,String tips){	
		try {
			s_id=id;
			s_seconds=seconds;
			s_tips=tips;
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						mainActivity.SetNotification(s_id,s_seconds,s_tips);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	public void doCheckWifi(){
		try {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						mainActivity.CheckWifi();
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void DoLogin(final int nOpenLoginWnd){
		try {
			// These Do* methods run nothing themselves; GameProxy handles each message by its what
			// code, reading arg1 or an SDKMsgParam payload.
			Message msg=new Message();
			msg.what=GameProxy.MSG_LOGIN;
			msg.arg1=nOpenLoginWnd;
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {
		}
	}
	
	public void DoLogout(){
		try {
			Message msg=new Message();
			msg.what=GameProxy.MSG_LOGOUT;
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {
		}
	}
	
	public void DoPay(String goods,String order,int RMB_Fen){
		try {
			Message msg=new Message();
			msg.what=GameProxy.MSG_PAY;
			SDKMsgParam param=new SDKMsgParam();
			param.strParam1=goods;
			param.strParam2=order;
			// The price goes in nParam as an int, with goods in strParam1 and order in strParam2.
			param.nParam=RMB_Fen;
			msg.obj=param;
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {
		}
	}

	public void DoCharge(){
		try {
			Message msg=new Message();
			msg.what=GameProxy.MSG_DOCHARGE;
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {
		}
	}

	public void DoSetExtData(String strKey,String strVal){
		try {
			Message msg=new Message();
			msg.what=GameProxy.MSG_SETEXTRA;
			SDKMsgParam param=new SDKMsgParam();
			param.strParam1=strKey;
			param.strParam2=strVal;
			msg.obj=param;
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {
		}
	}	
	
	public void ShowCenter(){
		try {
			Message msg=new Message();
			msg.what=GameProxy.MSG_SHOWCENTER;
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {
		}
	}
	
	
	public int QuerySDKType(){
		int nRet=0;
		try {
			nRet=SDKConstant.CUR_SDK_TYPE;
		} catch (Exception e) {
		}
		return nRet;
	}
	

	public int GetSDKData(int nType){
		int nRet = 0;
		try{
			// Returns 0 when GameProxy throws, so callers cannot tell a failure from a real 0.
			nRet = GameProxy.getInstance().GetSDKData(nType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return nRet;
	}
    
	public void TakeAction(int nAction){
		try {
			Message msg=new Message();
			msg.what=GameProxy.MSG_TAKEACTION;
			SDKMsgParam param=new SDKMsgParam();
			param.nParam=nAction; 
			msg.obj=param; 
			GameProxy.getInstance().putMessage(msg);
		} catch (Exception e) {  
		}
	}
	
	public void getClipBoardText(){  
		try { 
			// Called directly on the caller's thread, not posted to the UI thread, unlike the
			// methods above. UpdateWaittingNotify below works the same way.
			mainActivity.getClipBoardText();
		} catch (Exception e) { 
		}
	}
	
	public void UpdateWaittingNotify(int nType,int Total,int cur){
		try {
			mainActivity.UpdateWaittingNotify(nType,Total,cur);
		} catch (Exception e) {  
		}
	}
	
	
	public void OpenHttpLink(final String strUrl) {		
		// An empty URL is ignored; any other value is opened with an ACTION_VIEW intent on the UI
		// thread.
		if(!"".equals(strUrl))
		{
			mainActivity.runOnUiThread(new Runnable() {   
				public void run() {   
					try { 
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
						mainActivity.startActivity(intent);
					} catch (Exception e) {   
					}
				}
			});
		}
	}
	
	public void OpenUrl(final String strUrl,boolean useOldUpdate){ 
		if (!strUrl.isEmpty()) {
			try {
				// The URL and mode are stored on mainActivity because the dialog callbacks read
				// them from there when the user responds.
				mainActivity.ToURL = strUrl;
				mainActivity.UseOldUpdate=useOldUpdate;
				mainActivity.runOnUiThread(new Runnable() {
					public void run() { 
						try {
							new AlertDialog.Builder(mainActivity)
									.setTitle(mainActivity.getString(DynamicActivityId.strid.str_oldupdate_downloadtitle))
									.setMessage(mainActivity.getString(DynamicActivityId.strid.str_oldupdate_versiontooold))
									.setPositiveButton(mainActivity.getString(DynamicActivityId.strid.str_oldupdate_confirm),  
											new DialogInterface.OnClickListener() { 
												// Confirm and cancel take the same path, so
												// dismissing the dialog still forces the update. In
												// old-update mode the URL opens externally and the
												// process exits. Otherwise DownloadHelper gets the
												// URL and MSG_FORCEUPDATE is queued.
												public void onClick( DialogInterface dialog,int which) {
													if (mainActivity.UseOldUpdate) {
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(mainActivity.ToURL));
														mainActivity.startActivity(intent);
														mainActivity.finish();
														android.os.Process.killProcess(android.os.Process.myPid());
													} else {
														DownloadHelper.getInstance().setDownload(true);
														DownloadHelper.getInstance().setDownloadUrl(mainActivity.ToURL);
														if (!mainActivity.ToURL.isEmpty()) {
															Message msg = new Message();
															msg.what = GameProxy.MSG_FORCEUPDATE;
															GameProxy.getInstance().putMessage(msg);
														}
													}
												}
											})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {  
											if (mainActivity.UseOldUpdate) {
												Intent intent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(mainActivity.ToURL));
												mainActivity.startActivity(intent);
												mainActivity.finish();
												android.os.Process.killProcess(android.os.Process.myPid());
											} else {
												DownloadHelper.getInstance().setDownload(true);
												DownloadHelper.getInstance().setDownloadUrl(mainActivity.ToURL);
												if (!mainActivity.ToURL.isEmpty()) {
													Message msg = new Message();
													msg.what = GameProxy.MSG_FORCEUPDATE;
													GameProxy.getInstance().putMessage(msg);
												}
											}
										}
				                     }).show();
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	public boolean checkHasHPDLost(){
		// Unlike its neighbours, this method has no try block, so exceptions from mainActivity
		// reach the caller.
		return mainActivity.checkHasHPDLost(); 
	}

	public void ExtraLostHPD( ){
		try {
			mainActivity.ExtraLostHPD();
		} catch (Exception e) {  
		}
	}
	
	public String getBundlID(){
		return DynamicActivityId.sBundlID;
	}
	
	
}
