/*
 * Presents an add-on's resources, assets, class loader, theme and package info, while the package
 * name, activity starts and other system services come from the host base context it wraps.
 * initialize must run before the getters that read mPackageInfo or mResources, because the
 * no-argument constructor leaves them null. clone makes a second wrapper over the same add-on
 * state, attached to another base context.
 */
package com.privetix.hostsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PackageContext extends ContextThemeWrapper {
	private static final String TAG = PackageContext.class.getName();

	private PackageManager mPackageManager;
	private ClassLoader mClassLoader;
	private Resources.Theme mTheme = null;
	private Context mBase;

	private PackageInfo mPackageInfo;

	private Resources mResources;
	private String mPackageName = "";

	public PackageContext() {
		mPackageInfo = null;
		mResources = null;
		mClassLoader = null;
	}

	/**
	 * Shares the references rather than duplicating them; mBase and mPackageManager are not
	 * copied, so clone attaches a base and getPackageManager builds a manager on first use.
	 */
	public PackageContext(PackageContext context) {
		mPackageInfo = context.mPackageInfo;
		mResources = context.mResources;
		mClassLoader = context.mClassLoader;
		mTheme = context.mTheme;
		mPackageName = context.mPackageName;
	}

	public void initialize(Context base, PackageInfo packageInfo,
			Resources res, ClassLoader classLoader, String addonApkPath) {
		mPackageInfo = packageInfo;
		mResources = res;
		mClassLoader = classLoader;

		// Must come first: it sets mBase, which the package manager wrapper below reads.
		attachBaseContext(base);

		// The add-on's own name is kept before the PackageInfo is changed to report the host's; an
		// add-on "x.addon" in host "x.host" leaves getAddonPackageName() as "x.addon" and
		// packageInfo.packageName as "x.host".
		if (packageInfo != null) {
			mPackageName = packageInfo.packageName;
			packageInfo.packageName = base.getPackageName();
		}
		mPackageManager = new AddonPackageManager(mBase.getPackageManager(),
				mPackageInfo, mPackageName);

	}

	public PackageContext clone(Context base) {
		PackageContext newPdkContext = new PackageContext(this);
		newPdkContext.attachBaseContext(base);
		return newPdkContext;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Kept separately so the delegating methods below reach the base directly.
		mBase = newBase;
	}

	@Override
	public Context getBaseContext() {
		return super.getBaseContext();
	}

	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		return mPackageInfo.applicationInfo;
	}

	@Override
	public AssetManager getAssets() {
		return mResources.getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		return mClassLoader;
	}

	@Override
	public Resources getResources() {
		return mResources;
	}

	@Override
	public Object getSystemService(String name) {
		// The inflater is cloned onto this context, so inflated layouts resolve resources and
		// theme through the add-on rather than the host.
		if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
			return ((LayoutInflater) mBase
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.cloneInContext(this);
		} else {
			return super.getSystemService(name);
		}
	}

	public static int selectDefaultTheme(int curTheme, int targetSdkVersion) {
		return selectSystemTheme(curTheme, targetSdkVersion, Resources
				.getSystem().getIdentifier("Theme", "style", "android"),
				Resources.getSystem().getIdentifier("Theme_Holo", "style",
						"android"), Resources.getSystem().getIdentifier(
						"Theme_DeviceDefault", "style", "android"));
	}

	/**
	 * A nonzero theme is returned unchanged; for 0, targetSdkVersion below 11 picks orig, 11 to 13
	 * picks holo, and 14 or more picks deviceDefault, so 0 with target 13 gives holo.
	 */
	public static int selectSystemTheme(int curTheme, int targetSdkVersion,
			int orig, int holo, int deviceDefault) {
		if (curTheme == 0) {
			if (targetSdkVersion < 11) {
				curTheme = orig;
			} else if (targetSdkVersion < 14) {
				curTheme = holo;
			} else {
				curTheme = deviceDefault;
			}
		}
		return curTheme;
	}

	@Override
	public Resources.Theme getTheme() {
		// Built once and cached until changeResources clears it; if reflection fails, the resource
		// id stays 0 when the style is applied.
		if (mTheme == null) {
			int mThemeResource = 0;
			try {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
					mThemeResource = Resources.getSystem().getIdentifier(
							"Theme", "style", "android");
				} else {
					Method m = mBase.getClass().getMethod("getThemeResId");
					Object rv = m.invoke(mBase);
					mThemeResource = ((Integer) rv).intValue();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			mTheme = mResources.newTheme();
			mTheme.applyStyle(mThemeResource, true);
		}

		return mTheme;
	}

	@Override
	public String getPackageCodePath() {
		return super.getPackageCodePath();
	}

	@Override
	public String getPackageName() {
		// Callers see the host's package name here; the add-on's own name is returned by
		// getAddonPackageName.
		return mBase.getPackageName();
	}

	public String getAddonPackageName() {
		return mPackageName;
	}

	@Override
	public void startActivity(Intent intent) {
		mBase.startActivity(intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		mBase.startActivities(intents, options);
	}

	@Override
	public PackageManager getPackageManager() {
		// Rebuilt on demand because clone does not copy the manager.
		if (mPackageManager == null) {
			mPackageManager = new AddonPackageManager(
					mBase.getPackageManager(), mPackageInfo, mPackageName);
		}
		return mPackageManager;
	}

	public void changeResources(Resources res) {
		// Clearing the cached theme makes the next getTheme build it from the new resources.
		mTheme = null;

		mResources = res;
	}

}
