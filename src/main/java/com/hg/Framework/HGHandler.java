/*
 * A Handler that runs on the thread it is created on. It turns message code 2 into a shown
 * HGEditBoxDialog, with msg.obj carrying an EditBoxMessage of the box's settings, and ignores any
 * other code.
 */
package com.hg.Framework;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the engine's UI requests on the UI thread; what 2 shows the edit box.
 */
public class HGHandler extends Handler {
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	private HGFrameworkActivity mActivity;

	public HGHandler(HGFrameworkActivity activity) {
		mActivity = activity;
	}

	/**
	 * The settings for one edit box. The constructor takes maxLength and isMultiline before hint,
	 * which is not the order of the fields.
	 */
	public static class EditBoxMessage {
		public String title, content, hint;
		public int maxLength, inputMode, inputFlag, returnType;
		public boolean isMultiline;

		public EditBoxMessage(String title, String content, int maxLength, boolean isMultiline, String hint,
				int inputMode, int inputFlag, int returnType) {
			this.title = title;
			this.content = content;
			this.maxLength = maxLength;
			this.isMultiline = isMultiline;
			this.hint = hint;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an EditBoxMessage, or the cast throws.
		if (msg.what == HANDLER_SHOW_EDITBOX_DIALOG)
			new HGEditBoxDialog(mActivity, (EditBoxMessage) msg.obj).show();
	}
}
