package com.hg.Framework;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view whose renderer is told the surface size on creation and is told when its GL thread
 * ends, all on the GL thread.
 */
public class HGSurfaceView extends GLSurfaceView {
	public interface Renderer {
		void onSurfaceCreated(int w, int h);

		void onSurfaceChanged(int w, int h);

		void onDrawFrame();

		void onFinish();
	}

	/**
	 * EGL attribute for the client API version; the context factory below replaces GLSurfaceView's
	 * own, so it passes the version itself.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	/**
	 * 1 unless set; setEGLContextClientVersion must be called before setRenderer, as GLSurfaceView
	 * refuses it afterwards.
	 */
	private int mClientVersion = 1;
	private boolean mFinishing = false;

	public HGSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void setEGLContextClientVersion(int version) {
		mClientVersion = version;
		super.setEGLContextClientVersion(version);
	}

	public void setRenderer(final Renderer renderer) {
		// The context goes when the GL thread ends, and also on pause; only the first is the end.
		setEGLContextFactory(new EGLContextFactory() {
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
				int[] attribs = { EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL10.EGL_NONE };
				return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
			}

			public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
				// onFinish runs on the GL thread before eglDestroyContext, only once the view has
				// left its window.
				if (mFinishing)
					renderer.onFinish();
				egl.eglDestroyContext(display, context);
			}
		});
		super.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// The callback brings no size, so the view's own is used; onSurfaceChanged follows
				// with the surface size.
				renderer.onSurfaceCreated(getWidth(), getHeight());
			}

			public void onSurfaceChanged(GL10 gl, int w, int h) {
				renderer.onSurfaceChanged(w, h);
			}

			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared on re-attach, so a later pause is not taken for the end.
		mFinishing = false;
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The GL thread ends here and destroys its context before this returns.
		mFinishing = true;
		super.onDetachedFromWindow();
	}
}
