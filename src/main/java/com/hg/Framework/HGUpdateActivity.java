package com.hg.Framework;

import android.app.Activity;
import android.content.Context;

/**
 * Update screen of the framework; the game keeps its main activity here and updates through
 * StartGameUpdateActivity.
 */
public class HGUpdateActivity extends Activity {
	/**
	 * Static, so it outlives this activity; null until set.
	 */
	public static Context MainContext = null;
}
