/*
 * Forwards the created, resumed, paused and destroyed events of one activity class, named by its
 * fully qualified class name, to SharePlus static hooks. Events from other activities are ignored.
 */
package qualeren.sharep.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import net.qualeren.sdk.shareplus.SharePlus;

public class GameActivityHandler
        implements GameActivityListener
{
    private static final String TAG = GameActivityHandler.class.getName();

    private String gameActivity = "";

    public GameActivityHandler(String mainActivity)
    {
        this.gameActivity = mainActivity;
    }

    protected boolean isGameActivity(Activity activity)
    {
        // An exact match on the runtime class name, so a subclass of the configured activity does
        // not match.
        return this.gameActivity.equals(activity.getClass().getName());
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // Posts event 129 with zero arguments and no payload each time the game activity is
        // created.
        if (isGameActivity(activity))
            SharePlus.postEventFromNative(129, 0, 0, null);
    }

    public void onActivityResumed(Activity activity)
    {
        if (isGameActivity(activity))
            SharePlus.onResume();
    }

    public void onActivityPaused(Activity activity)
    {
        if (isGameActivity(activity))
            SharePlus.onPause();
    }

    public void onActivityDestroyed(Activity activity)
    {
        // Also runs when the activity is destroyed only to be recreated, such as on a
        // configuration change.
        if (isGameActivity(activity))
            SharePlus.teardown();
    }
}
