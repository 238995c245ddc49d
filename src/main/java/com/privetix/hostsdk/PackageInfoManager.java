/*
 * Gives PackageInfo for an add-on APK, keyed by APK path and the exact flag value, trying the
 * memory map, then a Parcel file beside the APK, then parsing the APK itself. A parse result is
 * stored in both the memory map and the file by save, so later calls and later processes on the
 * same system build skip the parse. clear drops the memory entry for a path and deletes the cached
 * files. Flags are not merged: asking for 1 and for 1|64 makes two separate entries and two files.
 */
package com.privetix.hostsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.privetix.protocols.common.ParcelHelper;
import com.privetix.protocols.common.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 插件PackageInfo的读取,缓存到内存和本地文件
 */
public class PackageInfoManager {

    /**
     * 每个插件对应的对象
     */
    private static final HashMap<String, HashMap<Integer, PackageInfo>> sMap = new HashMap<String, HashMap<Integer, PackageInfo>>();
    /**
     * 保存到本地之后添加的后缀名
     */
    private static final String SAVE_PATH_SUFFIX = ".pki";

    /**
     * A null packageInfo is ignored, so a failed APK parse caches nothing and the next read tries
     * the APK again.
     */
    private static void save(String path, int flag, PackageInfo packageInfo) {
        if (packageInfo != null) {
            HashMap<Integer, PackageInfo> map = sMap.get(path);
            if (map == null) {
                map = new HashMap<Integer, PackageInfo>();
                sMap.put(path, map);
            }
            // A later save with the same path and flag replaces the earlier entry.
            map.put(flag, packageInfo);

            byte[] bytes = ParcelHelper.parcelable2byteArray(packageInfo);
            // The file name appends the flag and the system build to the APK path, so flag 1 for
            // "x.apk" writes "x.apk1.<build>.pki": Parcel bytes are read back only by the system
            // build that wrote them, never after a system update.
            File file = new File(path + String.valueOf(flag) + "." + Build.FINGERPRINT.hashCode() + SAVE_PATH_SUFFIX);
            Utils.writeBytesToFile(bytes, file.getPath());
            if (file.exists()) {
                Log.d("PackageInfoManager", "保存到本地了:" + String.valueOf(flag) + "=" + file.getPath());
            } else {
                Log.d("PackageInfoManager", "保存到本地失败----:" + String.valueOf(flag));
            }
        }

    }

    /**
     * 清掉内存缓存,并删除插件所在目录下所有本地缓存文件
     */
    public static void clear(String path) {
        // Only this path's memory entry is dropped; other APKs keep theirs.
        sMap.remove(path);

        File file = new File(path);
        // Files are removed whether or not the APK itself still exists (it may be gone before a new
        // one is put at the same path); the memory entry is dropped either way.
        if (file.getParentFile().exists()) {
            File[] fileDirs = file.getParentFile().listFiles();
            if (fileDirs != null) {
                for (int i = fileDirs.length - 1; i >= 0; i--) {
                    // Every .pki file in the APK's directory is deleted, whatever APK path or flag
                    // it was written for.
                    if (fileDirs[i].getPath().endsWith(SAVE_PATH_SUFFIX)) {
                        fileDirs[i].delete();
                        Log.d("PackageInfoManager",
                                "清理本地:" + fileDirs[i].getPath());
                    }

                }
            }
        }
    }

    /**
     * 依次从内存、本地文件、apk读取PackageInfo
     */
    public static PackageInfo read(Context context, String path, int flag) {
        PackageInfo packageInfo = null;
        // A value loaded from the file below is not put into this map, so later calls read the
        // file again until an APK parse calls save.
        HashMap<Integer, PackageInfo> array = sMap.get(path);
        if (array != null) {
            packageInfo = array.get(flag);
        }
        if (packageInfo == null) {
            // The name must be built exactly as in save, or files written there are never found.
            File file = new File(path + String.valueOf(flag)
                    + "." + Build.FINGERPRINT.hashCode() + SAVE_PATH_SUFFIX);
            Log.d("PackageInfoManager", "判断从本地读取地址:" + String.valueOf(flag)
                    + "=" + file.getPath());
            if (file.exists()) {
                Log.d("PackageInfoManager",
                        "开始从本地读取:" + String.valueOf(flag));
                byte[] bytes = Utils.readFile(file.getPath());
                if (bytes != null) {
                    packageInfo = (PackageInfo) ParcelHelper.byteArray2parcelable(bytes);
                    Log.d("PackageInfoManager",
                            "从本地读取到了" + String.valueOf(flag));
                }
            }
            if (packageInfo == null) {
                // Parsing is the last step; getPackageArchiveInfo may return null, and any
                // exception is printed and leaves null.
                PackageManager pm = context.getPackageManager();
                try {
                    packageInfo = pm
                            .getPackageArchiveInfo(path, flag);
                    Log.d("PackageInfoManager",
                            "从apk里去读取了" + String.valueOf(flag));
                    save(path, flag, packageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Null means all three sources failed.
        return packageInfo;
    }

}
