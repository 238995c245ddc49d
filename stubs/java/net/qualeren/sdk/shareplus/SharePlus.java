/*
 * Stand-in for the SharePlus screen-recording engine (the native libmediaplus, libxmedia, libomxcodec
 * and librecnow), which is not part of this project. It records nothing: it keeps the state the kit's
 * calls set (enabled, recording, paused, toolbar shown, what it was asked to show, the listeners) and
 * calls the listeners the way the engine reports its events.
 */
package net.qualeren.sdk.shareplus;

import android.os.SystemClock;

import com.privetix.recnow.RecNow;

public class SharePlus {
    /** The event the kit posts when the configured game activity is created. */
    private static final int EVENT_GAME_CREATED = 129;
    private static SharePlus instance;

    public boolean enabled;
    public boolean recording;
    public boolean paused;
    public boolean pausedInBackground;
    public boolean toolbarEnabled = true;
    public boolean toolbarShown;
    /** The kit screen or video last shown or shared. */
    public String shown;
    public int quality = RecNow.SP_STANDARD_VIDEO_QUALITY;
    private int videoId;
    private int screenshots;
    private long startedAt;
    private long recordedMs;
    private String videoPath;
    private RecNow.OnStartListener onStart;
    private RecNow.OnStopListener onStop;
    private RecNow.OnPauseListener onPause;
    private RecNow.OnResumeListener onResume;
    private RecNow.OnErrorListener onError;
    private RecNow.OnScreenshotListener onScreenshot;

    public static synchronized SharePlus getInstance() {
        if (instance == null) {
            instance = new SharePlus();
        }
        return instance;
    }

    public static void postEventFromNative(int what, int arg1, int arg2, Object obj) {
        if (what == EVENT_GAME_CREATED) {
            getInstance().enabled = true;
        }
    }

    /** The game went back to the front: a recording paused by onPause goes on. */
    public static void onResume() {
        SharePlus sp = getInstance();
        if (sp.pausedInBackground) {
            sp.pausedInBackground = false;
            sp.resumeRecord();
        }
    }

    /** The game went to the background: a running recording pauses. */
    public static void onPause() {
        SharePlus sp = getInstance();
        if (sp.recording && !sp.paused) {
            sp.pauseRecord();
            sp.pausedInBackground = true;
        }
    }

    public static void teardown() {
        SharePlus sp = getInstance();
        sp.stopRecord();
        sp.toolbarShown = false;
        sp.enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVideoQuality(int vq) {
        quality = vq;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getVideoTimesMs() {
        return recordedMs + (recording && !paused ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    public int startRecord() {
        if (!enabled || recording) {
            if (onError != null) {
                onError.onError(-1);
            }
            return -1;
        }
        recording = true;
        paused = false;
        recordedMs = 0;
        startedAt = SystemClock.uptimeMillis();
        videoPath = "video" + (++videoId) + ".mp4";
        if (onStart != null) {
            onStart.onStart(quality, videoId, videoPath);
        }
        return 0;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recordedMs = getVideoTimesMs();
        recording = false;
        paused = false;
        pausedInBackground = false;
        if (onStop != null) {
            onStop.onStop(quality, videoId, videoPath);
        }
    }

    public void pauseRecord() {
        if (recording && !paused) {
            recordedMs = getVideoTimesMs();
            paused = true;
            if (onPause != null) {
                onPause.onPause();
            }
        }
    }

    public void resumeRecord() {
        if (recording && paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            if (onResume != null) {
                onResume.onResume();
            }
        }
    }

    public void showVideoStore() {
        shown = "video store";
    }

    public void showPlayerClub() {
        shown = "player club";
    }

    public void showWelfareCenter() {
        shown = "welfare center";
    }

    public void showToolbar() {
        toolbarShown = toolbarEnabled;
    }

    public void hideToolbar() {
        toolbarShown = false;
    }

    public void enableToolbar() {
        toolbarEnabled = true;
    }

    public void disableToolbar() {
        toolbarEnabled = false;
        toolbarShown = false;
    }

    public void takeScreenshot() {
        if (onScreenshot != null) {
            onScreenshot.onOver("screenshot" + (++screenshots) + ".jpg");
        }
    }

    public void deleteVideo(String path) {
        if (path != null && path.equals(videoPath)) {
            videoPath = null;
        }
    }

    public void fastShare(String path) {
        shown = "share " + path;
    }

    public void playback(String path) {
        shown = "playback " + path;
    }

    public void setOnStartListener(RecNow.OnStartListener l) {
        onStart = l;
    }

    public void setOnStopListener(RecNow.OnStopListener l) {
        onStop = l;
    }

    public void setOnPauseListener(RecNow.OnPauseListener l) {
        onPause = l;
    }

    public void setOnResumeListener(RecNow.OnResumeListener l) {
        onResume = l;
    }

    public void setOnErrorListener(RecNow.OnErrorListener l) {
        onError = l;
    }

    public void setOnScreenshotListener(RecNow.OnScreenshotListener l) {
        onScreenshot = l;
    }
}
