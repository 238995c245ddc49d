/*
 * Wraps a horizontal ProgressDialog that has the app icon, a fixed title and a negative button. It
 * exposes show, dismiss, setMax and setProgress for DownloadTask. The button goes through
 * CancelButtonListener, which holds this helper. The callback it needs is only present after
 * DownloadTask sets it in onPreExecute.
 */
package qualeren.sharep.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.privetix.protocols.common.Reflection;

@SuppressWarnings("deprecation")
public class ProgressDialogHelper {
    public interface CancelCallback {
        void onCancel(boolean interrupt);
    }
    private ProgressDialog dialog;
    /**
     * Package-visible and null until setCancelCallback is called.
     */
    CancelCallback cancelCallback;
    public void setCancelCallback(CancelCallback callback)
    {
        this.cancelCallback = callback;
    }
    public ProgressDialogHelper(Context context)
    {
        dialog = new ProgressDialog(context);
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package only skips the icon; the dialog is still built.
            Drawable appIcon = pm.getApplicationIcon(context.getPackageName());
            if(appIcon != null) {
                dialog.setIcon(appIcon);
            }
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        dialog.setTitle("下载中...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The listener gets this helper rather than the callback, so a callback set later is still
        // reachable.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new CancelButtonListener(this));

        dialog.setProgress(0);
        dialog.setCancelable(true);

        // setProgressNumberFormat is looked up and invoked through reflection
        try {
            // "%1d/%2d KB" shows progress and max as the KB values that DownloadTask passes. Any
            // failure keeps the default number format and leaves the dialog usable.
            Method setMethod = Reflection.getMethod(dialog.getClass(), "setProgressNumberFormat", String.class);
            setMethod.setAccessible(true);
            setMethod.invoke(dialog, "%1d/%2d KB");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * Callers pass kilobytes, matching setMax.
     */
    public void setProgress(int v)
    {
        dialog.setProgress(v);
    }
    public void show()
    {
        dialog.show();
    }
    public void dismiss()
    {
        dialog.dismiss();
    }
    public void setMax(int v)
    {
        dialog.setMax(v);
    }
}
