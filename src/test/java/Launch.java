import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hg.Framework.HGFrameworkActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.IxServer;
import standin.PushServer;

/**
 * The start. Robolectric is the phone, and this does the phone's part and no more: starts the
 * stand-in servers (IX, push) on this machine, installs the app (grants the manifest's
 * permissions), points its settings at the servers, taps the launcher icon, then follows every
 * activity the app starts, runs the services it starts and fires the alarms it sets (Robolectric
 * delivers its broadcasts), printing the app's log and each screen it reaches. It asserts nothing.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication device = shadowOf(app);
	/** Open activities, bottom first; each with the activity that waits for its result. */
	private final List<ActivityController<?>> stack = new ArrayList<ActivityController<?>>();
	private final Map<Activity, Activity> resultTo = new HashMap<Activity, Activity>();
	private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	private int startId = 0, toasts = 0;
	private String screen = "";
	private boolean ended = false;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		String pkg = app.getPackageName();
		// Every permission the manifest requests is granted, so runtime permission checks pass.
		device.grantPermissions(app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Alarms fire when the looper clock reaches them, and their broadcasts are delivered.
		ShadowAlarmManager.setAutoSchedule(true);
		new IxServer().pointAt(app);
		PushServer.start().pointApp(app);

		// This is null unless the manifest declares a launcher activity.
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(pkg));
		// A minute on the phone, in steps of a tenth of a second.
		for (int tick = 0; tick < 600 && !ended; tick++) {
			// Runs every main-looper task due in the next 100 ms. 600 ticks make 60 s of app time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Background threads run on real time, not the looper clock, so each tick gives them a
			// moment.
			Thread.sleep(2); // the app's own threads
			startActivities();
			runServices();
			printScreen();
		}
	}

	private void startActivities() throws Exception {
		IntentForResult started;
		// Drains every start queued during the tick, in order.
		while ((started = device.getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			// Only explicit intents into this package can be built. All others are printed and
			// skipped.
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("== leaves the app: " + intent);
				continue;
			}
			// what finished before this start closes first; the one below stays behind the new one
			closeFinished(false);
			ActivityController<?> top = top();
			// The activity below is paused and stopped before the new one is created, as on a
			// device.
			if (top != null)
				top.pause().stop();
			ActivityController<?> next = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// startActivity records -1, so only startActivityForResult calls get a result link.
			if (top != null && started.requestCode >= 0)
				resultTo.put(next.get(), top.get());
			stack.add(next);
			// setup runs create, start, postCreate, resume and makes the activity visible.
			next.setup();
			printScreen();
		}
		// Once no starts are queued, finished activities close and the one below comes back.
		closeFinished(true);
	}

	/** Finished activities close; the one below gets the result and comes back. */
	private void closeFinished(boolean resumeBelow) {
		// Walks from the top down, so removing index i does not shift the entries still to visit.
		for (int i = stack.size() - 1; i >= 0 && !ended; i--) {
			ActivityController<?> c = stack.get(i);
			if (!c.get().isFinishing())
				continue;
			if (c.get() instanceof HGFrameworkActivity && HGFrameworkActivity.CanSystemExit) {
				// HGMainActivity ends the process as it closes (System.exit)
				System.out.println("== the app ends its process");
				ended = true;
				return;
			}
			stack.remove(i);
			c.pause().stop().destroy();
			Activity caller = resultTo.remove(c.get());
			ActivityController<?> top = top();
			// Only a closed top activity brings back the one below. Finished activities lower down
			// just close. The resume is skipped when a new activity is about to go on top.
			if (resumeBelow && i == stack.size() && top != null && !top.get().isFinishing()) {
				top.restart();
				// The result reaches the activity below only if it started this one for a result.
				// It arrives after restart and before resume.
				if (caller == top.get())
					shadowOf(caller).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(),
							shadowOf(c.get()).getResultIntent());
				top.resume();
				printScreen();
			}
		}
	}

	private void runServices() throws Exception {
		Intent intent;
		while ((intent = device.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<?> s = services.get(name);
			if (s == null) {
				// One instance per class: it is created once, and each start then gets
				// onStartCommand.
				s = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
				services.put(name, s);
			}
			// startId counts up from 1 across all services.
			s.withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = device.getNextStoppedService()) != null) {
			// A stop for a service that is not running is ignored.
			ServiceController<?> s = services.remove(intent.getComponent().getClassName());
			if (s != null)
				s.destroy();
		}
	}

	private ActivityController<?> top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private void printScreen() {
		// The toast count is cumulative. Only the newest toast is printed, so several toasts in
		// one tick print one line.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + '"');
		}
		if (top() == null)
			return;
		StringBuilder sb = new StringBuilder(top().get().getClass().getSimpleName() + ":");
		texts(top().get().getWindow().getDecorView(), sb);
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && owner(d.getContext()) == top().get())
				texts(d.getWindow().getDecorView(), sb.append(" | dialog:"));
		// A screen is printed only when its text differs from the last one printed.
		if (!sb.toString().equals(screen))
			System.out.println("== screen " + (screen = sb.toString()));
	}

	private static Context owner(Context c) {
		// Strips wrappers such as theme contexts until it reaches an Activity or a non-wrapper.
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	private static void texts(View v, StringBuilder sb) {
		// A hidden view is skipped together with its whole subtree.
		if (!v.isShown())
			return;
		// SurfaceView draws no text, so its layout size is printed instead.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		else if (v instanceof SurfaceView)
			sb.append(" [").append(v.getClass().getSimpleName()).append(' ').append(v.getLayoutParams().width)
					.append('x').append(v.getLayoutParams().height).append(']');
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
