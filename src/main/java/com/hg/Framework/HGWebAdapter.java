/*
 * Process-wide singleton that opens remote or local pages in an HGWebDlg on the UI thread and
 * forwards web events to the GL thread. SetGLSurfaceView must run first: the open calls do nothing
 * without an activity. An empty URL or path is ignored.
 */
package com.hg.Framework;

import android.app.Activity;

public class HGWebAdapter {
	private Activity mainActivity = null;
	protected HGGLSurfaceView mGLView;
	static private HGWebAdapter instance = new HGWebAdapter();
	
	private String strDestResPath;
	private HGWebDlg mWebDlg;
	private HGWebAdapter(){
		
	}
	
	static public HGWebAdapter sharedInstance()
	{
		return instance;
	}
	
	public void SetGLSurfaceView(Activity context,HGGLSurfaceView view){
		mainActivity = context;
		mGLView = view;
	}

	public void setDestResPath(String DestResPath){
		strDestResPath = DestResPath;
	}
	
	public void openWeb(String strUrl,String strTitle){
		if (mainActivity != null) {
			if (!"".equals(strUrl)) {
				// 打开URL
				final String strURLText = strUrl;
				final String strTitleText = strTitle;
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Each open builds a new dialog. mWebDlg keeps only the latest one, which
						// showWeb shows again.
						mWebDlg = new HGWebDlg(mainActivity);
						mWebDlg.show();
						mWebDlg.loadURL(strURLText, strTitleText);

					}
				});
			}
		}
	}
	
	public void openLocalWeb(String strFilePath,String strTitle){
		if (mainActivity != null) {
			if (!"".equals(strFilePath)) {
				// 打开URL
				String strURL = strDestResPath+"/" + strFilePath;
				strURL = "file://" + strURL.replaceAll("//", "/");
				final String strURLText = strURL;
				
				final String strTitleText = strTitle;
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						mWebDlg = new HGWebDlg(mainActivity);
						mWebDlg.show();
						mWebDlg.loadURL(strURLText, strTitleText);

					}
				});
			}
		}
	}
	public void showWeb(){
		// Does nothing until one of the open calls has created a dialog.
		if(mWebDlg != null){
			mWebDlg.show();
		}
	}
	
	/**
	 * Called on the GL thread through TQWebEvent2JniCall, and its result is discarded there.
	 */
	static public int TQWebEvent(int nEventID, int wParam, int lParam){
		
		return 0;
	}
	
	private int mnEventID;
	private int mwParam;
	private int mlParam;
	 public int TQWebEvent2JniCall(int nEventID, int wParam, int lParam)
	 {
		 
		 // The fields keep the latest call's values; the GL thread is handed each call's own
		 // arguments, so a second call before it runs loses nothing.
		 mnEventID = nEventID;
		 mwParam = wParam;
		 mlParam = lParam;
			
		 mGLView.queueEvent(new Runnable(){
				public void run() {
					TQWebEvent(nEventID, wParam, lParam);                    
				}
			});
				
		 return 0;
	 }
}
