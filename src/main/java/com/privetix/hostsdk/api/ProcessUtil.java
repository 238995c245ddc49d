/*
 * Finds the current process name and whether it differs from the package name, which is how the
 * bus tells the main process from the others. Both answers are cached in static fields once found.
 */
package com.privetix.hostsdk.api;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class ProcessUtil
{
	private static String sProcessName = null;

	public static String getProcessName(Context context)
	{
		if (sProcessName==null){
			int pID = android.os.Process.myPid();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
			PackageManager pm = context.getPackageManager();
			while (iterator.hasNext())
			{
				ActivityManager.RunningAppProcessInfo info = iterator.next();
				try
				{
					if (info.pid == pID)
					{
						// The lookup throws when the process name is not an installed package
						// name, for example "pkg:remote", and the catch skips that process. For
						// such a process the method returns null and searches again on the next
						// call.
						pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
						sProcessName = info.processName;
						return sProcessName;
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		return sProcessName;
	}

	private static boolean isAnotherProcess = false;
	private static boolean callIsAnotherProcess = false;

	public static boolean isAnotherProcess(Application context)
	{
		if (callIsAnotherProcess){
			return isAnotherProcess;
		}
		callIsAnotherProcess = true;
		String processName = getProcessName(context);
		// A null name counts as another process, and the answer is cached even then.
		if (processName!=null && processName.equalsIgnoreCase(context.getPackageName())){
			isAnotherProcess = false;
		} else {
			isAnotherProcess = true;
		}
		return isAnotherProcess;
	}
}
