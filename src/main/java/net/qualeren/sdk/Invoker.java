package net.qualeren.sdk;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.privetix.recnow.RecNow;

import net.qualeren.sdk.shareplus.util.ImageHelper;
import net.qualeren.sdk.shareplus.util.MetaDataHelper;
import qualeren.sharep.asset.AssetInstaller;
import qualeren.sharep.lifecycle.GameLifecycleCallbacks;
import qualeren.sharep.update.AppInfo;

/**
 * Sets the recording kit up for the application: reads and checks the privetix.* meta-data, has the
 * configured game activity's lifecycle reach SharePlus, installs the kit's files and hands the
 * helpers their context. The listener hears 0 on success and -1 when the meta-data is missing or
 * incomplete.
 */
public class Invoker {
    private static final String TAG = Invoker.class.getName();

    public static void initializeWithApplication(Application application, Class<?> myPushEventClass) {
        initializeWithApplication(application, myPushEventClass, null);
    }

    public static void initializeWithApplication(Application application, Class<?> myPushEventClass,
                                                 RecNow.OnInitListener onInitListener) {
        Log.d(TAG, "initialize, push event class: " + myPushEventClass);
        Bundle meta = MetaDataHelper.loadMetadata(application);
        int result = -1;
        // When the meta-data is missing or incomplete, nothing is registered or installed, and the
        // listener hears -1.
        if (meta != null && MetaDataHelper.checkRequiredKeys(meta)) {
            // Registered on the application, so it sees activities created from now on, not ones
            // already running.
            application.registerActivityLifecycleCallbacks(new GameLifecycleCallbacks(meta));
            AssetInstaller.install(application, application);
            // Sets AppInfo.appId, which FileNameUtil puts into every kit file name.
            AppInfo.init(application);
            ImageHelper.setContext(application);
            result = 0;
        }
        if (onInitListener != null) {
            // Called on the caller's thread, after all setup above has finished.
            onInitListener.onInit(result);
        }
    }
}
