package com.hg.Framework;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The engine's edit box: the text entered goes to the game through the GL view, and the box
 * closes once the game has it.
 */
public class HGEditBoxDialog extends Dialog {
	/**
	 * Must be set before the first editor action, which hands the text to it.
	 */
	public static HGGLSurfaceView mMainView;
	public static boolean bShowEdit = false;
	/**
	 * Only the dialog shown last is tracked; SendInputFinish closes that one.
	 */
	private static HGEditBoxDialog sDialog;
	private final Activity mActivity;
	private final EditText mInput;

	public HGEditBoxDialog(Activity activity, HGHandler.EditBoxMessage msg) {
		super(activity);
		mActivity = activity;
		setTitle(msg.title);
		mInput = new EditText(activity);
		mInput.setText(msg.content);
		mInput.setHint(msg.hint);
		mInput.setSingleLine(!msg.isMultiline);
		if (msg.maxLength > 0)
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(msg.maxLength) });
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// a hardware Enter comes down and up: one hand-over
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
					return true;
				// The box stays open here; it closes when the game calls SendInputFinish.
				mMainView.insertText(mInput.getText().toString());
				return true;
			}
		});
		setContentView(mInput);
	}

	@Override
	public void show() {
		bShowEdit = true;
		sDialog = this;
		super.show();
	}

	@Override
	protected void onStop() {
		// closed either way, also by Back
		bShowEdit = false;
		sDialog = null;
	}

	/** Called on the GL thread once the game has the text; nState 1 means entered. */
	public static void SendInputFinish(int nState) {
		// Taken and cleared on the GL thread; dismiss must run on the UI thread, so it is posted
		// to the activity.
		final HGEditBoxDialog dialog = sDialog;
		bShowEdit = false;
		sDialog = null;
		if (dialog != null) {
			dialog.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}
}
