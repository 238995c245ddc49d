/*
 * Routes each Activity callback of a host container either to an add-on Activity loaded at runtime
 * or to the container's own superclass code. onCreate reads the add-on path and class name from
 * the launching intent and finds the matching PackageContext. It then instantiates the class with
 * that context's class loader, binds it to the container and forwards onCreate; if any piece is
 * missing, the container calls its super and finishes. Later callbacks go to the target, and when
 * the target's super call comes back through the container, a stack check (or, for onCreateView, a
 * per-overload flag) sends it to the container's super_ method instead. Public Activity methods
 * are called on the target directly, and protected ones go through Reflection by name and
 * parameter types.
 */
package com.privetix.hostsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privetix.hostsdk.listener.DispatchListener;
import com.privetix.protocols.Keys;
import com.privetix.protocols.common.Reflection;

/**
 * One instance serves one ContainerActivity, which passes itself in and forwards its callbacks
 * here; the super_ methods it exposes are the way out to the real Activity implementation.
 */
public class ContainerActivityImp {
	
	private static String TAG = ContainerActivity.class.getName();
	
	/**
	 * The container whose window, intent and super_ methods are used; it is also the Activity the
	 * target is bound to.
	 */
	private ContainerActivity containerActivity;
	
	/**
	 * Id read from the launch intent's KEY_CALLBACK extra in onCreate (0 when absent) and used by
	 * onCallback to find the waiting listener.
	 */
	private long mCallbackId;
	/**
	 * Per-activity copy made by cloning the cached add-on context with this container; it supplies
	 * the class loader for the target and is null until loading succeeds.
	 */
	private PackageContext mPackageContext;
	/**
	 * The loaded add-on Activity. It stays null when loading fails, and in that case the stack
	 * check always answers false.
	 */
	private Activity mTargetActivity;
	
	/**
	 * One flag per onCreateView overload, true only while a call to the target's onCreateView is
	 * in progress.
	 */
	private boolean[] wait4callback = new boolean[2];
	public ContainerActivityImp(ContainerActivity instance) {
		containerActivity = instance;
	}
	
	PackageContext getPackageContext() {
		return mPackageContext;
	}
	
	/**
	 * Tells a fresh framework call from the target's re-entry: when the target calls super on a
	 * method, that call lands back in the container and then here while the first call to the same
	 * method is still on the stack.
	 */
	private boolean isCalledFromContainedActivity() {
		if (mTargetActivity == null) {
			return false;
		}
		try {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			// Index 3 is taken as the frame of the delegating method that asked; an index error on
			// a short stack is caught below and yields false.
			StackTraceElement caller = traces[3]; // where I am
			String callerName = caller.getClassName() + "." + caller.getMethodName();
			// Only class and method names are compared, so any deeper frame with the same name
			// marks this call as nested inside an earlier one, and the container's super is used.
			for (int i = 4; i < traces.length; i++) {
				StackTraceElement ste = traces[i];
				if (callerName.equals(ste.getClassName() + "." + ste.getMethodName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 按方法的标记判断调用方是不是containedActivity 暂时只支持几个特定方法
	 * 0 onCreateView(3参数)  1.onCreateView(4参数)
	 */
	protected boolean isCalledFromContainedActivity(int position){
		// onCreateView cannot use the stack check, so each overload keeps a flag instead. The flag
		// is set while a call is handed to the target, and a call on that overload meanwhile is
		// taken as the target's re-entry into super. Position 0 is the three-argument overload and
		// 1 is the four-argument one. Any other index throws ArrayIndexOutOfBoundsException.
		return wait4callback[position];
	}
	
	/**
	 * Delivers a result to the listener registered under mCallbackId. The listener is removed as
	 * it is fetched, so a second call with the same id finds nothing and does nothing.
	 */
	public void onCallback(Bundle extras) {
		DispatchListener listener = ActivityCallbackManager.removeCallback(mCallbackId);
		if (listener != null) {
			listener.onResult(extras);
		}
	}
	
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		// 如果在容器内时，只做代理，否则，进行装载
		if (isCalledFromContainedActivity()) {
			// Nested branch: the target's onCreate has called super, so the container's own
			// creation runs here with window flags taken from the intent.
			Intent intent = containerActivity.getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				containerActivity.super_onCreate(savedInstanceState);
				containerActivity.finish();
			}else{
				// Missing keys read as 0, so setFlags runs only when both the flag bits and the
				// mask are positive; with flags 0x400 and mask 0 nothing is set.
				int flags = bundle.getInt(Keys.KEY_WINDOW_FLAG);
				int mask = bundle.getInt(Keys.KEY_WINDOW_MASK);
				if (flags > 0 && mask > 0) {
					containerActivity.getWindow().setFlags(flags, mask);
					
				}
				
				// Each entry of the optional array is added on its own, on top of any setFlags
				// result.
				int[] flagsArr = bundle.getIntArray(Keys.KEY_WINDOW_FLAG_ARRAY);
				if (flagsArr != null) {
					for (int i = 0; i < flagsArr.length; ++i) {
						int f = flagsArr[i];
						containerActivity.getWindow().addFlags(f);
					}
				}
				// Window flags are applied before super_onCreate, so they are in place when the
				// Activity's own creation code runs.
				containerActivity.super_onCreate(savedInstanceState);
				containerActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);			
			}
		}else{
			// Outer branch, the framework's first call: loads the add-on Activity named by the
			// intent.
			Intent intent = containerActivity.getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				// Every failure path still calls super_onCreate before finish, because Android
				// requires super.onCreate to have been called from onCreate.
				containerActivity.super_onCreate(savedInstanceState);
				containerActivity.finish();
				return;
			}
			String targetAddonPath = bundle.getString(Keys.KEY_TARGET_ACTIVITY_ADDONPATH);
			String targetClass = bundle.getString(Keys.KEY_TARGET_ACTIVITY_CLASS);
			// Both the add-on path and the class name are required; either one null ends the
			// container.
			if (targetAddonPath == null || targetClass == null) {
				containerActivity.super_onCreate(savedInstanceState);
				containerActivity.finish();
				return;
			}
			mCallbackId = intent.getLongExtra(Keys.KEY_CALLBACK, 0);
			// The cached context is looked up by add-on path; below it is dropped if its class
			// loader cannot load the named class, so a wrong class name ends the container here
			// and does not fail later.
			PackageContext packageContext = (PackageContext) PackageContextList.get(targetAddonPath);
			if (packageContext != null) {
				try {
					Class<?> clazz = packageContext.getClassLoader().loadClass(targetClass);
					if (clazz == null) {
						packageContext = null;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					packageContext = null;
				}
			}
			if (packageContext == null) {
				containerActivity.super_onCreate(savedInstanceState);
				containerActivity.finish();
				return;
			}
			// The clone is made with this container and kept in mPackageContext, and the target is
			// created through its class loader. resetTheme runs after the field is set.
			mPackageContext = packageContext.clone(containerActivity);
			containerActivity.resetTheme();
			// A null result, for a class that cannot be instantiated through Reflection, takes the
			// same super-then-finish path as the other failures.
			Object target = Reflection.newInstance(targetClass, mPackageContext.getClassLoader());
			if (target == null) {
				containerActivity.super_onCreate(savedInstanceState);
				containerActivity.finish();
			} else {
				// mTargetActivity is assigned before the target's onCreate runs, because the stack
				// check returns false while it is null and the target's super.onCreate would then
				// not be recognised as nested.
				mTargetActivity = (Activity) target;
				// Binds the target to the add-on context and to the container before any lifecycle
				// call, using the two-argument signature looked up by reflection.
				Reflection.invoke(mTargetActivity, "setContainerActivity", new Class<?>[]{Context.class, Activity.class}, mPackageContext, containerActivity);
				// onCreate is protected in Activity, so it is invoked by name with Reflection;
				// when the target calls super, control comes back to the nested branch above.
				Reflection.invoke(mTargetActivity, "onCreate", new Class<?>[]{Bundle.class}, savedInstanceState);
			}
		}
	}

	public Activity getTargetActivity() {
		return mTargetActivity;
	}

	/**
	 * With no target (failed load), destruction goes straight to the container's super; otherwise
	 * the target's onDestroy is expected to call back through super.
	 */
	protected void onDestroy() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onDestroy();
		} else {
			if (mTargetActivity == null) {
				containerActivity.super_onDestroy();
			} else {
				Reflection.invoke(mTargetActivity, "onDestroy");
			}
		}
	}

	/**
	 * Activity starts are not routed: calls from the container or the target all end in the
	 * container's super implementation.
	 */
	public void startActivity(Intent intent) {
		containerActivity.super_startActivity(intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void startActivity(Intent intent, Bundle options) {
		containerActivity.super_startActivity(intent, options);
	}
	public void startActivityForResult(Intent intent, int requestCode) {
		containerActivity.super_startActivityForResult(intent, requestCode);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		containerActivity.super_startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Protected lifecycle and dialog methods such as this one are reached on the target through
	 * Reflection, and the Class array picks the overload with exactly those parameter types.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onActivityResult(requestCode, resultCode, data);
		} else {
			Reflection.invoke(mTargetActivity, "onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onAttachFragment(Fragment fragment) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onAttachFragment(fragment);
		} else {
			mTargetActivity.onAttachFragment(fragment);
		}
	}

	public void onAttachedToWindow() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onAttachedToWindow();
		} else {
			mTargetActivity.onAttachedToWindow();
		}
	}

	public void onBackPressed() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onBackPressed();
		} else {
			mTargetActivity.onBackPressed();
		}
	}

	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onChildTitleChanged(childActivity, title);
		} else {
			Reflection.invoke(mTargetActivity, "onChildTitleChanged", new Class<?>[] {Activity.class, CharSequence.class}, childActivity, title);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onConfigurationChanged(newConfig);
		} else {
			mTargetActivity.onConfigurationChanged(newConfig);
		}
	}

	public void onContentChanged() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onContentChanged();
		} else {
			mTargetActivity.onContentChanged();
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onContextItemSelected(item);
		} else {
			return mTargetActivity.onContextItemSelected(item);
		}
	}

	public void onContextMenuClosed(Menu menu) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onContextMenuClosed(menu);
		} else {
			mTargetActivity.onContextMenuClosed(menu);
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onCreateContextMenu(menu, v, menuInfo);
		} else {
			mTargetActivity.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	public CharSequence onCreateDescription() {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreateDescription();
		} else {
			return mTargetActivity.onCreateDescription();
		}
	}

	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreateDialog(id, args);
		} else {
			// The reflective result is cast to Dialog, so the target's return value is passed back
			// unchanged, null included.
			return (Dialog) Reflection.invoke(mTargetActivity, "onCreateDialog", new Class<?>[] {int.class, Bundle.class}, id, args);
		}
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected Dialog onCreateDialog(int id) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreateDialog(id);
		} else {
			return (Dialog) Reflection.invoke(mTargetActivity, "onCreateDialog", new Class<?>[] {int.class}, id);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onCreateNavigateUpTaskStack(builder);
		} else {
			mTargetActivity.onCreateNavigateUpTaskStack(builder);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreateOptionsMenu(menu);
		} else {
			return mTargetActivity.onCreateOptionsMenu(menu);
		}
	}

	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreatePanelMenu(featureId, menu);
		} else {
			return mTargetActivity.onCreatePanelMenu(featureId, menu);
		}
	}

	public View onCreatePanelView(int featureId) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreatePanelView(featureId);
		} else {
			return mTargetActivity.onCreatePanelView(featureId);
		}
	}

	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onCreateThumbnail(outBitmap, canvas);
		} else {
			return mTargetActivity.onCreateThumbnail(outBitmap, canvas);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// A flag set by the outer call marks this as the target's super call. Clearing the flag
		// here means only the first such re-entry during one hand-off goes to the container's
		// super, and later calls go to the target again.
		if (isCalledFromContainedActivity(0)) {
			wait4callback[0] = false;
			return containerActivity.super_onCreateView(name, context, attrs);
		} else {
			// The flag is set before handing off to the target, so the target's super call, which
			// arrives while this call is still running, is routed to the container's super. It is
			// cleared when the target returns, also if the target made its view without super.
			wait4callback[0] = true;
			try {
				return mTargetActivity.onCreateView(name, context, attrs);
			} finally {
				wait4callback[0] = false;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// Same scheme as the three-argument overload, with slot 1 of wait4callback.
		if (isCalledFromContainedActivity(1)) {
			wait4callback[1] = false;
			return containerActivity.super_onCreateView(parent, name, context, attrs);
		} else {
			// The finally block clears the slot even if the target throws, so a later framework
			// call is not mistaken for a re-entry.
			wait4callback[1] = true;
			try {
				return mTargetActivity.onCreateView(parent, name, context, attrs);
			} finally {
				wait4callback[1] = false;
			}
		}
	}

	public void onDetachedFromWindow() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onDetachedFromWindow();
		} else {
			mTargetActivity.onDetachedFromWindow();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onGenericMotionEvent(event);
		} else {
			return mTargetActivity.onGenericMotionEvent(event);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onKeyDown(keyCode, event);
		} else {
			return mTargetActivity.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onKeyLongPress(keyCode, event);
		} else {
			return mTargetActivity.onKeyLongPress(keyCode, event);
		}
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onKeyMultiple(keyCode, repeatCount, event);
		} else {
			return mTargetActivity.onKeyMultiple(keyCode, repeatCount, event);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onKeyShortcut(keyCode, event);
		} else {
			return mTargetActivity.onKeyShortcut(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onKeyUp(keyCode, event);
		} else {
			return mTargetActivity.onKeyUp(keyCode, event);
		}
	}

	public void onLowMemory() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onLowMemory();
		} else {
			mTargetActivity.onLowMemory();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onMenuItemSelected(featureId, item);
		} else {
			return mTargetActivity.onMenuItemSelected(featureId, item);
		}
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onMenuOpened(featureId, menu);
		} else {
			return mTargetActivity.onMenuOpened(featureId, menu);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onNavigateUp() {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onNavigateUp();
		} else {
			return mTargetActivity.onNavigateUp();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onNavigateUpFromChild(Activity child) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onNavigateUpFromChild(child);
		} else {
			return mTargetActivity.onNavigateUpFromChild(child);
		}
	}

	/**
	 * Reaches the target through Reflection because onNewIntent is protected; the target's own
	 * super call returns here through the stack check.
	 */
	protected void onNewIntent(Intent intent) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onNewIntent(intent);
		} else {
			Reflection.invoke(mTargetActivity, "onNewIntent", new Class<?>[] {Intent.class}, intent);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onOptionsItemSelected(item);
		} else {
			return mTargetActivity.onOptionsItemSelected(item);
		}
	}

	public void onOptionsMenuClosed(Menu menu) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onOptionsMenuClosed(menu);
		} else {
			mTargetActivity.onOptionsMenuClosed(menu);
		}
	}

	public void onPanelClosed(int featureId, Menu menu) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPanelClosed(featureId, menu);
		} else {
			mTargetActivity.onPanelClosed(featureId, menu);
		}
	}

	protected void onPause() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPause();
		} else {
			// The lifecycle steps onPause, onPostCreate, onPostResume, onRestart, onResume,
			// onSaveInstanceState and onUserLeaveHint follow one pattern: framework call to the
			// target by reflection, and the target's super call to the container's super.
			Reflection.invoke(mTargetActivity, "onPause");
		}
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPostCreate(savedInstanceState);
		} else {
			Reflection.invoke(mTargetActivity, "onPostCreate", new Class<?>[] {Bundle.class}, savedInstanceState);
		}
	}

	protected void onPostResume() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPostResume();
		} else {
			Reflection.invoke(mTargetActivity, "onPostResume");
		}
	}

	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPrepareDialog(id, dialog, args);
		} else {
			Reflection.invoke(mTargetActivity, "onPrepareDialog", new Class<?>[] {int.class, Dialog.class, Bundle.class}, id, dialog, args);
		}
	}

	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPrepareDialog(id, dialog);
		} else {
			Reflection.invoke(mTargetActivity, "onPrepareDialog", new Class<?>[] {int.class, Dialog.class}, id, dialog);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onPrepareNavigateUpTaskStack(builder);
		} else {
			mTargetActivity.onPrepareNavigateUpTaskStack(builder);
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onPrepareOptionsMenu(menu);
		} else {
			return mTargetActivity.onPrepareOptionsMenu(menu);
		}
	}

	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onPreparePanel(featureId, view, menu);
		} else {
			return mTargetActivity.onPreparePanel(featureId, view, menu);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void onProvideAssistData(Bundle data) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onProvideAssistData(data);
		} else {
			mTargetActivity.onProvideAssistData(data);
		}
	}

	protected void onRestart() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onRestart();
		} else {
			Reflection.invoke(mTargetActivity, "onRestart");
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onRestoreInstanceState(savedInstanceState);
		} else {
			Reflection.invoke(mTargetActivity, "onRestoreInstanceState", new Class<?>[] {Bundle.class}, savedInstanceState);
		}
	}

	protected void onResume() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onResume();
		} else {
			Reflection.invoke(mTargetActivity, "onResume");
		}
	}

	@Deprecated
	public Object onRetainNonConfigurationInstance() {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onRetainNonConfigurationInstance();
		} else {
			return mTargetActivity.onRetainNonConfigurationInstance();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onSaveInstanceState(outState);
		} else {
			Reflection.invoke(mTargetActivity, "onSaveInstanceState", new Class<?>[] {Bundle.class}, outState);
		}
	}

	public boolean onSearchRequested() {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onSearchRequested();
		} else {
			return mTargetActivity.onSearchRequested();
		}
	}

	/**
	 * onStart and onStop skip the target when it was never loaded, so a failed onCreate does not
	 * reach a null target here.
	 */
	protected void onStart() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onStart();
		} else {
			if (mTargetActivity != null) {
				Reflection.invoke(mTargetActivity, "onStart");
			}
		}
	}

	protected void onStop() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onStop();
		} else {
			if (mTargetActivity != null) {
				Reflection.invoke(mTargetActivity, "onStop");
			}
		}
	}

	protected void onTitleChanged(CharSequence title, int color) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onTitleChanged(title, color);
		} else {
			Reflection.invoke(mTargetActivity, "onTitleChanged", new Class<?>[] {CharSequence.class, int.class}, title, color);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onTouchEvent(event);
		} else {
			return mTargetActivity.onTouchEvent(event);
		}
	}

	public boolean onTrackballEvent(MotionEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_onTrackballEvent(event);
		} else {
			return mTargetActivity.onTrackballEvent(event);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onTrimMemory(int level) {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onTrimMemory(level);
		} else {
			mTargetActivity.onTrimMemory(level);
		}
	}

	public void onUserInteraction() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onUserInteraction();
		} else {
			mTargetActivity.onUserInteraction();
		}
	}

	protected void onUserLeaveHint() {
		if (isCalledFromContainedActivity()) {
			containerActivity.super_onUserLeaveHint();
		} else {
			Reflection.invoke(mTargetActivity, "onUserLeaveHint");
		}
	}

	/**
	 * Also falls back to the container's super when there is no target, since window attribute and
	 * focus callbacks can arrive while mTargetActivity is still null.
	 */
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		if (isCalledFromContainedActivity() || mTargetActivity == null) {
			containerActivity.super_onWindowAttributesChanged(params);
		} else {
			mTargetActivity.onWindowAttributesChanged(params);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (isCalledFromContainedActivity() || mTargetActivity == null) {
			containerActivity.super_onWindowFocusChanged(hasFocus);
		} else {
			mTargetActivity.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * The target's FragmentManager is returned to outside callers, and the container's own is used
	 * only when the target asks through super.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FragmentManager getFragmentManager() {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_getFragmentManager();
		} else {
			return mTargetActivity.getFragmentManager();
		}
	}

	/**
	 * Like startActivity, this always goes to the container's super, so fragment-started
	 * activities are launched by the container.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
		containerActivity.super_startActivityFromFragment(fragment, intent, requestCode, options);
	}

	/**
	 * Touch and key dispatch go to the target first; when its dispatch calls super, the stack
	 * check sends it to the container's super, which passes the event down the container's window.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_dispatchTouchEvent(ev);
		} else {
			return mTargetActivity.dispatchTouchEvent(ev);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (isCalledFromContainedActivity()) {
			return containerActivity.super_dispatchKeyEvent(event);
		} else {
			return mTargetActivity.dispatchKeyEvent(event);
		}
	}

}
