package com.hg.Framework;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Follows the hidden edit field while the soft keyboard is open; the keyboard's action key hands
 * the text to the game and closes the keyboard.
 */
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private HGGLSurfaceView mMainView;
	/**
	 * The field's text as last seen, against which deletions are counted.
	 */
	private String mText = "";

	public TextInputWraper(HGGLSurfaceView view) {
		mMainView = view;
	}

	/**
	 * Call with the field's starting text, so the first change compares against it.
	 */
	public void setOriginText(String text) {
		mText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only shrinking is reported: going from 5 to 3 characters sends two deleteBackward; added
	 * text goes over whole on the action key.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// 每删一个字符通知一次
		for (int n = s.length(); n < mText.length(); n++)
			mMainView.deleteBackward();
		mText = s.toString();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// a hardware Enter comes down and up: one hand-over
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
			return true;
		// Hands over the whole text, not only what was typed since setOriginText.
		mMainView.insertText(mText);
		HGGLSurfaceView.closeIMEKeyboard();
		mMainView.requestFocus();
		return true;
	}
}
