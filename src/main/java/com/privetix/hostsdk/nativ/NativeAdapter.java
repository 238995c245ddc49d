/*
 * Connects the native layer with the main thread. The first init call binds a handler to the main
 * looper and reports a successful init, with the given JSON, to native code. Requests arriving
 * through postFromNative are queued on that handler as messages that carry the function code and
 * the JSON.
 */
package com.privetix.hostsdk.nativ;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privetix.protocols.Addon;

/**
 * <br>
 * 该类仅供sdk使用,sdk调用宿主apk通信接口.class不要放到别的包里，不要改变class和方法的名字，因为C层查找的是
 * "com/privetix/hostsdk/nativ/NativeAdapter" 等固定名字.
 */
public class NativeAdapter {

    private static boolean isInited = false;

    /**
     * Stays null before init or when there is no main looper; in that case postFromNative replies
     * with an error instead of queuing.
     */
    private static RequestHandler mHandler = null;

    private static class RequestHandler extends Handler{

        public RequestHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int op = msg.what;

        }
    }

    public static void init(String postJSON) {
        if (!isInited) {
            isInited = true;

            Looper ulooper = Looper.getMainLooper();
            if(ulooper != null){
                mHandler = new RequestHandler(ulooper);
            }else{
                mHandler = null;
            }

            onResult(Addon.RESULT_TYPE_INIT, Addon.RESULT_CODE_SUCCESS, postJSON);
        }
    }

    private static native void onResult(int postType, int postCode, String postJSON);

    /**
     * Missing ints read as 0, and missing data becomes an empty string before the native call.
     */
    private static void onResult(Bundle data) {
        int type = data.getInt(Addon.RESULT_KEY_TYPE);
        int code = data.getInt(Addon.RESULT_KEY_CODE);
        String json = data.getString(Addon.RESULT_KEY_DATA);
        if(json == null){
            json = "";
        }
        onResult(type, code, json);
    }

    /**
     * 该方法由C层调用
     */
    private static void postFromNative(String addonID, int postFunc, String postJSON){
        if(mHandler != null){
            Message msg = new Message();
            msg.what = postFunc;
            msg.obj = postJSON;
            mHandler.sendMessage(msg);
        }else{
            // The error reply uses type 1 and code 1 with this fixed text.
            String result = "handler = null,can't invoke on UI thread.";
            onResult(1, 1, result);
        }
    }
}
