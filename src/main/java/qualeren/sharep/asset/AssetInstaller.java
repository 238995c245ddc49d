/*
 * Installs a fixed set of bundled files from one context's assets into another context's storage.
 * src supplies the AssetManager and dst supplies the paths. Each listed name under the "shareplus"
 * asset folder is copied into dst's share directory, and whitelist.json is then copied under dst's
 * cache directory.
 */
package qualeren.sharep.asset;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

public class AssetInstaller {
    private static final String TAG = AssetInstaller.class.getName();

    public static void install(Context dst, Context src) {
        // Defaults to overwriting any files already installed.
        install(dst, src, true);
    }
	public static void install(Context dst, Context src, boolean overlay) {
        // Returns before any directory is created, so older devices get no files at all.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Log.e(TAG, "android version: " + Build.VERSION.SDK_INT + " not supported");
            return;
        }
        StoragePaths storagePaths = new StoragePaths(dst);
        AssetCopier copier = new AssetCopier(src.getAssets());
        Log.d(TAG, "overlay = " + overlay);
        String assetsArray[] = {"conv",
                                "qtfs",
                                "libxmedia.so",
                                "libmediaplus.so",
                                "top_logo.png",
                                "bottom_logo.png",
                                "libomxcodec.so",
        };
        for(String asset : assetsArray)
        {
            String from = "shareplus" +"/" +asset;
            // getShareDir creates the share folder on first use, so it exists before the first
            // copy.
            String to = storagePaths.getShareDir() + "/" + asset;
            copier.copyAsset(from, to, overlay);
        }
        String from = "shareplus" +"/whitelist.json";
        // cacheFileFor turns "shareplus/whitelist.json" into <cache>/shareplus/whitelist.json;
        // mkdirs creates the shareplus folder because copyAsset does not create parent
        // directories.
        String to = StoragePaths.cacheFileFor(dst, from);
        new File(to).getParentFile().mkdirs();
        copier.copyAsset(from, to, overlay);
    }
}
