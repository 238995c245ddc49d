/*
 * Stand-in for the device's dex loading: a JVM can't run dex, so the stand-in add-on APK carries
 * .class files and this Robolectric shadow of dalvik.system.BaseDexClassLoader loads them with a
 * URLClassLoader over the APK file, whose parent is the loader of the android classes.
 * Registered in src/test/resources/robolectric.properties (shadows=).
 */
package standin;

import android.app.Activity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.BaseDexClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private URLClassLoader loader;

    @Implementation
    protected void __constructor__(String dexPath, String librarySearchPath, ClassLoader parent,
            ClassLoader[] sharedLibraryLoaders, ClassLoader[] sharedLibraryLoadersAfter, boolean isTrusted) {
        try {
            // The parent argument is ignored, unlike Android's loader, which delegates to it.
            loader = new URLClassLoader(new URL[] {new File(dexPath).toURI().toURL()}, Activity.class.getClassLoader());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(dexPath, e);
        }
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return loader.loadClass(name);
    }
}
