/*
 * Copies one asset entry to a file path in 4096-byte chunks. If the target already exists, it is
 * kept unless overlay is true; with overlay it is deleted and written again. Errors are printed
 * and swallowed, so callers get no signal of success or failure.
 */
package qualeren.sharep.asset;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    private static final String TAG = AssetCopier.class.getName();

    private AssetManager assets;
    public AssetCopier(AssetManager am) {
        assets = am;
    }

    /**
     * The asset is opened before the target is checked, so a missing asset returns early without
     * touching the file system.
     */
    public void copyAsset(String from, final String to, boolean overlay) {
        InputStream is = null;
        try {
            is = assets.open(from);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File target = new File(to);
        if(target.exists()) {
            if(overlay == false) {
                try {
                    // This early return comes before the try/finally below, so the asset stream
                    // has to be closed here.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            target.delete();
        }
        Log.d(TAG, "copy " + from + " to " +to);
        FileOutputStream os = null;
        try {
            target.createNewFile();
            // The false argument applies the executable and readable bits for all users, not only
            // the owner.
            target.setExecutable(true, false);
            target.setReadable(true, false);
            os = new FileOutputStream(target);
            byte buffer[] = new byte[4096];
            int byteread = 0;
            while ((byteread = is.read(buffer)) > 0) {
                os.write(buffer, 0, byteread);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
