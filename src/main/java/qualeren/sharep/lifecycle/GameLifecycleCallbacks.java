/*
 * Logs every activity transition in the application. Created, resumed, paused and destroyed events
 * are also forwarded to a GameActivityHandler built from the "game-activity" entry of a metadata
 * Bundle. Without that entry, the class only logs.
 */
package qualeren.sharep.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class GameLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = GameLifecycleCallbacks.class.getName();

    /**
     * Null when the metadata lacks the key; every forwarding method checks for it first.
     */
    private GameActivityListener delegate = null;

    public GameLifecycleCallbacks(Bundle meta)
    {
        // meta must not be null. The key is read a second time only after the first read proved it
        // present.
        if (meta.getString("game-activity") != null)
        {
            this.delegate = new GameActivityHandler(meta.getString("game-activity"));
        } else
        {
            Log.e(TAG, "not specify game activity. bundle:" + meta.toString());
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate: " + activity.getClass().getName());
        if (this.delegate != null)
            this.delegate.onActivityCreated(activity, savedInstanceState);
    }

    /**
     * Started, stopped and save-state events are only logged, because the listener has no methods
     * for them.
     */
    public void onActivityStarted(Activity activity)
    {
        Log.d(TAG, "onStarted: " + activity.getClass().getName());
    }

    public void onActivityResumed(Activity activity)
    {
        Log.d(TAG, "onResumed: " + activity.getClass().getName());
        if (this.delegate != null)
            this.delegate.onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity)
    {
        Log.d(TAG, "onPaused: " + activity.getClass().getName());
        if (this.delegate != null)
            this.delegate.onActivityPaused(activity);
    }

    public void onActivityStopped(Activity activity)
    {
        Log.d(TAG, "onStopped: " + activity.getClass().getName());
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        Log.d(TAG, "onSaveInstanceState: " + activity.getClass().getName());
    }

    public void onActivityDestroyed(Activity activity)
    {
        Log.d(TAG, "onDestroyed: " + activity.getClass().getName());
        if (this.delegate != null)
            this.delegate.onActivityDestroyed(activity);
    }
}
