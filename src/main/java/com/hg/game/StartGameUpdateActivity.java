/*
 * Shows an update-progress screen and, after a 3 s delay, runs HGFrameworkActivity.StartGameUpdate
 * on a background HandlerThread. Progress reaches the UI through the static m_handler, keyed by
 * message code. Codes 2, 3, 5 and 6 set a status text; 4 shows byte counts and a stage text chosen
 * from the percentage; 17 shows a failure text. Code 1 finishes the activity with result
 * R_UpdateFinish and the original intent. The back key opens a confirm dialog whose positive
 * button finishes this activity and MainContext, then kills the process.
 */
package com.hg.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.Framework.DynamicActivityId;
import com.hg.Framework.HGFrameworkActivity;

public class StartGameUpdateActivity extends Activity {

	public ProgressBar mProgressDetailBar=null;
	public TextView mProgressText=null;
	public TextView m_text=null;
	
	public static Context MainContext=null;
	public static Class<?> Maincls=null;
	public static boolean s_StartOnce = false;
	private boolean mIsThreadRunning=false;
	
	private UpdateHandler mUpdateHandler=null;
	private Intent data=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		data=this.getIntent();
		
 
		// A value of 1 selects portrait; every other value selects landscape.
		if (HGFrameworkActivity.GetDeviceOrientation() == 1) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		}
		 
		else {
			 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		this.setContentView(DynamicActivityId.MainQuery("startgame_update","layout"));
		 
		//初始化PowerManager
		PowerManager pm =(PowerManager)this.getSystemService(Context.POWER_SERVICE);
		Resources resources = HGMainActivity.mMainActivity.getResources();
		String pkname = HGMainActivity.mMainActivity.getPackageName();
		mProgressText = (TextView)findViewById(DynamicActivityId.Query(this, "detailPercentNew", "id"));
		m_text = (TextView)findViewById(DynamicActivityId.id.cp_startupdatetextView1); 
		
		// Built in onCreate with no Looper argument, so it binds to the UI thread and
		// handleMessage may touch views. Any exception while updating views is caught and ignored,
		// leaving the previous text in place.
		m_handler=new Handler(){

			   @Override
			    public void handleMessage(Message msg){
				   try {
					   
			        switch (msg.what){   	
	
			        case  1:
			         	ReturnMainView();
			        	break;
		
			        case 2:
			        	if(m_text!=null) m_text.setText(getString(DynamicActivityId.strid. str_update_checkversion)+"");
						if(mProgressText!=null)	mProgressText.setText("");
						break;
		
			        case 3:
 						if(m_text!=null) m_text.setText(getString(DynamicActivityId.strid. str_update_getserverlist )+"");
		  				if(mProgressText!=null) mProgressText.setText("");
						break;
		
			        case 4:
		  				// arg1 is the total size and arg2 the amount so far, both formatted as
		  				// byte counts by GetFormatTime.
		  				int total = msg.arg1;
		  				int cur = msg.arg2;
			  			mProgressText.setText( getString(DynamicActivityId.strid. str_update_downloadprocess )+""+GetFormatTime(cur)+"/"+GetFormatTime(total) );
			  			int iLoadRate = 0;
			  			if (total > 0) {
			  				// cur*100L is computed in long, so sizes above about 21 MB cannot
			  				// overflow int: cur=30,000,000 and total=60,000,000 give 50. A total
			  				// of 0 or less leaves the rate at 0.
			  				iLoadRate = (int) (cur*100L / total);
			  			}
			  			
			  			// Each threshold is an inclusive upper bound, checked in order: 50 passes
			  			// 45 and lands in the <=65 branch, and a rate of 0 shows the 5% text.
			  			if (iLoadRate<=5) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_5p )+""); 
			  			} else if (iLoadRate<=20) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_20p )+"");
			  			} else if (iLoadRate<=40) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_40p )+""); 
			  			} else if (iLoadRate<=45) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_45p )+""); 
			  			} else if (iLoadRate<=65) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_65p )+"");
			  			} else if (iLoadRate<=85) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_85p )+""); 
			  			} else if (iLoadRate<=90) {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_90p )+""); 
			  			} else {
			  				m_text.setText(getString(DynamicActivityId.strid. str_update_biger90p )+"");
			  			}
			  			
						 break;
		
			        case 5:
			        	m_text.setText(getString(DynamicActivityId.strid. str_update_getnewestdownload)+"");
		  				mProgressText.setText("");
						break;
		
			        case 6:
			        	m_text.setText(getString(DynamicActivityId.strid. str_update_getannouncement)+"");
		  				mProgressText.setText("");
						break;
			         
			        case 17:
			        	if(m_text!=null) m_text.setText(getString(DynamicActivityId.strid. str_update_getfailed )+"");
			        	break;
			       
			        }
				   }catch(Exception e){
					    
				   }
			        super.handleMessage(msg);
			    }
		};
		
		if(mIsThreadRunning == false){
			HandlerThread handlerThread = new HandlerThread("threadhandler");
			handlerThread.start();
			// UpdateHandler runs on the HandlerThread's looper, so the runnable, and the blocking
			// StartGameUpdate call inside it, runs off the UI thread after 3000 ms.
			mUpdateHandler = new UpdateHandler(handlerThread.getLooper());
			mUpdateHandler.postDelayed(runnable, 3000);
		}
		
		mIsThreadRunning=true; 
	}
	
	
	/**
	 * Formats a byte count with decimal units (1000, not 1024) and two decimals: 1,500,000 gives
	 * "1.50MB", 2,048 gives "2.05KB", 999 gives "999.00Byte". String.format uses the default
	 * locale, so the decimal separator can be a comma.
	 */
	public String GetFormatTime(int dSize)
	{
		String strRet="";
		if(dSize>=1000000)
		{
			strRet= String.format("%.2fMB", dSize*1.0f/1000000.0f);
		}
		else if(dSize>=1000)
		{
			strRet=String.format("%.2fKB",dSize*1.0f/1000.0f);
		}
		else
		{
			strRet = String.format("%.2fByte",dSize*1.0f);
		}
		return strRet;
	}
	
	/**
	 * Static, and reassigned by each onCreate; the runnable posts every UI update through it.
	 */
	public static Handler m_handler=null;
	
	  /**
	   * Adds nothing but a constructor that takes a Looper, letting the handler be bound to the
	   * update thread.
	   */
	  private class UpdateHandler extends Handler 
	  {      
		  		public UpdateHandler(Looper looper) 
		  		{            
		  			super(looper);        
		  		}  
	  }
	 
	  
	  
	  /**
	   * Runs StartGameUpdate synchronously and ignores any exception from it. If checkHasHPDLost
	   * reports true, it sends code 17 and calls ExtraLostHPD. On every path it then sends code 1,
	   * so the failure text is shown only until the UI thread processes the finish message.
	   * removeCallbacks drops any still-queued copy of this runnable.
	   */
	  public Runnable runnable = new Runnable()
	  {  
		  
		   	@Override
		   	public void run() {  
		   	        try{   
		   	        	HGFrameworkActivity.StartGameUpdate();
		   	        }catch(Exception e){
		   	        	 
		   	        }
		   	        
		   	        if(GameHelper.getInstance().checkHasHPDLost()){
						Message msg=new Message();
						msg.what=17;
						m_handler.sendMessage(msg);
						mUpdateHandler.removeCallbacks(runnable);
		   	        	GameHelper.getInstance().ExtraLostHPD();
		   	        }
		   	        
		            Message msg=new Message();
					msg.what=1;
					m_handler.sendMessage(msg);
					mUpdateHandler.removeCallbacks(runnable);
		   	  }
	  }; 
	  
	  // StartGameUpdateActivity.MainContext需要你把主Activity的this付值
	  protected void ReturnMainView()
	  {
		  // The caller receives R_UpdateFinish together with the intent that started this
		  // activity.
		  setResult(HGMainActivity.R_UpdateFinish,data);
		  finish();		  
	  }
	  
	  @Override
	  protected void onDestroy(){
		  // Drops the pending runnable if the activity is destroyed within the 3 s delay, and ends
		  // the update thread.
		  mUpdateHandler.removeCallbacks(runnable);
		  mUpdateHandler.getLooper().quit();
		  super.onDestroy();
	  }
	  
	  @Override
	  protected void onPause(){
		  super.onPause();
		  // 取消永不熄屏
		  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  }
	  
	  @Override
	  protected void onResume(){
		  super.onResume();
		  // 不让电话进入睡眠 
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
	  }

	  /**
	   * The positive button finishes this activity, then casts MainContext to Activity and
	   * finishes it, so MainContext must hold an Activity by then; it then kills this process. The
	   * negative button and any other button do nothing here beyond the dialog's own dismissal.
	   */
	  DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            switch (which){
	                case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出程
	                	  finish();
	          	          ((Activity)MainContext).finish();
	          	       android.os.Process.killProcess(android.os.Process.myPid());
	
	                    break;
	                case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
	                    break;
	                default:
	                    break;
	            }
	        }
	    }; 
		  
		  /**
		   * Returns false for every key, reporting the event as not handled, including after the
		   * back-key dialog is shown.
		   */
		  @Override
		  public boolean onKeyDown(int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_BACK){
					AlertDialog isExit = new AlertDialog.Builder(this).create();
					isExit.setTitle(this.getString(DynamicActivityId.strid. str_update_outdlg_title)+"");
					isExit.setMessage(this.getString(DynamicActivityId.strid. str_update_outdlg_cancle)+"");
					// setButton and setButton2 assign the positive and negative buttons, which the
					// listener's BUTTON_POSITIVE and BUTTON_NEGATIVE cases handle.
					isExit.setButton(this.getString(DynamicActivityId.strid. str_update_outdlg_btn_confirm)+"",listener);
					isExit.setButton2(this.getString(DynamicActivityId.strid. str_update_outdlg_btn_cancle)+"",listener);
					isExit.show(); 
				}

				return false;
			 
		 }
 
}
