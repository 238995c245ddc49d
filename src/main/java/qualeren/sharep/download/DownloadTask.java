/*
 * Downloads a URL to a local file on a background thread. Progress goes to an optional
 * ProgressDialogHelper in kilobytes, and the outcome goes to an optional DownloadListener.
 * onPreExecute wires the dialog's cancel action to cancelDownload. doInBackground streams the body
 * in 4096-byte chunks. Then either onPostExecute or onCancelled delivers SUCCESS, FAILED or
 * CANCELED on the UI thread.
 */
package qualeren.sharep.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    private static final String TAG = DownloadTask.class.getName();

    /**
     * Only the connect step gets this timeout; no read timeout is set.
     */
    private static final int TIMEOUT_MS = 1000;
    public static final int SUCCESS = 1;
    public static final int CANCELED = -1;
    public static final int FAILED = -2;
    public interface DownloadListener {
        void onResult(int code);
    }
    /**
     * Volatile because cancelDownload sets it on the UI thread while the background loop reads it.
     */
    private volatile boolean cancelled = false;
    private DownloadListener listener = null;
    private ProgressDialogHelper progressDialog = null;
    private boolean logProgress = false;
    private int contentLength = 0;

    public DownloadTask(DownloadListener listener, ProgressDialogHelper progressDialog, boolean log_progress) {

        this.listener = listener;
        this.progressDialog = progressDialog;
        this.logProgress = log_progress;
    }
    public DownloadTask(DownloadListener listener, ProgressDialogHelper progressDialog)
    {

        this.listener = listener;
        this.progressDialog = progressDialog;
    }
    /**
     * params[0] is the URL and params[1] is the output path; the log line fails if either is
     * missing.
     */
    protected Integer doInBackground(String... params) {
        Log.d(TAG, "doInBackground task " + params[0] +" " +params[1]);
        int totalBytesRead = 0;
        long lastLogTime = 0;
        InputStream inr = null;
        OutputStream outr = null;
        try {
            URL url = new URL(params[0]);
            String outputFile = params[1];
            // ret is always SUCCESS on this path, even after a cancel. AsyncTask then calls
            // onCancelled instead of onPostExecute, so the listener still sees CANCELED.
            int ret = SUCCESS;
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "SharePlus/Android");  // 自定义user agent
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.connect();
            // Is -1 when the server sends no length, which gives a zero dialog max and no percent
            // log below.
            contentLength = conn.getContentLength();
            if(progressDialog != null) {
                // The max is in KB, to match the published progress. For example, 3,000,000 bytes
                // gives a max of 2929.
                progressDialog.setMax(contentLength / 1024);
            }
            inr = new BufferedInputStream(conn.getInputStream());
            outr = new FileOutputStream(new File(outputFile));
            byte data[] = new byte[4096];
            int count = -1;
            Log.d(TAG, outputFile+ " download start...");
            lastLogTime = System.currentTimeMillis();
            // The loop stops at end of stream or once cancelled is set. A chunk read just as
            // cancel arrives is not written.
            while ((count = inr.read(data)) != -1 && !cancelled) {
                totalBytesRead += count;
                // Cumulative KB, rounded down, so anything under 1024 bytes reports 0.
                publishProgress(totalBytesRead / 1024);
                outr.write(data, 0, count);
                if(logProgress && contentLength > 0) {
                    long timestamp = System.currentTimeMillis();
                    if (timestamp - lastLogTime > 5*1000L) {
                        // The long math avoids int overflow above about 21 MB. For example,
                        // 5,000,000 * 100 / 20,000,000 logs 25%. Logging happens at most every
                        // five seconds.
                        Log.d(TAG, " downloading " + totalBytesRead * 100L / contentLength + "%");
                        lastLogTime = timestamp;
                    }
                }
            }
            outr.flush();
            outr.close();
            inr.close();
            Log.d(TAG, outputFile + " download successfully");
            return ret;
        } catch (IOException e) {
            // A malformed URL, a connect failure, or a read or write failure all end here and
            // return FAILED.
            e.printStackTrace();
        } finally {
            try {
                if (outr != null) {
                    outr.close();
                }
                if (inr != null) {
                    inr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FAILED;
    }

    protected void onPostExecute(Integer ret) {
        handleResult(ret);
    }

    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    /**
     * The dialog is dismissed before the listener runs, so a listener can show new UI without the
     * dialog on top.
     */
    protected void handleResult(Integer ret) {
        super.onPostExecute(ret);
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(listener != null) {
            listener.onResult(ret);
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(progressDialog != null) {
            progressDialog.setCancelCallback(new CancelBridge(this));
            progressDialog.show();
        }
    }

    /**
     * values[0] is the cumulative KB count from doInBackground.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        if(progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        // The listener gets CANCELED no matter what doInBackground returned.
        super.onCancelled();
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(listener != null) {
            listener.onResult(DownloadTask.CANCELED);
        }
    }

    /**
     * super.cancel makes AsyncTask call onCancelled. The flag also stops the read loop when
     * interrupt is false, since the loop does not check isCancelled.
     */
    public void cancelDownload(boolean interrupt) {
        super.cancel(interrupt);
        cancelled = true;
    }
}
