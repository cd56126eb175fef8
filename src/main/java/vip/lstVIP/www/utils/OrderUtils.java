/*
 * Builds one implicit Intent per target screen, each action string matched by that screen's intent
 * filter, and puts the order's data in extras under fixed keys the receiving screens must read by
 * the same names. Most helpers start and forget; goComment alone starts for a result, so the
 * calling activity gets onActivityResult with its requestCode.
 */
package vip.lstVIP.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vip.lstVIP.www.bean.response.order.OrderDetailResp;
import vip.lstVIP.www.bean.response.order.OrderInfoBean;

/**
 * Hands an order on to the app's other screens (pay, comment, complaint, order track, sku list,
 * main), which are not in this project: each gets an Intent with an action of the app's own.
 */
public class OrderUtils {
    public static final String ACTION_PAY = "vip.lstVIP.www.action.PAY";
    public static final String ACTION_COMMENT = "vip.lstVIP.www.action.COMMENT";
    public static final String ACTION_COMPLAINT = "vip.lstVIP.www.action.COMPLAINT";
    public static final String ACTION_ORDER_TRACK = "vip.lstVIP.www.action.ORDER_TRACK";
    public static final String ACTION_SKU_LIST = "vip.lstVIP.www.action.SKU_LIST";

    public static void goPay(Context ctx, String orderId) {
        ctx.startActivity(new Intent(ACTION_PAY).putExtra("order_id", orderId));
    }

    /**
     * OrderInfoBean goes in through putExtra with a Serializable, which is why that class
     * implements Serializable; itemJson travels as plain text.
     */
    public static void goComment(Activity activity, String mchtName, OrderInfoBean orderInfo, String itemJson, int requestCode) {
        Intent intent = new Intent(ACTION_COMMENT)
                .putExtra("mcht_name", mchtName)
                .putExtra("order_info", orderInfo)
                .putExtra("item_json", itemJson);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goComplaint(Context ctx, String orderId, String mchtName) {
        ctx.startActivity(new Intent(ACTION_COMPLAINT).putExtra("order_id", orderId).putExtra("mcht_name", mchtName));
    }

    public static void goOrderTrack(Context ctx, String orderId) {
        ctx.startActivity(new Intent(ACTION_ORDER_TRACK).putExtra("order_id", orderId));
    }

    public static void showSkuList(Context ctx, String skuJson) {
        ctx.startActivity(new Intent(ACTION_SKU_LIST).putExtra("sku_json", skuJson));
    }

    /**
     * Opens the main screen on the named tab.
     */
    public static void goMainTab(Context ctx, String tab) {
        // Uses the key tab_name with a string, unlike NavUtils.goHome, which puts an int under
        // tab.
        ctx.startActivity(new Intent(NavUtils.ACTION_MAIN).putExtra("tab_name", tab));
    }

    /**
     * Shares the red packet's text and link through the system's chooser.
     */
    public static void shareRedPacket(Context ctx, OrderDetailResp.ShareInfo shareInfo) {
        // A null text or link prints as null, e.g. text "Hi" with no link shares "Hi null".
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareInfo.text + " " + shareInfo.link);
        // A null title lets the chooser use its default title, and the chooser asks every time,
        // even when one app is set as default.
        ctx.startActivity(Intent.createChooser(send, null));
    }
}
