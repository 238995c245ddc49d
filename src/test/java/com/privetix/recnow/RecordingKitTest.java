/*
 * Checks the RecNow recording kit under Robolectric. It covers initialization from the app's
 * meta-data, the recording controls and their listeners, and forwarding of only the game
 * activity's lifecycle. It also covers ImageHelper's nine-patch and JPEG output, and the download,
 * CPU-mark and APK-update helpers served by FileServer. Each test starts after
 * SharePlus.teardown() with a new server, which tearDown stops. Listener and callback events go
 * into heard as short strings and are compared as whole ordered lists, so a missing, extra or
 * reordered event fails. Off-thread work is observed through await, and recording tests rely on
 * startGame's order: meta-data, init, listeners, then the activity.
 */
package com.privetix.recnow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.qualeren.sdk.FileNameUtil;
import net.qualeren.sdk.shareplus.SharePlus;
import net.qualeren.sdk.shareplus.util.ImageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import qualeren.sharep.benchmark.CpuMarkRequest;
import qualeren.sharep.download.DownloadTask;
import qualeren.sharep.download.ProgressDialogHelper;
import qualeren.sharep.lifecycle.GameLifecycleCallbacks;
import qualeren.sharep.update.ApkUpdater;
import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class RecordingKitTest {
    /**
     * GameActivity is the class startGame names in the game-activity meta-data; OtherActivity is
     * never named, so its lifecycle must leave heard untouched.
     */
    public static class GameActivity extends Activity {}
    public static class OtherActivity extends Activity {}

    /**
     * The application whose package meta-data meta() edits and which init hands to RecNow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives events in the order they fire, from listen() or from the callbacks the download and
     * updater tests pass in.
     */
    private final List<String> heard = new ArrayList<>();
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before this test's init, so SharePlus state from an earlier test's init does not
        // reach this one.
        SharePlus.teardown();
        server = new FileServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the live metaData Bundle from Robolectric's package info for this app, so a put or
     * remove here changes what the next init reads, as the removal of privetix.gameid before a
     * failing init shows.
     */
    private Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private int init() {
        // Seeded with 9, which none of these tests expect. init returns 9 only if the callback had
        // not run by the time initializeWithApplication returned, so assertions on 0 or -1 also
        // require a synchronous callback.
        int[] result = {9};
        RecNow.initializeWithApplication(app, null, r -> result[0] = r);
        return result[0];
    }

    /**
     * Polls done for at most 5000 ms and fails with "timed out" after that. Each pass idles the
     * main looper so results posted there from worker threads are delivered, then sleeps 5 ms to
     * let those threads advance.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Each listener appends a tagged string; start and stop carry the quality number, so
     * SP_HIGH_VIDEO_QUALITY shows up as "start 3" and SP_FLUENCY_VIDEO_QUALITY as "start 1".
     */
    private void listen() {
        RecNow.setOnStartListener((quality, id, name) -> heard.add("start " + quality));
        RecNow.setOnStopListener((quality, id, name) -> heard.add("stop " + quality));
        RecNow.setOnPauseListener(() -> heard.add("pause"));
        RecNow.setOnResumeListener(() -> heard.add("resume"));
        RecNow.setOnErrorListener(error -> heard.add("error " + error));
        RecNow.setOnScreenshotListener(path -> heard.add("shot"));
    }

    /**
     * The game-activity meta-data must be in place before init, and the listeners are set only
     * after a successful init. setup() then creates and resumes GameActivity, so the registered
     * lifecycle callbacks see it.
     */
    private ActivityController<GameActivity> startGame() {
        meta().putString("privetix.game-activity", GameActivity.class.getName());
        assertEquals(0, init());
        listen();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void initInstallsTheKitAndRegistersLifecycleCallbacks() {
        assertEquals(0, init());
        // Each of these must exist under filesDir/shareplus after a successful init; the file name
        // is passed as the assertion message so a failure names the missing file.
        for (String f : new String[]{"conv", "qtfs", "libxmedia.so", "libmediaplus.so", "top_logo.png", "bottom_logo.png", "libomxcodec.so"}) {
            assertTrue(f, new File(app.getFilesDir(), "shareplus/" + f).exists());
        }
        assertTrue(new File(app.getCacheDir(), "shareplus/whitelist.json").exists());
        // Reads Application's private callback list by reflection; the last entry being
        // GameLifecycleCallbacks shows init registered it after everything else.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertTrue(callbacks.get(callbacks.size() - 1) instanceof GameLifecycleCallbacks);

        // Even after one successful init, a later init without privetix.gameid reports -1.
        meta().remove("privetix.gameid");
        assertEquals(-1, init());
    }

    @Test
    public void initStopsWithoutGameActivityOrMetaData() {
        meta().remove("privetix.game-activity");
        // Missing game-activity gives -1 before anything is installed, so no shareplus directory
        // exists.
        assertEquals(-1, init());
        assertFalse(new File(app.getFilesDir(), "shareplus").exists());
        // A null metaData Bundle is a separate case from a missing key and must also give -1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals(-1, init());
    }

    @Test
    public void recordingControlsReachSharePlusAndListenersFire() {
        startGame();
        SharePlus sp = SharePlus.getInstance();
        RecNow.setVideoQuality(RecNow.SP_HIGH_VIDEO_QUALITY);
        assertEquals(0, RecNow.startRecord());
        // A second start while recording returns -1 and fires the error listener with -1, which is
        // why "error -1" follows "start 3".
        assertEquals(-1, RecNow.startRecord());
        RecNow.pauseRecord();
        RecNow.resumeRecord();
        RecNow.takeScreenshot();
        RecNow.stopRecord();
        // The list mirrors the call order above; the quality 3 in start and stop comes from
        // SP_HIGH_VIDEO_QUALITY.
        assertEquals(List.of("start 3", "error -1", "pause", "resume", "shot", "stop 3"), heard);
        assertTrue(RecNow.getVideoTimesMs() >= 0);

        String video = RecNow.getVideoPath();
        RecNow.playback(video);
        // sp.shown records the last view SharePlus was asked to show, which is how playback and
        // the video store are told apart.
        assertEquals("playback " + video, sp.shown);
        RecNow.showVideoStore();
        assertEquals("video store", sp.shown);
        RecNow.deleteVideo(video);
        // After deletion the kit reports no current video.
        assertNull(RecNow.getVideoPath());

        RecNow.showToolbar();
        assertTrue(sp.toolbarShown);
        RecNow.hideToolbar();
        assertFalse(sp.toolbarShown);
    }

    @Test
    public void onlyTheGameActivityLifecycleReachesSharePlus() {
        // Built before startGame but set up after it, so OtherActivity is created while the kit is
        // initialized and its callbacks do reach the registered listener code.
        ActivityController<OtherActivity> other = Robolectric.buildActivity(OtherActivity.class);
        ActivityController<GameActivity> game = startGame();
        other.setup();
        assertTrue(RecNow.isEnabled());
        RecNow.setVideoQuality(RecNow.SP_FLUENCY_VIDEO_QUALITY);
        RecNow.startRecord();
        other.pause().stop().destroy();
        game.pause();
        game.resume();
        game.pause().stop().destroy();
        // Only game events appear. game.pause() adds "pause", game.resume() adds "resume", and the
        // final pause, stop and destroy add "pause" then "stop 1". OtherActivity's pause, stop and
        // destroy add nothing.
        assertEquals(List.of("start 1", "pause", "resume", "pause", "stop 1"), heard);
        // Once the game activity is destroyed the kit reports itself disabled.
        assertFalse(RecNow.isEnabled());
    }

    /** A 3x3 compiled nine-patch: red corners, the rest green, the middle row and column stretch. */
    private File ninePatchFile() throws Exception {
        // Green fill, then i from 0 to 3 maps to x = i % 2 * 2 and y = i / 2 * 2, giving (0,0),
        // (2,0), (0,2) and (2,2); i = 3, for example, gives x = 1 * 2 = 2 and y = 1 * 2 = 2.
        Bitmap b = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        for (int i = 0; i < 4; i++) {
            b.setPixel(i % 2 * 2, i / 2 * 2, Color.RED);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the npTc chunk: counts, offsets and padding, divs [1,2] [1,2], nine regions of no colour
        ByteBuffer chunk = ByteBuffer.allocate(4 + 32 + 16 + 36 + 4);
        // Following Android's Res_png_9patch layout, the four bytes are the deserialized flag (0),
        // the x-div count (2), the y-div count (2) and the colour count (9). The 28 zero bytes are
        // the two div offsets, four paddings and the colour offset, followed by x divs 1..2 and y
        // divs 1..2.
        chunk.put("npTc".getBytes("US-ASCII")).put(new byte[]{0, 2, 2, 9}).put(new byte[28]).putInt(1).putInt(2).putInt(1).putInt(2);
        for (int i = 0; i < 9; i++) {
            chunk.putInt(1);
        }
        CRC32 crc = new CRC32();
        // The PNG CRC covers the chunk type and data but not the length, so it is taken over the
        // first 88 bytes: 4 type, 32 header, 16 divs and 36 colours.
        crc.update(chunk.array(), 0, chunk.position());
        chunk.putInt((int) crc.getValue());
        byte[] bytes = png.toByteArray();
        File file = new File(app.getCacheDir(), "np.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, 33); // signature and IHDR
            // The length field counts data only: position 92 after the CRC, minus 4 type and 4 CRC
            // bytes, gives 84. ByteBuffer writes it big-endian as PNG requires.
            out.write(ByteBuffer.allocate(4).putInt(chunk.position() - 8).array());
            out.write(chunk.array(), 0, chunk.position());
            // The rest of the PNG follows after the first 33 bytes (8 signature plus 25 IHDR), so
            // the npTc chunk sits between IHDR and the image data.
            out.write(bytes, 33, bytes.length - 33);
        }
        return file;
    }

    /**
     * Native graphics give real rendering, so pixel colours read back from the output are
     * meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageHelperRendersNinePatchAndSavesRotatedJpeg() throws Exception {
        init();
        // The stretched result is 30 by 10 with 4 bytes per pixel, so 1200 bytes. Corner (0,0)
        // stays red while (15,5) lies in the stretched green middle.
        byte[] pixels = ImageHelper.loadNinePatch(ninePatchFile().getPath(), 30, 10);
        assertEquals(30 * 10 * 4, pixels.length);
        Bitmap drawn = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        drawn.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        assertEquals(Color.RED, drawn.getPixel(0, 0));
        assertEquals(Color.GREEN, drawn.getPixel(15, 5));

        File jpeg = new File(app.getCacheDir(), "shot.jpg");
        // A 4 by 2 image of zero pixels saved with rotation 90 must return 0. It is read back 2
        // wide and 4 tall, and its first bytes are the JPEG start-of-image marker FF D8.
        assertEquals(0, ImageHelper.saveImage(new byte[4 * 2 * 4], 4, 2, 90, jpeg.getPath()));
        byte[] head = Files.readAllBytes(jpeg.toPath());
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, new byte[]{head[0], head[1]});
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are decoded, so the rotation can be checked without loading pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), bounds);
        assertEquals(2, bounds.outWidth);
        assertEquals(4, bounds.outHeight);
    }

    @Test
    public void imageHelperErrorPaths() throws Exception {
        init();
        File plain = new File(app.getCacheDir(), "plain.png");
        // Only the first four bytes of a PNG signature, so the file cannot be a usable nine-patch.
        Files.write(plain.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertEquals(-1, ImageHelper.loadNinePatchLogo(plain.getPath(), 10, 10, new byte[400]));
        // A failed load removes the given file.
        assertFalse(plain.exists());
        // The overload without a path also reports -1 here.
        assertEquals(-1, ImageHelper.loadNinePatchLogo(10, 10, new byte[400]));
        // A target inside a directory that does not exist makes saveImage return -1.
        assertEquals(-1, ImageHelper.saveImage(new byte[16], 2, 2, 0, app.getCacheDir() + "/no/dir/shot.jpg"));
    }

    /**
     * Depth-first search for the first TextView whose text ends in "KB", returning null if none.
     * The loop stops at once for a view that is not a ViewGroup.
     */
    private static String progressText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().endsWith("KB")) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = progressText(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void downloadShowsKbProgressAndReportsSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 10 * 1024 bytes is 10 KB, which is why the dialog's max and progress are both 10 and its
        // text reads "10/10 KB".
        server.put("/kit.bin", new byte[10 * 1024]);
        File out = new File(app.getCacheDir(), "kit.bin");
        new DownloadTask(code -> heard.add("result " + code), new ProgressDialogHelper(activity))
                .execute(server.url("/kit.bin"), out.getPath());
        // execute shows the progress dialog before the download finishes, so it can be fetched and
        // seen showing here.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> !heard.isEmpty());
        assertEquals(List.of("result " + DownloadTask.SUCCESS), heard);
        assertEquals(10, dialog.getMax());
        assertEquals(10, dialog.getProgress());
        assertEquals("10/10 KB", progressText(dialog.getWindow().getDecorView()));
        // After success the dialog is dismissed and the whole 10240 bytes are on disk.
        assertFalse(dialog.isShowing());
        assertEquals(10 * 1024, out.length());
    }

    @Test
    public void cancelButtonStopsTheDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.put("/kit.bin", new byte[1024]);
        File out = new File(app.getCacheDir(), "kit.bin");
        List<Runnable> held = new ArrayList<>();
        new DownloadTask(code -> heard.add("result " + code), new ProgressDialogHelper(activity))
                .executeOnExecutor((Executor) held::add, server.url("/kit.bin"), out.getPath());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Pressing the dialog's negative button, then idling so the click is handled, marks the
        // task cancelled before its work starts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the held work on this thread; await then idles the looper so the CANCELED result is
        // delivered.
        held.get(0).run();
        await(() -> !heard.isEmpty());
        assertEquals(List.of("result " + DownloadTask.CANCELED), heard);
        assertFalse(dialog.isShowing());
        // A cancelled download leaves no output file and closes the dialog.
        assertFalse(out.exists());
    }

    @Test
    public void cpuMarkKeepsItsJsonUnderTheKitFileName() throws Exception {
        init();
        server.put("/api/2/apps/1", "{\"cpumark\":42}".getBytes());
        // The result is expected in cacheDir under the name FileNameUtil gives for ".json".
        File json = new File(app.getCacheDir(), FileNameUtil.getFileName(".json"));
        new CpuMarkRequest(app, server.url("/")).start();
        await(json::exists);
        assertEquals("{\"cpumark\":42}", new String(Files.readAllBytes(json.toPath())));
        // The request asks for /api/2/apps/1 under the base URL it was given.
        assertTrue(server.requests.contains("GET /api/2/apps/1"));
        // No ".tmp.json" file may remain once the final JSON exists.
        assertFalse(new File(app.getCacheDir(), FileNameUtil.getFileName(".tmp.json")).exists());
    }

    /**
     * Shows the update prompt, accepts it, then idles the main looper so the click's work is
     * started.
     */
    private void clickUpdate(ApkUpdater updater) {
        updater.showUpdateDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updaterDownloadsRetriesAndApplies() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is registered under /kit.apk yet, so the first accepted update reports -1 and
        // shows the error toast.
        ApkUpdater updater = new ApkUpdater(activity, server.url("/kit.apk"), r -> heard.add("result " + r));
        clickUpdate(updater);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(() -> !heard.isEmpty());
        assertEquals(List.of("result -1"), heard);
        assertEquals("更新出错请检查网网络", ShadowToast.getTextOfLatestToast());

        // The build's packaged resources file serves as an update file the updater accepts on the
        // second try.
        server.put("/kit.apk", Files.readAllBytes(new File("target/resources.ap_").toPath()));
        clickUpdate(updater);
        await(() -> "更新成功!重启应用生效!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful update leaves the file in filesDir/shareplus under the ".apk" name and none
        // in cacheDir.
        assertTrue(new File(app.getFilesDir(), "shareplus/" + FileNameUtil.getFileName(".apk")).exists());
        assertFalse(new File(app.getCacheDir(), FileNameUtil.getFileName(".apk")).exists());
    }

    @Test
    public void updaterRejectsABadFileAndCanBeDeclined() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApkUpdater updater = new ApkUpdater(activity, server.url("/kit.apk"), r -> heard.add("result " + r));
        updater.showUpdateDialog();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // Asking again while the first prompt is open does not replace it.
        updater.showUpdateDialog();
        assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        updater.showUpdateDialog();
        // Once the prompt is declined, a new request opens a new dialog, and declining sent
        // nothing to the server.
        assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.requests.isEmpty());

        // Bytes that are not an APK give the file-error toast, remove the cached download and
        // never call the result callback.
        server.put("/kit.apk", "not an apk".getBytes());
        clickUpdate(updater);
        await(() -> "更新文件出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(app.getCacheDir(), FileNameUtil.getFileName(".apk")).exists());
        assertTrue(heard.isEmpty());
    }
}
