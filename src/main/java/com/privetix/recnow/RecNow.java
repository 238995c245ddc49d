/*
 * Exposes a static facade over a screen-recording and sharing SDK, so callers never touch its
 * classes directly. The initialization overloads forward to Invoker, and every other method looks
 * up the SharePlus singleton on each call and passes its arguments through unchanged. A static
 * block loads the native library only when the device's primary ABI is armeabi-v7a. The nested
 * listener interfaces are the callback types handed to SharePlus through the setter methods at the
 * end.
 */
package com.privetix.recnow;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.shareplus.SharePlus;

public class RecNow {
    /**
     * Uses the fully qualified class name, so log lines are tagged com.privetix.recnow.RecNow
     * rather than a short name.
     */
    private static final String TAG = RecNow.class.getName();
    /**
     * These quality levels run from 1 to 4 and are the values meant for setVideoQuality; the
     * wrapper does no range check, so any int reaches SharePlus as given.
     */
    public static final int SP_FLUENCY_VIDEO_QUALITY = 1;
    public static final int SP_STANDARD_VIDEO_QUALITY = 2;
    public static final int SP_HIGH_VIDEO_QUALITY = 3;
    public static final int SP_SUPER_VIDEO_QUALITY = 4;

    public interface OnStartListener {
        /**
         * Receives the quality level, a video id and a name string; it is registered through
         * setOnStartListener.
         */
        public abstract void onStart(int quality, int videoId, String selName);
    }

    public interface OnStopListener {
        public abstract void onStop(int quality, int videoId, String selName);
    }

    public interface OnPauseListener {
        public abstract void onPause();
    }

    public interface OnResumeListener {
        public abstract void onResume();
    }

    public interface OnErrorListener {
        public abstract void onError(int error);
    }

    public interface OnScreenshotListener {
        /**
         * Receives a path string; it is registered through setOnScreenshotListener.
         */
        public abstract void onOver(String path);

    }

    public interface OnInitListener {
        /**
         * 回调函数，获取结果
         *
         * @param result 初始化结果
         */
        void onInit(int result);
    }

    // 仅在 armeabi-v7a 设备上加载本地库
    static {
        // Runs once, when the class is first initialized; on any other primary ABI, for example
        // arm64-v8a, no native library is loaded here.
        if (Build.CPU_ABI.equals("armeabi-v7a")) {
            System.loadLibrary("recnow");
        }
    }

    /**
     * 初始化sdk基本环境
     *
     * @param application        Application 的实例，用来获取上下文信息
     * @param myPushEventClass   推送事件类
     * @param onInitListener     回调函数，获取结果
     */
    public static void initializeWithApplication(Application application,
                                                 Class<?> myPushEventClass,
                                                 OnInitListener onInitListener) {
        // All three arguments go to Invoker unchanged, including a null listener if one is passed.
        Invoker.initializeWithApplication(application, myPushEventClass, onInitListener);
    }

    /**
     * 同上，但是没有回调函数
     *
     * @see #initializeWithApplication(Application, Class, OnInitListener)
     */
    public static void initializeWithApplication(Application application, Class<?> myPushEventClass) {
        Log.d(TAG, "initialize width Application instance");
        // Calls Invoker's two-argument overload, so no result callback is registered.
        Invoker.initializeWithApplication(application, myPushEventClass);
    }

    /**
     * 同上，但是不传入推送事件类
     *
     * @see #initializeWithApplication(Application, Class, OnInitListener)
     * @see #initializeWithApplication(Application, Class)
     */
    @Deprecated
    public static void initializeWithApplication(Application application, OnInitListener onInitListener) {
        // Passes null for the push event class while keeping the callback.
        Invoker.initializeWithApplication(application, null, onInitListener);
    }

    /**
     * 同上，但是没有回调函数
     *
     * @see #initializeWithApplication(Application, Class, OnInitListener)
     * @see #initializeWithApplication(Application, OnInitListener)
     */
    @Deprecated
    public static void initializeWithApplication(Application application) {
        Log.d(TAG, "initialize width Application instance");
        // Passes null for the push event class and uses Invoker's two-argument overload, so there
        // is no callback.
        Invoker.initializeWithApplication(application, null);
    }

    public static boolean isEnabled() {
        // Reports SharePlus's own state; nothing is cached in this class.
        return SharePlus.getInstance().isEnabled();
    }

    public static void setVideoQuality(int vq) {
        // Expects one of the quality constants above, for example SP_HIGH_VIDEO_QUALITY, which is
        // 3.
        SharePlus.getInstance().setVideoQuality(vq);
    }

    public static String getVideoPath() {
        return SharePlus.getInstance().getVideoPath();
    }

    public static long getVideoTimesMs() {
        return SharePlus.getInstance().getVideoTimesMs();
    }

    public static int startRecord() {
        // Returns SharePlus's int result as is; the wrapper attaches no meaning to it.
        return SharePlus.getInstance().startRecord();
    }

    public static void stopRecord() {
        SharePlus.getInstance().stopRecord();
    }

    public static void pauseRecord() {
        SharePlus.getInstance().pauseRecord();
    }

    public static void resumeRecord() {
        SharePlus.getInstance().resumeRecord();
    }

    public static void showVideoStore() {
        SharePlus.getInstance().showVideoStore();
    }

    public static void showToolbar() {
        SharePlus.getInstance().showToolbar();
    }

    public static void hideToolbar() {
        SharePlus.getInstance().hideToolbar();
    }

    public static void takeScreenshot() {
        SharePlus.getInstance().takeScreenshot();
    }

    public static void deleteVideo(String path) {
        // The same path string is passed through to deleteVideo, fastShare and playback, with no
        // null or existence check in between.
        SharePlus.getInstance().deleteVideo(path);
    }

    public static void fastShare(String path) {
        SharePlus.getInstance().fastShare(path);
    }

    public static void playback(String path) {
        SharePlus.getInstance().playback(path);
    }

    public static void showPlayerClub() {
        SharePlus.getInstance().showPlayerClub();
    }

    public static void showWelfareCenter()
    {
        SharePlus.getInstance().showWelfareCenter();
    }

    public static void enableToolbar() {
        SharePlus.getInstance().enableToolbar();
    }

    public static void disableToolbar() {
        SharePlus.getInstance().disableToolbar();
    }

    public static void setOnStartListener(OnStartListener onStartListener) {
        // The listener setters below follow the same pattern, each handing its callback straight
        // to the SharePlus singleton.
        SharePlus.getInstance().setOnStartListener(onStartListener);
    }

    public static void setOnStopListener(OnStopListener onStopListener) {
        SharePlus.getInstance().setOnStopListener(onStopListener);
    }

    public static void setOnPauseListener(OnPauseListener onPauseListener) {
        SharePlus.getInstance().setOnPauseListener(onPauseListener);
    }

    public static void setOnResumeListener(OnResumeListener onResumeListener) {
        SharePlus.getInstance().setOnResumeListener(onResumeListener);
    }

    public static void setOnErrorListener(OnErrorListener onErrorListener) {
        SharePlus.getInstance().setOnErrorListener(onErrorListener);
    }

    public static void setOnScreenshotListener(OnScreenshotListener onScreenshotListener) {
        SharePlus.getInstance().setOnScreenshotListener(onScreenshotListener);
    }
}
