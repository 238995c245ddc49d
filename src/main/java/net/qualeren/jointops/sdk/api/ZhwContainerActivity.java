/*
 * Container activity that ZhwBusService names to the bus; it adds nothing to ContainerActivity.
 */
package net.qualeren.jointops.sdk.api;

import com.privetix.hostsdk.ContainerActivity;

public class ZhwContainerActivity extends ContainerActivity {
}
