/*
 * Stand-in for the device's part in the app's process and services. On a phone every run starts in
 * a new process, while the JVM keeps the app's static state from one test to the next: restart
 * gives the named classes the static state of a new process (maps and lists emptied, flags false,
 * objects null; final fields and listener interfaces kept). Robolectric only records the services
 * the app starts: runStartedServices creates and starts each one as Android would, and until lets
 * the device go on (services started, the main looper's work done) while a test waits.
 */
package standin;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class AppProcess {

    public static void restart(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m)) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(null);
                if (v instanceof Map) {
                    ((Map<?, ?>) v).clear();
                } else if (v instanceof Collection) {
                    ((Collection<?>) v).clear();
                } else if (Modifier.isFinal(m) || f.getType().isInterface()) {
                    continue;
                } else if (f.getType() == boolean.class) {
                    f.setBoolean(null, false);
                } else if (!f.getType().isPrimitive() && f.getType() != String.class) {
                    f.set(null, null);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) throws Exception {
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            // Every intent gets a new service and onCreate; Android hands repeat starts to the one
            // already running.
            Robolectric.buildService(c, i).create().startCommand(0, 1);
        }
    }

    /** The device goes on until done, five seconds at most. */
    public static void until(Application app, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            runStartedServices(app);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
