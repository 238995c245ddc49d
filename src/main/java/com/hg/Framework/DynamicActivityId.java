package com.hg.Framework;

import android.content.Context;
import android.util.Log;

import com.hg.game.HGMainActivity;

import java.lang.reflect.Field;

/**
 * Finds the app's resources by name, so that the code needs no generated R class.
 */
public class DynamicActivityId {
	/**
	 * Holds the package name once InitActivityID has run.
	 */
	public static String sBundlID = "";

	/** String ids, one field per string, named str_ + the string's name. */
	public static class strid {
		public static int str_appexitgametitle, str_appexitgame, str_appexitok, str_appexitcancel, str_wifinot;
		public static int str_oldupdate_downloadtitle, str_oldupdate_versiontooold, str_oldupdate_confirm;
		public static int str_update_checkversion, str_update_getserverlist, str_update_downloadprocess;
		public static int str_update_5p, str_update_20p, str_update_40p, str_update_45p, str_update_65p,
				str_update_85p, str_update_90p, str_update_biger90p;
		public static int str_update_getnewestdownload, str_update_getannouncement, str_update_getfailed;
		public static int str_update_outdlg_title, str_update_outdlg_cancle, str_update_outdlg_btn_confirm,
				str_update_outdlg_btn_cancle;
	}

	/** View ids, one field per view, named as the view. */
	public static class id {
		public static int cp_startupdatetextView1;
	}

	/** Returns 0 when the package has no resource of that name and type. */
	public static int Query(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** Looks up in the main activity, so it works before InitActivityID. */
	public static int MainQuery(String name, String type) {
		return Query(HGMainActivity.mMainActivity, name, type);
	}

	/**
	 * Until this runs, every strid and id field reads 0.
	 */
	public static void InitActivityID(Context context) {
		sBundlID = context.getPackageName();
		try {
			// Drops the four-character "str_" prefix: str_wifinot gets the id of string wifinot.
			for (Field f : strid.class.getFields())
				f.setInt(null, Query(context, f.getName().substring(4), "string"));
			// View ids use the field name unchanged.
			for (Field f : id.class.getFields())
				f.setInt(null, Query(context, f.getName(), "id"));
		} catch (IllegalAccessException e) {
			Log.e("hotgame", "InitActivityID " + e);
		}
	}
}
