/*
 * Resolves a context's files, cache and lib directories once, in the constructor, and derives
 * other paths from them. The cache directory is created if missing. The "shareplus" share
 * directory under files is created on demand by every getShareDir or ensureShareDir call.
 * cacheFileFor is a static helper that does not use instance state.
 */
package qualeren.sharep.asset;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StoragePaths {
    private String libDir = "";
    private String filesDir = "";
    private String cacheDir = "";

    public StoragePaths(Context context) {
        initPaths(context);
    }

    public String getFilesDir() {
        return filesDir;
    }

    public String getLibDir() {
        return libDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getShareDir() {
        return ensureShareDir();
    }

    /**
     * mkdir creates only the last level, which works because filesDir already exists. The
     * permissions (writable by the owner only, executable by all) are applied only when the folder
     * is newly created.
     */
    public String ensureShareDir() {
        String shareDir = filesDir + "/shareplus";
        File file = new File(shareDir);
        if(file.exists() == false) {
            file.mkdir();
            file.setWritable(true, true);
            file.setExecutable(true, false);
        }
        return shareDir;
    }

    /**
     * filesDir must be set before libDir, because libDir is derived from it.
     */
    private void initPaths(Context context) {
        setFilesDir(context.getApplicationContext().getFilesDir().getAbsolutePath());

        setCacheDir(context.getApplicationContext().getCacheDir().getAbsolutePath());
        // Canonicalizing resolves the "..": for example /data/data/pkg/files/../lib becomes
        // /data/data/pkg/lib. If canonicalization fails, libDir keeps its initial value.
        setLibDir(filesDir + "/../lib");
    }

    private void setFilesDir(String dir) {
        filesDir = dir;
    }

    private void setCacheDir(String dir) {
        cacheDir = dir;
        File file = new File(dir);
        if(file.exists() == false) {
            file.mkdir();
        }
    }

    private void setLibDir(String dir) {
        File file = new File(dir);
        try {
            libDir = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on runs of slashes and appends each piece to the cache directory, so "a//b/c.json"
     * becomes <cache>/a/b/c.json. Nothing is created on disk.
     */
    public static String cacheFileFor(Context context, String path) {
        String[] parts = path.split("/+");
        File d = context.getCacheDir();
        for(int i =0 ; i < parts.length ; ++i) {
            d = new File(d, parts[i]);
        }
        return (d != null) ? d.getAbsolutePath() : null;
    }
}
