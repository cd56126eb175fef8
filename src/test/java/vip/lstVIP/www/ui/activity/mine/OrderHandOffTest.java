/*
 * Checks what the screen passes on to other screens: the pay, complaint, comment, order track, sku
 * list, dialer and share Intents with their extras. It also checks the pay countdown and the
 * timeout dialog. Three tests cover what makes the screen load again: the EventBus events and a
 * returning network. Each test opens a seeded order and presses a control. It then reads the
 * Intent that Robolectric captured, or waits for a dialog or for the loading dialog.
 */
package vip.lstVIP.www.ui.activity.mine;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import vip.lstVIP.www.bean.local.EventObj;
import vip.lstVIP.www.bean.response.order.OrderInfoBean;
import vip.lstVIP.www.utils.OrderUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen's dialogs, what it hands on to the rest of the app, and reloads. */
public class OrderHandOffTest extends OrderScreen {
    @Test
    public void payWindowCountsDownThenCloses() {
        OrderDetailActivity a = open("1010");
        // The title counts down the pay window, which is created_at plus 900 seconds minus now,
        // and must read between 01:00 and 01:39 here.
        assertTrue(text(a.mTitleTV).matches("01:[0-3]\\d"));
        assertEquals(View.GONE, a.mDfibRedPacket.getVisibility());
        a.mStvButtonGoBuyAgain.performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderUtils.ACTION_PAY, pay.getAction());
        assertEquals("1010", pay.getStringExtra("order_id"));
        // 91 seconds of looper time runs past any value accepted above, so the timeout dialog must
        // appear; "返回" then finishes the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(91));
        click(waitForDialog("支付超时"), "返回");
        assertTrue(a.isFinishing());

        // For an order whose window has passed, the server clamps timer to 0, so the title reads
        // 00:00 and the timeout dialog follows at once.
        OrderDetailActivity expired = open("1011");
        assertEquals("00:00", text(expired.mTitleTV));
        waitForDialog("支付超时");
    }

    @Test
    public void complaintGetsTheOrderAndItsEventReloads() {
        OrderDetailActivity a = open("1820");
        a.mStvButtonGoStatue.performClick();
        Intent complaint = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderUtils.ACTION_COMPLAINT, complaint.getAction());
        assertEquals("1820", complaint.getStringExtra("order_id"));
        assertEquals("鲜果便利店", complaint.getStringExtra("mcht_name"));
        // Posting the event makes the screen load the order again, which shows the ProgressDialog
        // that loading() looks for.
        EventBus.getDefault().post(new EventObj(EventObj.Event.COMPLAINT_MER));
        assertTrue(loading());
    }

    @Test
    public void commentGetsTheOrderForAResultAndItsEventReloads() {
        OrderDetailActivity a = open("1040");
        a.mStvButtonGoBuyAgain.performClick();
        ShadowActivity.IntentForResult comment = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(20481, comment.requestCode);
        assertEquals(OrderUtils.ACTION_COMMENT, comment.intent.getAction());
        assertEquals("鲜果便利店", comment.intent.getStringExtra("mcht_name"));
        // The order info travels as a Serializable, and the sku list as JSON whose img_url the
        // server has already prefixed with its base URL, so only the end is compared.
        assertEquals("1040", ((OrderInfoBean) comment.intent.getSerializableExtra("order_info")).getOrder_id());
        assertTrue(JSON.parseObject(comment.intent.getStringExtra("item_json")).getJSONArray("sku_list")
                .getJSONObject(1).getString("img_url").endsWith("/img/sku2.png"));
        EventBus.getDefault().post(new EventObj(EventObj.Event.COMMENT_SUCCESS));
        assertTrue(loading());
    }

    @Test
    public void contactIsTrackedAndDialsTheMerchant() {
        OrderDetailActivity a = open("1022");
        a.mConnectMerImg.performClick();
        // The click is logged before the dial dialog opens; only "呼叫" starts the dialer.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("click_contact_merchant"));
        click(waitForDialog("13900000002"), "呼叫");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the number in the dialer, so no call is placed.
        assertEquals("tel:13900000002", dial.getDataString());
    }

    @Test
    public void redPacketIsShared() {
        OrderDetailActivity a = open("1036");
        a.mDfibRedPacket.performClick();
        click(waitForDialog("分享红包给好友"), "分享");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share is wrapped in a chooser; the send Intent with the text is its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("下单领红包，最高10元 https://example.com/red-packet", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void headerOpensTheOrderTrack() {
        OrderDetailActivity a = open("1022");
        a.mShowdetailLayout.performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderUtils.ACTION_ORDER_TRACK, track.getAction());
        assertEquals("1022", track.getStringExtra("order_id"));
    }

    @Test
    public void skuStripOpensTheFullSkuList() {
        OrderDetailActivity a = open("1022");
        a.mSkuLayout.performClick();
        Intent skus = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderUtils.ACTION_SKU_LIST, skus.getAction());
        // sku_json carries the whole sku list, two entries, not only the ones in the strip.
        assertEquals(2, JSON.parseArray(skus.getStringExtra("sku_json")).size());
    }

    @Test
    public void networkComingBackReloads() {
        OrderDetailActivity a = open("1022");
        // The merchant moves the order on at the server without the screen knowing, so only the
        // reload after the connectivity broadcast can bring the new title.
        merchant("next", "1022");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> text(a.mTitleTV).equals("商家拣货中"));
    }

    @Test
    public void defaultButtonFollowsEachFlag() {
        OrderDetailActivity a = open("1060");
        a.mStvButtonGoStatue.performClick();
        // getNextStartedActivity takes started Intents in order, so one click started the comment
        // screen first and the pay screen second. It also opened the confirm dialog, and the
        // button now reads "去支付".
        assertEquals(OrderUtils.ACTION_COMMENT, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(OrderUtils.ACTION_PAY, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("去支付", text(a.mStvButtonGoStatue));
        waitForDialog("确认已收到商品吗？");
    }
}
