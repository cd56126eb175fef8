/*
 * Drives OrderDetailActivity through the user's and the merchant's order actions against
 * OrderServer, then checks the title, status, dialogs, toasts and started Intents that follow.
 * Most tests open an order by id, press a button, and pick an entry in the dialog that appears
 * through OrderScreen's waitForDialog and click. They then wait until the title or status shows
 * the order's new server state. Merchant-side changes go straight to the server's /merchant/ paths
 * through merchant(). The seed is reloaded before every test, so each test starts from the same
 * orders.
 */
package vip.lstVIP.www.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vip.lstVIP.www.utils.NavUtils;
import vip.lstVIP.www.utils.OrderUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen asks of the order API, and what comes back. */
public class OrderActionsTest extends OrderScreen {
    @Test
    public void waitingOrderShowsTheMerchantsAcceptance() {
        // beforeBind runs the acceptance after the first detail answer is queued but before it is
        // bound, so the screen binds the waiting order and must learn of the acceptance from a
        // later request.
        OrderDetailActivity a = launch("1020", () -> merchant("accept", "1020"));
        click(waitForDialog("商家已接单"), "知道了");
        waitFor(() -> text(a.mTitleTV).equals("商家已接单"));
        assertEquals("预计30分钟内送达", text(a.mStatusTV));
    }

    @Test
    public void merchantsRefusalOffersHomeOrAnotherTry() {
        OrderDetailActivity a = launch("1020", () -> merchant("refuse", "1020"));
        Dialog refused = waitForDialog("商家拒绝接单");
        // The title goes on counting the wait as mm:ss after the refusal dialog appears;
        // seconds("02:05") gives 125, the lowest value accepted.
        int waited = seconds(text(a.mTitleTV));
        assertTrue(waited >= 125 && waited < 185);
        // Waiting for the next change and then expecting exactly one more second shows that the
        // count keeps ticking once a second while the dialog is up.
        waitFor(() -> seconds(text(a.mTitleTV)) != waited);
        assertEquals(waited + 1, seconds(text(a.mTitleTV)));

        // This choice starts the main screen on tab 3 with need_refresh. Its Intent is started
        // later, so it is awaited, while the one from "返回首页" below is read at once.
        click(refused, "重新下单");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent orderTab = shadowOf(a).getNextStartedActivity();
        assertEquals(NavUtils.ACTION_MAIN, orderTab.getAction());
        assertEquals(3, orderTab.getIntExtra("tab", 0));
        assertTrue(orderTab.getBooleanExtra("need_refresh", false));
        click(refused, "返回首页");
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("tab", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void reloadingAWaitingOrderKeepsOneWaitTimer() {
        OrderDetailActivity a = open("1020");
        // The connectivity broadcast makes the screen reload the waiting order. Over about four
        // seconds of real time the count may then gain at most five seconds; a count that rose
        // faster than time passes fails.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int waited = seconds(text(a.mTitleTV));
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 4000);
        assertTrue(seconds(text(a.mTitleTV)) - waited <= 5);
    }

    @Test
    public void cancelSendsThePickedReason() {
        OrderDetailActivity a = open("1022");
        a.mStvButtonStatueValue.performClick();
        Dialog reasons = waitForDialog("请选择取消原因");
        // "取消" only closes the reasons dialog; the same button must then open it again.
        click(reasons, "取消");
        assertFalse(reasons.isShowing());
        a.mStvButtonStatueValue.performClick();
        // OrderServer turns a cancel on any status other than 10 or 20 into 92 and keeps the
        // reason as user_cancel_text, which the status line shows after "原因：".
        click(waitForDialog("请选择取消原因"), "不想要了");
        waitFor(() -> text(a.mTitleTV).equals("取消申请待商家确认"));
        assertEquals("原因：不想要了", text(a.mStatusTV));

        // On an unpaid order (status 10) the same cancel goes straight to 41, shown as "订单已取消",
        // with no merchant step.
        OrderDetailActivity unpaid = open("1010");
        unpaid.mStvButtonStatueValue.performClick();
        click(waitForDialog("请选择取消原因"), "不想要了");
        waitFor(() -> text(unpaid.mTitleTV).equals("订单已取消"));
        // 91 seconds is more than the pay countdown this order would show. Neither a finish nor a
        // dialog may follow, so the cancel has stopped that countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertFalse(unpaid.isFinishing());
        assertNull(dialog());
    }

    @Test
    public void refusingReceiptSendsThePickedReason() {
        OrderDetailActivity a = open("1036");
        a.mRefuseReceive.performClick();
        // /order/refuse is accepted only from 36 and leads to the same 92 state, carrying the
        // refusal reason.
        click(waitForDialog("请选择拒收原因"), "商品选错了");
        waitFor(() -> text(a.mTitleTV).equals("取消申请待商家确认"));
        assertEquals("原因：商品选错了", text(a.mStatusTV));
    }

    @Test
    public void postponingMovesTheAutomaticReceiptADayLater() {
        OrderDetailActivity a = open("1036");
        a.mStvButtonStatueValue.performClick();
        // Postpone adds 86400 seconds to receive_by, and the status counts down from the server's
        // mcht_recv_time, receive_by minus now, so the remaining time grows by a day.
        click(waitForDialog("确定延迟收货吗？"), "确定");
        waitFor(() -> text(a.mStatusTV).startsWith("1天23小时"));
        // The success toast has its own view: a TextView whose left compound drawable (index 0)
        // must be set.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("延迟收货成功", text(toast));
        assertTrue(toast.getCompoundDrawables()[0] != null);
    }

    @Test
    public void confirmingReceiptOpensTheCommentScreen() {
        OrderDetailActivity a = open("1036");
        a.mStvButtonGoBuyAgain.performClick();
        // Confirm moves the order to 40, where OrderServer sets is_comment to 1; the screen then
        // starts the comment screen for a result.
        click(waitForDialog("确认已收到商品吗？"), "确认收货");
        waitFor(() -> text(a.mTitleTV).equals("待评价"));
        Intent comment = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OrderUtils.ACTION_COMMENT, comment.getAction());
        assertEquals("鲜果便利店", comment.getStringExtra("mcht_name"));
    }

    @Test
    public void buyingAgainPlacesANewUnpaidOrder() {
        OrderDetailActivity a = open("1040");
        a.mStvButtonGoStatue.performClick();
        // The analytics event is logged under the "Analytics" tag when the button is pressed, as
        // the first entry of this test.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("click_buyAgain"));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("own", shadowOf(a).getNextStartedActivity().getStringExtra("tab_name"));
        // OrderServer numbers new orders from 2001 after each seed load, so the first buy_again of
        // a test creates 2001, at status 10 with a fresh created_at.
        OrderDetailActivity again = open("2001");
        assertEquals("请在倒计时结束前完成支付", text(again.mStatusTV));
        assertEquals("鲜果便利店", text(again.mTvProductName));
    }

    @Test
    public void agreeingToTheMerchantsCancelOrCallingInstead() {
        OrderDetailActivity a = open("1082");
        assertEquals("原因：商品已售完", text(a.mStatusTV));
        a.mStvButtonGoStatue.performClick();
        // "联系商家" leaves the request standing and opens the call dialog with the merchant's number
        // instead.
        click(waitForDialog("商家申请取消订单，是否同意？"), "联系商家");
        waitForDialog("13900000001");
        a.mStvButtonGoStatue.performClick();
        // Agreeing moves 82 to 820 and sets is_complaint to "0"; the same button then offers the
        // complaint.
        click(waitForDialog("商家申请取消订单，是否同意？"), "同意");
        waitFor(() -> text(a.mTitleTV).equals("订单已取消"));
        assertEquals("投诉商家", text(a.mStvButtonGoStatue));
        assertTrue(a.mStvButtonGoStatue.isShown());
    }

    @Test
    public void revokingTheCancelRequestRestoresTheOrder() {
        OrderDetailActivity a = open("1092");
        a.mStvButtonGoStatue.performClick();
        // Revoking sends the order back to the status saved in revoke_to when the cancel was
        // asked.
        click(waitForDialog("确定撤销取消申请吗？"), "确定");
        waitFor(() -> text(a.mTitleTV).equals("商家已接单"));
    }

    @Test
    public void refusedTransitionShowsTheServersMessage() {
        OrderDetailActivity a = open("1092");
        // The merchant confirms the cancel first (92 to 920). revoke_cancel needs 92, so the
        // server answers code 1 with its msg, and the screen shows that msg as a toast.
        merchant("confirm_cancel", "1092");
        a.mStvButtonGoStatue.performClick();
        click(waitForDialog("确定撤销取消申请吗？"), "确定");
        waitFor(() -> "订单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingStopsTheWaitTimerAndTheCountdown() {
        OrderDetailActivity waiting = open("1020");
        OrderDetailActivity unpaid = open("1010");
        // Both screens are left while the test runs. leaveAll runs again after the test, but it
        // skips the screens it has already destroyed.
        leaveAll();
        String waited = text(waiting.mTitleTV);
        // 1.5 s of real time and 100 s of looper time. An unchanged title means the wait timer
        // stopped, and no dialog means the pay countdown's timeout never fired.
        sleep(1500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(waited, text(waiting.mTitleTV));
        assertNull(dialog());
        assertTrue(unpaid.isDestroyed());
    }

    /** mm:ss as seconds. */
    private static int seconds(String minuteSecond) {
        // "02:05" gives 2 * 60 + 5 = 125. substring(3) takes all that follows the colon, so the
        // minutes must be exactly two digits.
        return Integer.parseInt(minuteSecond.substring(0, 2)) * 60 + Integer.parseInt(minuteSecond.substring(3));
    }
}
