/*
 * Stand-in for the device's loading of APK files: Robolectric keeps what it loaded from an APK
 * path for the whole run, so an APK replaced at the same path (the add-on's install, upgrade and
 * update) still read as the old one. This Robolectric shadow of android.content.res.ApkAssets
 * forgets a path whose file changed since it was loaded, as a device reads the file anew.
 * Registered in src/test/resources/robolectric.properties (shadows=).
 */
package standin;

import android.content.res.ApkAssets;
import android.content.res.loader.AssetsProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.res.android.ApkAssetsCache;
import org.robolectric.shadows.ShadowArscApkAssets9;

@Implements(value = ApkAssets.class, isInAndroidSdk = false)
public class ShadowFreshApkAssets extends ShadowArscApkAssets9 {
    private static final Map<String, String> loaded = new HashMap<>();

    @Implementation(minSdk = 30)
    protected static long nativeLoad(int format, String path, int flags, AssetsProvider assetsProvider) throws IOException {
        // one load at a time: another thread must not take the old ApkAssets while this one forgets it
        synchronized (loaded) {
            File file = new File(path);
            // A file replaced by one of the same length and modification time still reads as the
            // old one, unlike on a device.
            String stamp = file.lastModified() + "/" + file.length();
            String before = loaded.put(path, stamp);
            if (before != null && !before.equals(stamp)) {
                try {
                    Field f = ApkAssetsCache.class.getDeclaredField("cachedApkAssetsPtrs");
                    f.setAccessible(true);
                    ((Map<?, ?>) f.get(null)).keySet().removeIf(k -> path.equals(((ApkAssetsCache.Key) k).path()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return ShadowArscApkAssets9.nativeLoad(format, path, flags, assetsProvider);
        }
    }
}
