/*
 * Bus service settings: points the bus at the addon directory from Constants and names
 * ZhwContainerActivity as the only container activity; main ignores its config map.
 */
package net.qualeren.jointops.sdk.api;

import android.os.Bundle;

import com.privetix.hostsdk.api.PrivetixBusService;

import java.util.HashMap;

import net.qualeren.jointops.protocols.Constants;

public class ZhwBusService extends PrivetixBusService {

    @Override
    protected void main(HashMap<String, Bundle> hashMap) {

    }

    @Override
    public String getAddonApkDirName() {
        return Constants.ADDON_DIR;
    }

    @Override
    public String[] getContainerActivityNames() {
        return new String[]{
                ZhwContainerActivity.class.getName(),
        };
    }

}
