package com.privetix.protocols;

import android.app.Activity;
import android.content.Context;

public interface IAddonActivity {

	/**
	 * 初始化插件Activity对象
	 * @param context 插件Context
	 * @param containerActivity 容器Activity
	 */
	public void setContainerActivity(Context context, Activity containerActivity);
	
	/**
	 * Returns the Context given to setContainerActivity, as its own doc names it the addon
	 * Context.
	 */
	public Context getPackageContext();
	
	/**
	 * 容器Activity Getter
	 * @return 容器Activity
	 */
	public Activity getContainerActivity();
	
}
