/*
 * Installs an addon APK into an app directory and builds a PackageContext from it. setup() does
 * the work in order: it creates the optimized directory, then copies a newer APK from the cache
 * over the installed one. Next it copies the APK bundled in assets when the installed copy is
 * missing, unreadable or older than the bundled JSON versionCode. Last it loads the installed APK.
 * Each successful copy calls PackageInfoManager.clear for the installed path and sets the flag
 * that hasNewVersion() returns.
 */
package com.privetix.hostsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.privetix.protocols.common.SDCardHelper;
import com.privetix.protocols.common.Utils;
import com.privetix.protocols.updater.Updater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AddonManager
{
    private static final String TAG = AddonManager.class.getName();

    private Context context;
    private PackageContext packageContext;
    private ClassLoader mClassLoader;

    // 分解Dex/Resource 路径
    private String mOptimizedDirectory;
    private String mAddonBasePath;
    private String mAddonApkPath;
    private String mAddonBaseNameJSON;

    private Updater mUpdater = null;
    private boolean mNewVersion = false;

    public AddonManager(Context context, String addonBasePath, String optimizedDirectory, ClassLoader classLoader)
    {
        this.context = context;
        mAddonBasePath = addonBasePath;
        // One relative name gives both files, e.g. base "addon/core" gives "addon/core.apk" and
        // "addon/core.json"; the APK name is reused in assets, cache and app directory, while the
        // JSON is only read from assets.
        mAddonApkPath = addonBasePath + ".apk";
        mAddonBaseNameJSON = addonBasePath + ".json";
        mOptimizedDirectory = optimizedDirectory;
        mClassLoader = classLoader;
    }

    public void setup()
    {
        String dir = Utils.getAbsolutePathInDir(context, mOptimizedDirectory, 0);
        if (!Utils.fileExists(dir))
        {
            new File(dir).mkdirs();
        }

        // The cache check runs before the assets check, so the assets version is compared against
        // whatever the cache copy just installed.
        if (shouldUpgradeCacheToDir())
        {
            update();
        }

        if (shouldUpgrade2())
        {
            refactory();
        }
        // Runs even when both copies fail, so it loads whatever APK is in the app directory at
        // that point.
        createPackageContext();
    }

    public PackageContext getPackageContext()
    {
        return packageContext;
    }

    public void tearDown()
    {
    }

    /**
     * True only when a cached APK exists and parses as a package, and the installed copy is
     * missing, unreadable or has a strictly lower versionCode; e.g. cache 5 against installed 5
     * gives false.
     */
    public boolean shouldUpgradeCacheToDir()
    {
        boolean ret = false;

        String inCache = Utils.getAbsolutePathInCache(context, mAddonApkPath);
        File cacheFile = new File(inCache);
        if (cacheFile.exists())
        {
            PackageManager pm = context.getPackageManager();

            PackageInfo cacheInfo = pm.getPackageArchiveInfo(inCache, 0);
            if (cacheInfo == null)
            {
                // 不是合法的插件APK不支持升级
            }
            else
            {
                String inDir = Utils.getAbsolutePathInDir(context, mAddonApkPath, 0);
                File dirFile = new File(inDir);
                if (!dirFile.exists())
                {
                    // 文件夹中没有插件但是有插件缓存则需要升级
                    ret = true;
                }
                else
                {
                    PackageInfo dirInfo = PackageInfoManager.read(context, inDir, 0);
                    if (dirInfo == null)
                    {
                        // 不存在支持的格式,则直接升级
                        ret = true;
                    }
                    else
                    {
                        if (cacheInfo.versionCode > dirInfo.versionCode)
                        {
                            // 如果缓存的APK比目录中的插件版本新则需要升级
                        	Log.d("@@@@", "更新缓存中的插件");
                            ret = true;
                        }
                    }
                }
            }
        }

        return ret;
    }

    public boolean shouldUpgrade2()
    {
        // Starts true, so a missing installed APK or unreadable package info both lead to a copy
        // from assets.
        boolean ret = true;
        Log.d("@@@@@", "shouldUpgrade2");
        String inDir = Utils.getAbsolutePathInDir(context, mAddonApkPath, 0);
        File dirFile = new File(inDir);
        if (!dirFile.exists())
        {
            // 文件夹中没有插件需要拷贝，目录中是旧apk，apk中的版本和json中的比较
            Log.d("shouldUpgrade2", "no file");

        }
        else
        {
            PackageInfo dirInfo = PackageInfoManager.read(context, inDir, 0);
            if (dirInfo == null)
            {
                // 不存在支持的格式,则直接升级
                Log.d("shouldUpgrade2", "packageInfo1 == null");
            }
            else
            {
                int packageVersion = dirInfo.versionCode;

                // E.g. JSON versionCode 7 against installed 6 keeps true; JSON 6 or lower sets
                // false.
                if (compareVersionCodeFromAssetsJson(packageVersion))
                {
                    Log.d("shouldUpgrade2", "apk verson" + String.valueOf(packageVersion));
                }
                else
                {
                    ret = false;
                    Log.d("shouldUpgrade2", "false");
                }

            }
        }
        return ret;
    }

    /**
     * A missing asset, bad JSON, a null object or a missing versionCode key all leave false, so a
     * broken JSON file never triggers a copy from assets.
     */
    private boolean compareVersionCodeFromAssetsJson(int packageVersion)
    {
        boolean ret = false;

        try
        {
            InputStream input = context.getAssets().open(mAddonBaseNameJSON);
            JSONObject jo = Utils.loadJSONObjetFromStream(input);
            if (null != jo)
            {
                int version = jo.getInt("versionCode");
                Log.d("shouldUpgrade2", "json verson" + String.valueOf(version));
                if (version > packageVersion)
                {
                    ret = true;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Copies the APK bundled in assets into the app directory, creating parent folders first.
     */
    public void refactory()
    {
        String inData = Utils.getAbsolutePathInDir(context, mAddonApkPath, 0);
        File targetFile = new File(inData);
        File parent = targetFile.getParentFile();
        parent.mkdirs(); // 保证文件路径存在

        try
        {
            InputStream input = context.getAssets().open(mAddonApkPath);
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            Utils.copyStream(input, outputStream);

            // Runs only after the copy finishes without an exception.
            PackageInfoManager.clear(inData);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The early return leaves the new-version flag as it was when the copy fails.
            return;
        }
        mNewVersion = true;
    }

    /**
     * Copies the APK from the SD card's assets folder into the app directory when the SD path and
     * file exist; it neither clears package info nor sets the new-version flag.
     */
    private void testWithSdcardApk()
    {
        String inDir = Utils.getAbsolutePathInDir(context, mAddonApkPath, 0);
        File targetFile = new File(inDir);
        File parent = targetFile.getParentFile();
        parent.mkdirs(); // 保证文件路径存在
        String sdcardPath = SDCardHelper.getSDCardPathOutIn();
        if (sdcardPath != null)
        {
            File apkFile = new File(sdcardPath + "/assets/" + mAddonApkPath);
            if (apkFile.exists())
            {

                try
                {
                    InputStream input = new FileInputStream(apkFile);
                    Utils.copyStream(input, new FileOutputStream(new File(inDir)));
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Moves the cached APK into the app directory.
     */
    public void update()
    {
        String inCache = Utils.getAbsolutePathInCache(context, mAddonApkPath);
        String inDir = Utils.getAbsolutePathInDir(context, mAddonApkPath, 0);

        File targetFile = new File(inDir);
        File parent = targetFile.getParentFile();
        parent.mkdirs(); // 保证文件路径存在

        try
        {
            Utils.copyStream(new FileInputStream(inCache), new FileOutputStream(new File(inDir)));
            PackageInfoManager.clear(inDir);
            Log.d("@@@@", "拷贝文件到" + inDir);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        // The cache file is deleted only after a successful copy, so a failed copy leaves it in
        // place for a later setup() to try again.
        new File(inCache).delete(); // 删除缓存
        mNewVersion = true;
    }

    private void createPackageContext()
    {
        // Both paths are made absolute inside the app directory, and an empty native library path
        // is passed on.
        String addonAPKName = Utils.getAbsolutePathInDir(context, mAddonApkPath, 0);
        String optimizedDirectory = Utils.getAbsolutePathInDir(context, mOptimizedDirectory, 0);
        String libraryPath = "";
        packageContext = createPackageContext(context, addonAPKName, optimizedDirectory, libraryPath, mClassLoader);
    }

    public boolean hasNewVersion()
    {
        return mNewVersion;
    }

    private PackageContext createPackageContext(Context context, String addonAPKName, String optimizedDirectory,
            String libraryPath, ClassLoader appClassLoader)
    {
        Log.d("AddonManager", "createPackageContext--------start");
        int PackageManagerFlags = 20959;

        // Package info comes from PackageInfoManager, while class loader and resources come from a
        // separate PackageLoader for the same file.
        PackageInfo packageInfo = PackageInfoManager.read(context, addonAPKName, PackageManagerFlags);

        Log.d("AddonManager", "createPackageContext--------packageInfo got");

        // Load Addon APK
        PackageLoader loader = loadAddon(context, addonAPKName, optimizedDirectory, libraryPath, appClassLoader);

        PackageContext addonContext = new PackageContext();
        ClassLoader classLoader = loader.getClassLoader();
        Resources resources = loader.getResources();
        // The new context gets the host context, parsed package info, the addon's resources and
        // class loader, and the APK path.
        addonContext.initialize(context, packageInfo, resources, classLoader, addonAPKName);

        Log.d("AddonManager", "createPackageContext--------end");
        return addonContext;
    }

    private PackageLoader loadAddon(Context baseContext, String addonAPKName, String optimizedDirectory,
            String libraryPath, ClassLoader appClassLoader)
    {
        return new PackageLoader(baseContext, addonAPKName, optimizedDirectory, libraryPath,
                appClassLoader);
    }
}
