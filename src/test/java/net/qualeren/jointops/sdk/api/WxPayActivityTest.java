/*
 * Runs WxPayActivity end to end. pay() sends a HANDLE_WX_PAY order to Aipaipay.invoke, waits for
 * the app to start WxPayActivity and builds it from that intent. The activity then starts
 * PayPlugin for a result with a token_id; paid() runs that page and feeds its result back.
 * answer() waits for the add-on's reply to arrive in results. Before each test AppProcess.restart
 * is called over the listed classes and SFPlatform.init is run again.
 */
package net.qualeren.jointops.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.privetix.hostsdk.InvokerWraper;
import com.privetix.hostsdk.PackageContextList;
import com.privetix.hostsdk.PackageInfoManager;
import com.privetix.hostsdk.api.PrivetixBus;
import com.switfpass.pay.activity.PayPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.alvinex.sdk.api.SDKConfig;
import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.qualeren.jointops.protocols.Addon;
import net.qualeren.jointops.protocols.Keys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class WxPayActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replies passed to the callback given to Aipaipay.invoke, in arrival order; answer() takes
     * the oldest.
     */
    final List<Bundle> results = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        AppProcess.restart(PrivetixBus.class, InvokerWraper.class, PackageContextList.class, PackageInfoManager.class,
                Aipaipay.class, SDKControler.class, SDKHelper.class, PayPlugin.class);
        // The Activity is built but never set up, and the init callback ignores its results.
        SFPlatform.init(Robolectric.buildActivity(Activity.class).get(), new SDKConfig(), (code, data) -> { });
    }

    void until(BooleanSupplier done) throws Exception {
        AppProcess.until(app, done);
    }

    /** A WeChat pay request to the add-on, which asks the app to pay: the activity the app opens for it. */
    WxPayActivity pay(String fee, String sign) throws Exception {
        // fee and sign may be null, which is how the bad-order cases are made.
        Bundle order = new Bundle();
        order.putInt(Keys.KEY_FUNCTION, Addon.HANDLE_WX_PAY);
        order.putString("thirdOrderId", "o-1");
        order.putString("final_price", fee);
        order.putString("sign", sign);
        // Clears earlier starts so the wait below sees only the activity this request opens.
        shadowOf(app).clearNextStartedActivities();
        Aipaipay.invoke(order, results::add);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Built from the started intent so the activity receives the order it carries.
        return Robolectric.buildActivity(WxPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    IntentForResult payPage(WxPayActivity wx) throws Exception {
        // The page is started only after the activity has a token, so this waits rather than
        // reading it at once.
        until(() -> shadowOf(wx).peekNextStartedActivityForResult() != null);
        return shadowOf(wx).getNextStartedActivityForResult();
    }

    /** The add-on's answer to the request, once the activity has reported back and closed. */
    Bundle answer(WxPayActivity wx) throws Exception {
        until(() -> !results.isEmpty());
        // A reply is only accepted once the activity is finishing.
        assertTrue(wx.isFinishing());
        return results.remove(0);
    }

    /** The device runs the H5 page and hands its result back to the activity. */
    Bundle paid(WxPayActivity wx) throws Exception {
        IntentForResult page = payPage(wx);
        assertFalse(page.intent.getStringExtra("token_id").isEmpty());
        Activity h5 = Robolectric.buildActivity(PayPlugin.class, page.intent).setup().get();
        // Hands PayPlugin's result code and intent back to WxPayActivity as its activity result.
        shadowOf(wx).receiveResult(page.intent, shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        return answer(wx);
    }

    @Test
    public void wxPayGetsATokenRunsThePageAndReportsToTheAddon() throws Exception {
        // PayPlugin.PAID is still false here, so the first round reports failure with the unpaid
        // message.
        Bundle unpaid = paid(pay("600", "s-1"));
        assertEquals(Addon.RESULT_CODE_FAIL, unpaid.getInt(Addon.RESULT_KEY_CODE));
        assertEquals("支付未成功", unpaid.getString(Addon.RESULT_KEY_DATA));

        PayPlugin.PAID = true;
        Bundle done = paid(pay("600", "s-1"));
        assertEquals(Addon.RESULT_CODE_SUCCESS, done.getInt(Addon.RESULT_KEY_CODE));
        // On success the reply data is JSON whose orderId equals the thirdOrderId sent, "o-1".
        assertEquals("o-1", new JSONObject(done.getString(Addon.RESULT_KEY_DATA)).getString("orderId"));
    }

    @Test
    public void badOrdersRefusedAnswersAndBackingOutAreReported() throws Exception {
        // A missing fee shows a toast and finishes the activity without a reply being checked.
        WxPayActivity noFee = pay(null, "s-1");
        assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(noFee.isFinishing());

        // A missing sign produces a reply whose data is the verification-failure message.
        assertEquals("数据验证失败", answer(pay("600", null)).getString(Addon.RESULT_KEY_DATA));

        WxPayActivity wx = pay("600", "s-1");
        // Backing out gives RESULT_CANCELED with no data, which is reported the same way as an
        // unpaid page.
        shadowOf(wx).receiveResult(payPage(wx).intent, Activity.RESULT_CANCELED, null);
        Bundle back = answer(wx);
        assertEquals(Addon.RESULT_CODE_FAIL, back.getInt(Addon.RESULT_KEY_CODE));
        assertEquals("支付未成功", back.getString(Addon.RESULT_KEY_DATA));
    }
}
