/*
 * Builds the class loader and Resources for one add-on APK or dex path so its code and resources
 * can be used from the host. load creates a DexClassLoader and, from the same path, a Resources
 * built on a new AssetManager. The no-argument constructor leaves both getters returning null
 * until load is called.
 */
package com.privetix.hostsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.privetix.protocols.common.Reflection;

import dalvik.system.DexClassLoader;

public class PackageLoader {

	private static final String TAG = PackageLoader.class.getName();
	private Context mContext = null;
	private Resources mResources = null;
	private DexClassLoader mClassLoader;

	public PackageLoader() { }

	public PackageLoader(Context context, String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
		mContext = context;
		mResources = null;
		// Calling load again replaces both the class loader and the resources.
		load(context, dexPath, optimizedDirectory, libraryPath, parent);
	}

	public void load(Context context, String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
		mClassLoader = new DexClassLoader(dexPath, optimizedDirectory, libraryPath, parent);
		mResources = (new DexResourceLoader(context, dexPath)).getResources();
	}

	public ClassLoader getClassLoader() {
		return mClassLoader;
	}

	public Resources getResources() {
		return mResources;
	}

	public static class DexResourceLoader {

		private Context mContext;
		private String mDexPath;
		private Resources mResources;

		public DexResourceLoader(Context context, String dexPath) {
			mContext = context;
			mDexPath = dexPath;
			mResources = null;

			init();
		}

		public void init() {
			Resources superRes = mContext.getResources();

			String ASSET_MANAGER = "android.content.res.AssetManager";

			// Load the dex file's resources through a fresh AssetManager
			AssetManager assetManager = (AssetManager) Reflection.newInstance(ASSET_MANAGER);
			// addAssetPath is hidden from the public SDK, so it is called through reflection to
			// add the APK's resources to the new AssetManager.
			Reflection.invoke(assetManager, "addAssetPath", new Class[] { String.class }, mDexPath);

			// The host's display metrics and configuration are reused, so density and locale
			// qualifiers resolve as they do for the host.
			mResources = new Resources(assetManager,
					superRes.getDisplayMetrics(),
					superRes.getConfiguration());
		}

		public Resources getResources() {
			return mResources;
		}

	}

}
