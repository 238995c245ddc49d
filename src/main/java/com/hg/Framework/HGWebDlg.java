package com.hg.Framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * In-game browser: a title, the page, Back (previous page) and Close (hides it, showWeb brings it
 * back).
 */
public class HGWebDlg extends Dialog {
	private TextView mTitle;
	private WebView mWebView;

	public HGWebDlg(Activity activity) {
		// Theme looked up by name; a missing style gives 0 and so the default dialog theme.
		super(activity, DynamicActivityId.Query(activity, "hg_webdialog", "style"));
		setContentView(DynamicActivityId.Query(activity, "hg_webdlg", "layout"));
		mTitle = (TextView) findViewById(DynamicActivityId.Query(activity, "hg_txt_Title", "id"));
		mWebView = (WebView) findViewById(DynamicActivityId.Query(activity, "hg_wv_browser", "id"));
		// pages open inside the dialog, so that Back can return to them
		mWebView.setWebViewClient(new WebViewClient());
		findViewById(DynamicActivityId.Query(activity, "hg_btn_back", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the first page Back does nothing and leaves the dialog open.
				if (mWebView.canGoBack())
					mWebView.goBack();
			}
		});
		findViewById(DynamicActivityId.Query(activity, "hg_btn_exit", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide keeps the page and its history for the next show.
				hide();
			}
		});
	}

	/**
	 * Loads in this dialog; show must be called separately to see it.
	 */
	public void loadURL(String url, String title) {
		mTitle.setText(title);
		mWebView.loadUrl(url);
	}
}
