/*
 * Builds and shows a small loading dialog: a translucent dark panel with a rounded white border,
 * holding a spinning progress bar beside a line of text. Every size is given in dp and scaled by
 * the screen density. The caller keeps the returned Dialog and later passes it to
 * dismissLoadingDialog, which closes it only while it is still showing.
 */
package com.ixbevan.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogHelper {
    public static Dialog showLoadingDialog(Context context, String loadingStr, final DialogInterface.OnCancelListener listener) {
        // The density turns dp into pixels; at density 2.0 the panel is 560x200 px, the padding 40
        // px and the spinner 120 px.
        float scale = context.getResources().getDisplayMetrics().density;

        final int width = (int) (280 * scale);
        final int height = (int) (100 * scale);
        int padding = (int) (20 * scale);
        int progressBarSize = (int) (60 * scale);
        // The corner radius is not scaled by density: sqrt(2) * 10 is about 14.14, which truncates
        // to 14 px on every screen.
        int cornerRadius = (int) (Math.sqrt(2.0) * 10);

        Drawable loadingBg;

        {
            GradientDrawable loadingBgGradientDrawable = new GradientDrawable();
            // The ARGB alpha 0x88 gives a black fill of about 53% opacity, and the stroke adds a
            // white outline 2 dp wide.
            loadingBgGradientDrawable.setColor(0x88000000);
            loadingBgGradientDrawable.setCornerRadius(cornerRadius);
            loadingBgGradientDrawable.setStroke((int) (2 * scale), 0xFFFFFFFF);

            loadingBg = loadingBgGradientDrawable;
        }


        LinearLayout panelLayout = new LinearLayout(context);
        // The panel is given the same pixel size as the dialog window set below, so the background
        // drawable fills the window exactly.
        LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(width, height);
        panelLayout.setLayoutParams(panelLayoutParams);
        panelLayout.setBackgroundDrawable(loadingBg);
        panelLayout.setOrientation(LinearLayout.HORIZONTAL);
        panelLayout.setPadding(padding, padding, padding, padding);
        panelLayout.setGravity(Gravity.CENTER_VERTICAL);


        { //progressBar
            // Uses the framework's large spinner style but forces it into a square of
            // progressBarSize; being indeterminate, it needs no progress updates.
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(progressBarSize, progressBarSize);
            progressBar.setLayoutParams(progressBarParams);
            progressBar.setIndeterminate(true);
            panelLayout.addView(progressBar);
        }

        { //prompt
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textViewParams);
            textView.setTextSize(16);
            textView.setTextColor(0xFFFFFFFF);
            textView.setText(loadingStr);
            // The left padding keeps the text one padding width away from the spinner; the other
            // sides stay at zero because the panel already pads them.
            textView.setPadding(padding, 0, 0, 0);
            panelLayout.addView(textView);
        }

        Dialog loadingDialog = new Dialog(context);
        // The dialog framework only accepts requestWindowFeature before setContentView, so these
        // two calls must stay in this order.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(panelLayout);

        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams dialogWindowParams = dialogWindow.getAttributes();
        // Without these sizes the window would wrap or stretch its content; the transparent window
        // background hides the default dialog frame, so only the rounded panel drawable is
        // visible.
        dialogWindowParams.width = width;
        dialogWindowParams.height = height;
        dialogWindow.setAttributes(dialogWindowParams);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));


        // A non-null listener makes the dialog cancelable and reports each cancel to it; with
        // null, the back key cannot close it and only dismissLoadingDialog can.
        if (listener != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(listener);
        } else {
            loadingDialog.setCancelable(false);
        }

        // The dialog is shown before it is returned, so the caller only needs to keep the
        // reference in order to dismiss it.
        loadingDialog.show();

        return loadingDialog;
    }

    public static void dismissLoadingDialog(Dialog loadingDialog) {
        // Skips a null dialog, one that is already gone and one without a window; any exception
        // thrown by dismiss is printed rather than passed to the caller.
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getWindow() != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
