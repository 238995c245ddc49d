/*
 * Stand-in for the add-on's sign-in screen (outside sign-in service), shown inside the host's
 * container activity: it takes an account name and answers the request with the account's uid.
 * Back answers "cancelled". Its lifecycle calls go back into the container, which hands them to
 * the container's own Activity.
 */
package com.privetix.addonsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

public class LoginActivity extends Activity {
    private Context mContext;
    private Activity mContainer;
    private EditText mAccount;

    public void setContainerActivity(Context context, Activity container) {
        mContext = context;
        mContainer = container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        container("onCreate", new Class<?>[] {Bundle.class}, savedInstanceState);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        mAccount = new EditText(mContext);
        mAccount.setHint(R.string.zhw_account_hint);
        Button login = new Button(mContext);
        login.setText(R.string.zhw_login);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String account = mAccount.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    Dispatcher.answer(token(), 0, 1, "{\"uid\":\"" + Dispatcher.uid(account) + "\"}");
                    mContainer.finish();
                }
            }
        });
        layout.addView(mAccount);
        layout.addView(login);
        mContainer.setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        Dispatcher.answer(token(), 2, 1, null);
        mContainer.finish();
    }

    private String token() {
        return mContainer.getIntent().getStringExtra("callback_id");
    }

    @Override
    protected void onStart() {
        container("onStart", new Class<?>[0]);
    }

    @Override
    protected void onRestart() {
        container("onRestart", new Class<?>[0]);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        container("onPostCreate", new Class<?>[] {Bundle.class}, savedInstanceState);
    }

    @Override
    protected void onResume() {
        container("onResume", new Class<?>[0]);
    }

    @Override
    protected void onPostResume() {
        container("onPostResume", new Class<?>[0]);
    }

    @Override
    protected void onPause() {
        container("onPause", new Class<?>[0]);
    }

    @Override
    protected void onStop() {
        container("onStop", new Class<?>[0]);
    }

    @Override
    protected void onDestroy() {
        container("onDestroy", new Class<?>[0]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        container("onSaveInstanceState", new Class<?>[] {Bundle.class}, outState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (Boolean) container("dispatchTouchEvent", new Class<?>[] {MotionEvent.class}, ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (Boolean) container("dispatchKeyEvent", new Class<?>[] {KeyEvent.class}, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (Boolean) container("onKeyDown", new Class<?>[] {int.class, KeyEvent.class}, keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (Boolean) container("onKeyUp", new Class<?>[] {int.class, KeyEvent.class}, keyCode, event);
    }

    /** Calls the container's own method of that name; the container sends it to its Activity. */
    private Object container(String name, Class<?>[] types, Object... args) {
        for (Class<?> c = mContainer.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(mContainer, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new IllegalStateException(name, e);
            }
        }
        throw new IllegalStateException(name);
    }
}
