/*
 * Lifecycle events that GameLifecycleCallbacks forwards; started, stopped and save-state have no
 * counterpart here.
 */
package qualeren.sharep.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface GameActivityListener
{
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
