/*
 * Receives plugin-bus events once Aipaipay._init registers it. On the addon load result it drains
 * Aipaipay's request queue, either posting each request with its callback ID as token or failing
 * its listener at once. Addon replies are matched back to listeners by that token, and a PAY
 * WxPayEvent opens WxPayActivity. Queue and listener access holds Aipaipay.sLocker.
 */
package net.qualeren.jointops.sdk.api;

import android.content.Intent;
import android.os.Bundle;

import com.privetix.hostsdk.api.PrivetixBus;
import com.privetix.hostsdk.api.PrivetixBusInitAllEvent;

import java.util.Iterator;
import java.util.Map;

import net.qualeren.jointops.protocols.Addon;
import net.qualeren.jointops.protocols.Constants;
import net.qualeren.jointops.protocols.RequestInvokeEvent;
import net.qualeren.jointops.protocols.ResponInvokeEvent;
import net.qualeren.jointops.protocols.WxPayEvent;

public class ZhwSubscriber {

    /**
     * 插件加载完成后会调用该接口
     */
    public void onEvent(PrivetixBusInitAllEvent event) {
        // Events for other addon directories are ignored.
        if (event.getToAddonDir().equals(Constants.ADDON_DIR)) {
            if (event.isSuccess(Constants.ADDON_APK_NAME)) {
                requestInvoke(true);
            } else if (!event.isSuccess(Constants.ADDON_APK_NAME)) {
                requestInvoke(false);
            }
        }
    }

    /**
     * 尝试把请求队列中的任务发往插件处理
     *
     * @param loadSuccess 是否当前已加载成功
     */
    private void requestInvoke(boolean loadSuccess) {
        synchronized (Aipaipay.sLocker) {
            // 将缓存在请求队列中的请求发送出去
            if (Aipaipay.sRequestMap.size() > 0) {
                Iterator<Map.Entry<Long, Bundle>> iter = Aipaipay.sRequestMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, Bundle> entry = iter.next();
                    Long key = entry.getKey();
                    Bundle bundle = entry.getValue();
                    // Each entry is removed before sending, so a request is sent or failed at most
                    // once; on success its listener waits in sResponMap for the reply.
                    iter.remove();
                    if (loadSuccess) {
                        RequestInvokeEvent event = new RequestInvokeEvent("", String.valueOf(key), bundle);
                        PrivetixBus.post(event);
                    } else {
                        // On a failed load the listener runs inside the sLocker block with a
                        // Bundle holding only RESULT_CODE_FAIL.
                        IOnResultListener listener = Aipaipay.sResponMap.remove(key);
                        if (listener != null) {
                            Bundle rData = new Bundle();
                            rData.putInt(Addon.RESULT_KEY_CODE, Addon.RESULT_CODE_FAIL);
                            listener.onResult(rData);
                        }
                    }
                }
            }
        }
    }


    /**
     * 监听回调消息，比如支付、分享等
     */
    public void onEvent(ResponInvokeEvent rEvent) {
        // Removing the listener means a second reply with the same token finds nothing.
        Long callbackId = Long.valueOf(rEvent.getToken());
        synchronized (Aipaipay.sLocker) {
            IOnResultListener listener = Aipaipay.sResponMap.remove(callbackId);
            if (listener != null) {
                Bundle rData = (Bundle) rEvent.getData();
                listener.onResult(rData);
            }
        }
    }

    /**
     * 微信支付待处理
     */
    public void onEvent(WxPayEvent wxPayEvent){
        if (wxPayEvent.getType().equals(WxPayEvent.PAY)){
            Intent intent = new Intent();
            intent.setClass(Aipaipay.sApplication, WxPayActivity.class);
            // NEW_TASK is required when starting an activity from the Application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The event data becomes the extras, so its "data" entry is the JSON that
            // WxPayActivity reads.
            intent.replaceExtras((Bundle) wxPayEvent.getData());
            Aipaipay.sApplication.startActivity(intent);
        }
    }
}
