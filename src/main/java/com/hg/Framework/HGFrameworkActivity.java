/*
 * Base activity that gets the game ready and then builds its screen. EnterGame loads the localized
 * exit strings and stores the resource and library paths. It then calls CheckUpdate, which starts
 * StartGameUpdateActivity. EnterGameReal builds a centered layout holding a tiny HGEditText under
 * an HGGLSurfaceView, sized by scaling the native standard size to the screen. ExtractRes compares
 * the stored resource version with the app's version code and may hand copying to
 * CopyResFilesActivity, finishing this activity. The static flags s_bExtract and s_bUpdate make
 * every later call to those two methods return false.
 */
package com.hg.Framework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hg.game.HGMainActivity;
import com.hg.game.StartGameUpdateActivity;
import com.rennonix.hg.SDKConstant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HGFrameworkActivity extends Activity {
	
	/**
	 * Serves both as the SharedPreferences file name and as the key of the int holding the
	 * resource version already extracted.
	 */
	static public final String STR_RES_RES_INTEGRITY = "res_intergrity";
	
    protected static boolean s_bExtract = false;
    protected static boolean s_bUpdate=false;
	public static boolean IsCHeckUpdate = false;
	
	public static int sW = 0;
    public static int sH = 0;
    
    /**
     * Reset to true on each create, and set to false when ExtractRes finishes this activity to
     * hand over to the copy activity.
     */
    public static boolean CanSystemExit = true;
    
	protected HGGLSurfaceView mGLView;
	protected boolean bInit = false;
    
    public String strappexitgametitle = "";
    public String strappexitgame = "";
    public String strappexitok = "";
    public String strappexitcancel = "";
    public String strWifiNot = "";
    public String strRes = "";
    public String strLib = "";
    
    static public native int GetSTDWidth();
    static public native int GetSTDHeight();
     
    static public native void SetSDKType(int nSDKType);
    
    static public native void UrlInit();
    
    static public native void StartGameUpdate();
    
    static public native void SetScreenRealWH(int w,int h);
    
    public boolean bStart = false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
    	CanSystemExit = true;

    }
	
	public HGGLSurfaceView getGLView()
	{
		return mGLView;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
	}
	
	public static int GetDeviceOrientation()
	{
		return 0;
	}
	
	public boolean ExtractRes(String sAssetsRes,String sDestResPath)
	{
		// Once set, this static flag makes every later call return false without copying, for the
		// life of the process.
		if(s_bExtract==true) return false;
		s_bExtract = true;
		HGMainActivity.OpenCommonWaitingDlg();
		SharedPreferences sp = this.getSharedPreferences(STR_RES_RES_INTEGRITY,MODE_PRIVATE);
		
		int nCurVer = 0;
		int currentRes = 0;
		
		CopyResFilesActivity.MainContext = this;
		boolean bIsAssets = IsAssetsContainRes(sAssetsRes);
		
		if(bIsAssets)
		{
			try
			{
				// currentRes stays 0 when the assets lack the resource folder or the lookup
				// throws, and the copy branch below then does nothing.
				currentRes = getVersionCode();
			}catch(Exception e){}
		}
		
		if (sp.contains(STR_RES_RES_INTEGRITY)) {
			try
			{
				nCurVer = sp.getInt(STR_RES_RES_INTEGRITY, 0);
			}catch(Exception e){}
		}
		
		// Copies when no version is stored (or 0 is stored) or the stored one is older than the
		// app's version code; stored 5 with version code 7 copies, stored 7 does not.
		if(nCurVer == 0 || (nCurVer != 0 && nCurVer<currentRes))
		{
			if(bIsAssets)
			{
				Intent intent1 = new Intent();
				intent1.putExtra("srcResPath",sAssetsRes);
				intent1.putExtra("destResPath",sDestResPath);
				intent1.putExtra("nCurVer",currentRes);
				CopyResFilesActivity.Maincls = getClass();
				intent1.setClass(this, CopyResFilesActivity.class);
				// The copy activity gets the target version in nCurVer. This activity finishes at
				// once, so true tells the caller not to go on.
				startActivityForResult(intent1,0);
				HGFrameworkActivity.CanSystemExit = false;
				finish();
				return true;
			}
		}
		return false;
	}

	// Returns true when the update activity has been started by this call
	public boolean CheckUpdate()
	{
		// A second call returns false, so EnterGame then returns true and the caller may enter the
		// game directly.
		if(s_bUpdate==true) return false;
		s_bUpdate = true;
		
		StartGameUpdateActivity.s_StartOnce = true;
		StartGameUpdateActivity.MainContext = this;
		// The native URL setup and SDK type are set before the update activity starts, so they are
		// in place when it runs.
		UrlInit();
        SetSDKType(SDKConstant.CUR_SDK_TYPE);
		
		Intent intent1 = new Intent();
		StartGameUpdateActivity.Maincls = getClass();
		intent1.setClass(this, StartGameUpdateActivity.class);
		startActivityForResult(intent1,HGMainActivity.R_UpdateFinish);

		return true;
	}
	
	public boolean EnterGameReal()
	{
		float stdwidth = GetSTDWidth();
		float stdheight = GetSTDHeight();
		
		float dwidthrate = sW / stdwidth;
		float dheightrate = sH / stdheight;
		
		// 18·w/h maps the aspect ratio onto a scale where 3:2 is 27 and 16:9 is 32. For 1920x1080,
		// 18·1920/1080 = 32, which is not above 32, so the larger of the two fit rates is used.
		// For 1280x960, it is 24, below 27, so the rate is 1280/960.0 ≈ 1.33.
		float nRate = 18.0f * sW / sH;		
		if(27.0f > nRate)
			nRate = sW / 960.0f;
		else
			if(nRate > 32.0f)
				nRate = dheightrate;
			else
				nRate = dwidthrate >= dheightrate? dwidthrate : dheightrate;
		
		// Truncated to whole pixels, so the view can be a pixel smaller than the exact scaled
		// size.
		int nW=(int)(stdwidth * nRate);
		int nH=(int)(stdheight * nRate);
		
		String sResPath = strRes;
		String sLibPath = strLib;

        // One LayoutParams instance, centered in its parent, sizes both the root linear layout and
        // the relative layout inside it.
        RelativeLayout.LayoutParams framelayout_params=  
                new RelativeLayout.LayoutParams(nW,nH);
        
        framelayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
		LinearLayout framelayout = new LinearLayout(this);  
		framelayout.setLayoutParams(framelayout_params);
		framelayout.setGravity(Gravity.CENTER);
		
        RelativeLayout mGLViewRL=new RelativeLayout(this);
        mGLViewRL.setLayoutParams(framelayout_params);
	  	
	    // A 10x10 field added before the GL view, so the GL view sits above it. It only exists to
	    // receive soft-keyboard input.
	    RelativeLayout.LayoutParams edittext_layout_params= 
	            new RelativeLayout.LayoutParams(10,10);
	    edittext_layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
		HGEditText edtInput = new HGEditText(this);
		edtInput.setLayoutParams(edittext_layout_params);	
		mGLViewRL.addView(edtInput);
			    
        mGLView = new HGGLSurfaceView(this);
        mGLViewRL.addView(mGLView);

		framelayout.addView(mGLViewRL);

        // initView must run before setTqRenderer, which reads the paths it stores. It must also
        // run before setTextField, which needs the TextInputWraper it creates.
        mGLView.initView(sResPath,sLibPath);
        mGLView.setTqRenderer(new HGRenderer());
        mGLView.setTextField(edtInput);
		
		HGWebAdapter.sharedInstance().SetGLSurfaceView(this, mGLView);
		HGWebAdapter.sharedInstance().setDestResPath(sResPath);
		HGSensorAdapter.sharedInstance().UseSensor(this);	
		setContentView(framelayout);
		// Reports the view size clamped to the screen, i.e. the smaller of scaled and real size on
		// each axis.
		SetScreenRealWH((sW>=nW?nW:sW),(sH>=nH?nH:sH));

		RelativeLayout.LayoutParams glviewlp=  
	               new RelativeLayout.LayoutParams(nW,nH);
		glviewlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mGLView.setLayoutParams(glviewlp);		
		
		bStart = true;
		return true;
	}
	
	public boolean EnterGame(String sResPath,String sLibPath)
    {
        // mHandler is created here, so showEditTextDialog can be used only after EnterGame has
        // run.
        s_bInit = true;
        mHandler = new HGHandler(this);
    	DynamicActivityId.InitActivityID(this);
    	strappexitgametitle = getString(DynamicActivityId.strid.str_appexitgametitle);
    	strappexitgame = getString(DynamicActivityId.strid.str_appexitgame);
    	strappexitok = getString(DynamicActivityId.strid.str_appexitok);
    	strappexitcancel = getString(DynamicActivityId.strid.str_appexitcancel);
    	strWifiNot = getString(DynamicActivityId.strid.str_wifinot);
    	
    	HGUpdateActivity.MainContext = this;
    	
    	strRes = sResPath;
    	strLib = sLibPath;
    	
    	// True only when this call did not start the update activity, which happens when
    	// CheckUpdate had already run.
    	return !CheckUpdate();
    }
	
	@Override
   protected void onStop() {
   	super.onStop();
   	
   	// SDK type 95 pauses and resumes the GL view in onPause/onResume. Every other type does it in
   	// onStop/onRestart, so each pair matches.
   	if(SDKConstant.CUR_SDK_TYPE != 95 && mGLView != null)
   		mGLView.onPause();
   }
	
	@Override
   protected void onPause() {
   	super.onPause();
   	
   	if(SDKConstant.CUR_SDK_TYPE == 95 && mGLView != null)
   		mGLView.onPause();
   }
	
	@Override
   protected void onRestart() {
   	super.onRestart();
   	
   	if(SDKConstant.CUR_SDK_TYPE != 95 && mGLView != null)
   		mGLView.onResume();
   }
	
	@Override
   protected void onResume() {
   	super.onResume();
   	
   	if(SDKConstant.CUR_SDK_TYPE == 95 &&mGLView != null)
   		mGLView.onResume();
   }
   
   
	private AssetManager mAssetManager = null;
	
	public int OpenAssetVerFile(String srcFile) throws IOException {
		mAssetManager = getAssets();
		InputStream input = mAssetManager.open(srcFile);
		BufferedInputStream inBuff = new BufferedInputStream(input);
		byte[] buf = new byte[1024];
		int len;
		len = (inBuff.read(buf));
		// A single read of up to 1024 bytes is taken as the whole file. The rest of the buffer
		// stays zero.
		buf[len] = 0;
		String strCurVersion =new String(buf);
		
		inBuff.close();
		input.close();
		
		// trim drops the zero bytes left in the buffer along with any whitespace, because they are
		// at or below space; "12\n" parses as 12.
		return Integer.parseInt(strCurVersion.trim());
	}
	
	public int OpenResVerFile(String srcFile) throws IOException
	{
		// 1000 is returned when the file is missing or its first two lines do not match the
		// expected layout.
		int ncurVersion = 1000;
		
		File fverfile = new File(srcFile);
		if(fverfile.exists())
		{
			FileInputStream inBuff = new FileInputStream(srcFile);
			byte[] buf = new byte[1024];
			int len;
			len = (inBuff.read(buf));
			buf[len] = 0;
			String strCurVersion =new String(buf);
			
			inBuff.close();
			
			// Expects CRLF-separated lines such as "[public]\r\nver=1234". The section is compared
			// case-insensitively, and the number after the first "=" of line two is parsed, giving
			// 1234.
			String[] strArray = strCurVersion.trim().split("\r\n");
			
			if(strArray.length >= 2)
			{
				String sSection = strArray[0].trim();
				String strLine = strArray[1].trim();
				if(sSection.equalsIgnoreCase("[public]"))
				{
					ncurVersion=Integer.parseInt(strLine.substring(strLine.indexOf("=")+1).trim());
				}
			}
		}
		return ncurVersion;
	}
  	
	private static HGHandler mHandler;
   	static boolean s_bInit=false;
   	  
   	private int getVersionCode() {
       // Stays 0 when the package lookup fails.
       int versionCode = 0;

       try {
           versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(),
                   0).versionCode;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }

       return versionCode;
   }
	   
//  for exit dialog   
  public void showExit() {
  }
  
  /** Detect the back button down event. */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
  	boolean bRet = false;
    // The back key goes to showExit instead of the superclass handler, and false is returned.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
    	showExit();    
    }
    else
    {
    	bRet = super.onKeyDown(keyCode, event);
    }
    return bRet;
  }    
       
    private boolean IsAssetsContainRes(String strSrcResPath) {
		String[] strResFiles;
		try {
 			// Listing a missing folder or a plain file gives an empty array, so only a folder with
 			// at least one entry counts.
 			strResFiles = getAssets().list(strSrcResPath);
 		} catch (IOException e) {
 			e.printStackTrace();
 			return false;
 		}
		
        if (strResFiles != null && strResFiles.length != 0) {
            return true;
        }
        else
        	return false;
	}
 
	static public void terminateProcess()
	{
		// Ends the process immediately, without running the remaining activity lifecycle
		// callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void showEditTextDialog(String pTitle,String pContent,int pMaxlength,
			boolean bIsMultiline,String pHint,int pInputMode,int pInputFlag,int pReturnType)
	{
		// Ignored while an edit box dialog is already showing. Otherwise the request is posted to
		// the handler as an EditBoxMessage.
		if(HGEditBoxDialog.bShowEdit == true)
			return;
		
		 Message msg = new Message(); 

		 msg.what = HGHandler.HANDLER_SHOW_EDITBOX_DIALOG; 
		
		 msg.obj = new HGHandler.EditBoxMessage(pTitle,pContent,pMaxlength,bIsMultiline,
					pHint,pInputMode,pInputFlag,pReturnType);

		 mHandler.sendMessage(msg); 
	}
}
