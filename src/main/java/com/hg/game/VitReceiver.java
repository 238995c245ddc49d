/*
 * For each broadcast it receives, starts GameService with the extras id=1 and seconds=0. Any
 * exception from building the intent or from startService is printed and otherwise ignored.
 */
package com.hg.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class VitReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Intent backIntent = new Intent(context,GameService.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//FLAG_ACTIVITY_NEW_TASK 	如果没有task与新启动的Activity的目标affinity相同，则新建一个task。
			Bundle b = new Bundle();
			b.putInt("id", 1);
			b.putInt("seconds", 0);
			backIntent.putExtras(b);
			context.startService(backIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
