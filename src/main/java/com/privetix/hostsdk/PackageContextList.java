/*
 * Keeps a static registry that maps each add-on APK path to its Context, and looks up resource ids
 * in that add-on by reflecting on its generated R classes. getResId finds the add-on's Context,
 * loads the nested R class for the resource type through that Context's class loader, and reads
 * the named static int field. The package holding R is searched for once per APK path and kept in
 * sMapRPackageName, so later lookups skip the search. put must come before any lookup for a path,
 * or getResId returns 0.
 */
package com.privetix.hostsdk;

import android.content.Context;

import com.privetix.protocols.common.Utils;

import java.util.HashMap;

public class PackageContextList {

	private static HashMap<String, Context> sMapPackageContext = new HashMap<String, Context>();
	/**
	 * APK path to the package found to hold R; only successful searches are stored, and the entry
	 * serves every resource type.
	 */
	private static HashMap<String, String> sMapRPackageName = new HashMap<String, String>();

	public static Context get(String addonApkPath) {
		return sMapPackageContext.get(addonApkPath);
	}

	public static void put(String addonApkPath, Context context) {
		sMapPackageContext.put(addonApkPath, context);
	}

	public static void remove(String addonApkPath) {
		sMapPackageContext.remove(addonApkPath);
		// Both maps are cleared so a new APK at the same path triggers a fresh search.
		sMapRPackageName.remove(addonApkPath);
	}

	public static int getResId(String packageName, String addonApkPath, String resType, String resName) {
		int ret = 0;

		Context context = get(addonApkPath);
		if (context != null) {
			ClassLoader classLoader = context.getClassLoader();

			Class<?> RClazz = null;
			String RPackageName = sMapRPackageName.get(addonApkPath);
			if (RPackageName == null) {
				RPackageName = packageName;

				// Strip trailing package segments until an R class is found
				RClazz = getRClass(classLoader, RPackageName, resType);
				// The loop ends when an R class loads or when Utils.getFileNameNoEx returns the
				// name unchanged; each failed try prints a stack trace from getRClass.
				while (RClazz == null) {
					String newRPackageName = Utils.getFileNameNoEx(RPackageName);
					if (newRPackageName.equals(RPackageName)) {
						break;
					}
					RPackageName = newRPackageName;
					RClazz = getRClass(classLoader, RPackageName, resType);
				}

				if (RClazz != null) {
					sMapRPackageName.put(addonApkPath, RPackageName);
				}
			} else {
				// The cached package is reused even for a resource type never tried there, so a
				// missing R$type here yields 0 without a new search.
				RClazz = getRClass(classLoader, RPackageName, resType);
			}

			if (RClazz != null) {
				try {
					// getField finds only public fields, and getInt(null) reads a static field;
					// any failure leaves ret at 0, which is also what a missing context or R class
					// returns.
					ret = RClazz.getField(resName).getInt(null);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Same lookup as the overload above, but the search starts from the context's own package
	 * name: the add-on's for an add-on context, which reports the host's as its package name.
	 */
	public static int getResId(String addonApkPath, String resType, String resName) {
		int ret = 0;

		Context context = get(addonApkPath);
		if (context != null) {
			ClassLoader classLoader = context.getClassLoader();

			Class<?> RClazz = null;
			String RPackageName = sMapRPackageName.get(addonApkPath);
			if (RPackageName == null) {
				RPackageName = context instanceof PackageContext ? ((PackageContext) context).getAddonPackageName()
						: context.getPackageName();

				// Strip trailing package segments until an R class is found
				RClazz = getRClass(classLoader, RPackageName, resType);
				while (RClazz == null) {
					String newRPackageName = Utils.getFileNameNoEx(RPackageName);
					if (newRPackageName.equals(RPackageName)) {
						break;
					}
					RPackageName = newRPackageName;
					RClazz = getRClass(classLoader, RPackageName, resType);
				}

				if (RClazz != null) {
					sMapRPackageName.put(addonApkPath, RPackageName);
				}
			} else {
				RClazz = getRClass(classLoader, RPackageName, resType);
			}

			if (RClazz != null) {
				try {
					ret = RClazz.getField(resName).getInt(null);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	private static Class<?> getRClass(ClassLoader classLoader, String RPackageName, String resType) {
		Class<?> RClazz = null;
		try {
			// Nested classes load by binary name, so package "com.a.b" with type "layout" loads
			// "com.a.b.R$layout"; null is returned when absent.
			RClazz = classLoader.loadClass(RPackageName + ".R$" + resType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return RClazz;
	}

}
