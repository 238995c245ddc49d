/*
 * Acts as a pass-through launcher. On first run it sets a preference flag and broadcasts a request
 * for a home-screen shortcut. It then stores the display's long and short edges in
 * HGFrameworkActivity's static sW and sH. Finally it starts HGMainActivity in a new task with this
 * activity's intent extras and finishes itself, so it does not stay on the back stack.
 */
package com.hg.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.hg.Framework.DynamicActivityId;
import com.hg.Framework.HGFrameworkActivity;

public class LaunchActivity extends Activity{
	private ImageView mImageBg = null;
	private String nextImageBgName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("hotgame", "onCreate launch");
		 
		super.onCreate(savedInstanceState);
		setContentView(DynamicActivityId.Query(this, "launch", "layout"));
		
		// create a shortcut on first launch
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The flag is set and committed before AddShortcut runs, so a later launch skips the
		// broadcast even if AddShortcut throws.
		if (!sharedPreferences.getBoolean("first_createshortcut", false)) { 
			Editor editor = sharedPreferences.edit(); 
			editor.putBoolean("first_createshortcut", true); 
			editor.commit(); 
			AddShortcut(this); 
		};
		
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// sW always gets the longer edge and sH the shorter, whatever the current rotation: a
		// portrait reading of 1080x1920 gives sW=1920 and sH=1080.
		HGFrameworkActivity.sW = (metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels);
		HGFrameworkActivity.sH = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels;
		
		// start HGMainActivity
 		Intent intent = new Intent(this,HGMainActivity.class);
 		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 		// Carries over whatever extras started this activity, so HGMainActivity receives them
 		// unchanged.
 		intent.putExtras(this.getIntent());
 		startActivity(intent);
 		
 		// Finishing right after startActivity keeps back navigation from returning to this empty
 		// launcher.
 		this.finish();
 		 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) { 
	}

	/**
	 * Builds a launcher-category intent for the package's launch component and wraps it in an
	 * INSTALL_SHORTCUT broadcast. The icon and label are resolved by name through
	 * DynamicActivityId.Query rather than generated resource constants. The "duplicate" extra set
	 * to false asks the launcher not to add a second copy. The method returns true on every path
	 * that does not throw.
	 */
	private boolean AddShortcut(Activity activity){ 
		String className = activity.getClass().getName();

		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN); 
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		shortcutIntent.setComponent(launchIntent.getComponent()); //this's the mainactivity
		 
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
 		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(activity,  DynamicActivityId.Query(this, "hg_hl_icon", "drawable"));
 		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); 
 		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(  DynamicActivityId.Query(this, "app_name", "string") ));
 		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource); 
 		intent.putExtra("duplicate", false); 
 		activity.sendBroadcast(intent); 
 		return true; 
	}
	 
}
