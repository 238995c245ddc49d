/*
 * An EditText whose back-key press first hands focus back to the GL surface view set through
 * setMainView, then falls through to the normal EditText key handling.
 */
package com.hg.Framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class HGEditText extends EditText{
	private HGGLSurfaceView mView;
	public HGEditText(Context context) {
		super(context);
	}
	
	public HGEditText(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public HGEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
	}
	
	public void setMainView(HGGLSurfaceView glSurfaceView)
	{
		mView = glSurfaceView;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	// mView is null until setMainView runs, so setTextField on the surface view must have
        	// wired it before any back press reaches this field.
        	mView.requestFocus();
        }
        return super.onKeyDown(keyCode,event);
    }
}
