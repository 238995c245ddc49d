package net.qualeren.jointops.sdk.api;

import android.os.Bundle;

/**
 * The result Bundle always holds Addon.RESULT_KEY_CODE. onResult runs while the shared lock is
 * held, so blocking here stalls every other request.
 */
public interface IOnResultListener {
    /**
     * 回调方法
     *
     * @param object 返回的结果数据
     */
    void onResult(Bundle object);
}
