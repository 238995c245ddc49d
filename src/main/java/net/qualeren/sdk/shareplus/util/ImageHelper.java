/*
 * Renders nine-patch PNGs from disk into raw ARGB_8888 pixel arrays at a requested size, and saves
 * raw pixel arrays as rotated JPEG files. setContext must run before either loadNinePatch method,
 * because both take resources from the static context. The three-argument logo method tries three
 * file locations in turn and returns on the first success.
 */
package net.qualeren.sdk.shareplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.qualeren.sdk.FileNameUtil;

public class ImageHelper {
    private static final String TAG = ImageHelper.class.getName();
    /**
     * canvas and byteBuffer hold the latest render, and each load call replaces them.
     */
    private static Canvas canvas;
    private static ByteBuffer byteBuffer;
    private static Context context;
    /**
     * Returns width*height*4 bytes, so 100x20 gives 8000. The image is stretched by its nine-patch
     * regions to fill those bounds.
     */
    public static byte[] loadNinePatch(String npFile, int width, int height) {
        Log.d(TAG, "loadNinePatch path = " + npFile);
        byte[] chunk;
        Bitmap btp = BitmapFactory.decodeFile(npFile);
        chunk = btp.getNinePatchChunk();
        NinePatch np = new NinePatch(btp ,chunk,null);
        NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(),np);
        drawable.setBounds(0, 0, width, height);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(b);
        drawable.draw(canvas);
        byteBuffer = ByteBuffer.allocate(b.getByteCount());
        b.copyPixelsToBuffer(byteBuffer);
        b.recycle();

        Log.d(TAG, "loadNinePatch Done");
        return byteBuffer.array();
    }

    // return 0 for success, -1 for error; reads the png from disk.
    public static int loadNinePatchLogo(String npFile, int width, int height, byte[] out) {
        // out must hold at least width*height*4 bytes, or the arraycopy throws. A file that cannot
        // be decoded, or that has no nine-patch chunk, is deleted, so a later call stops at the
        // existence check.
        int ret = -1;
        File f = new File(npFile);
        if(false == f.exists()){
            Log.e(TAG, npFile + " not exists");
            return ret;
        }

        Log.d(TAG, "loadNinePatch path = " + npFile);
        byte[] chunk;
        Bitmap btp = BitmapFactory.decodeFile(npFile);
        if(null == btp) {
            Log.e(TAG, "decode nine patch file error");
            f.delete();
            return ret;
        }

        chunk = btp.getNinePatchChunk();

        if(null == chunk){
            Log.e(TAG, "getNinePatchChunk error");
            f.delete();
            return ret;
        }

        NinePatch np = new NinePatch(btp ,chunk,null);

        NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(),np);
        drawable.setBounds(0, 0, width, height);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if(null != b) {
            canvas = new Canvas(b);
            drawable.draw(canvas);
            int byteCount = b.getByteCount();
            byteBuffer = ByteBuffer.allocate(byteCount);
            b.copyPixelsToBuffer(byteBuffer);
            b.recycle();
            System.arraycopy(byteBuffer.array(), 0, out, 0, byteCount);
            ret = 0;
            Log.d(TAG, "loadNinePatchLogo done");
        } else {
            Log.e(TAG, "create bitmap error");
        }

        return ret;
    }

    // return 0 for success, -1 for error
    public static int loadNinePatchLogo(int width, int height, byte[] out) {
        // Tries the fixed path, then the cache dir, then the files dir, and returns 0 from the
        // first one that yields a logo. The last two use the same FileNameUtil name. The files-dir
        // result is returned whatever it is.
        int ret = loadNinePatchLogo("/sdcard/bottom_logo.png", width, height, out);
        if(-1 != ret) {
            return ret;
        }

        ret = loadNinePatchLogo(context.getCacheDir().getAbsolutePath() + "/" + FileNameUtil.getFileName(".png"), width, height, out);
        if(-1 != ret) {
            return ret;
        }

        ret = loadNinePatchLogo(context.getFilesDir().getAbsolutePath() + "/" + FileNameUtil.getFileName(".png"), width, height, out);

        return ret;
    }
    public static void setContext(Context ctx)
    {
        context = ctx;
    }

    public static int saveImage(byte[] byte_buf, int width, int height, int angle, String filename){
        Log.d(TAG, "saveImage to: " + filename + "," + "width=" + width + ",height=" + height + ",data.length=" + byte_buf.length);
        // Wrapping shares byte_buf, so the put copies the array onto itself. Resetting the
        // position lets copyPixelsFromBuffer read from the start. byte_buf must hold at least
        // width*height*4 bytes.
        ByteBuffer buf = ByteBuffer.wrap(byte_buf);
        buf.clear();
        buf.put(byte_buf);
        buf.position(0);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);

        // 将bitmap进行旋转
        if (angle != 0) {
            Matrix m = new Matrix();
            // angle是角度
            m.postRotate(-angle);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), m, true);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        // Saved as JPEG at quality 80. Only a failed open returns -1, and a failed close is just
        // printed.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
