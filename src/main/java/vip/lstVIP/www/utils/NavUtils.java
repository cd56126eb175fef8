/*
 * Starts screens by implicit Intent: goHome opens the main screen with tab and need_refresh extras
 * taken from a GoHomeBean.
 */
package vip.lstVIP.www.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import vip.lstVIP.www.bean.local.GoHomeBean;

/**
 * Hands off to the app's main screen and to the phone.
 */
public class NavUtils {
    /**
     * The main screen of the app, which is not in this project.
     */
    public static final String ACTION_MAIN = "vip.lstVIP.www.action.MAIN";

    public static void goHome(Context ctx, GoHomeBean goHomeBean) {
        Intent intent = new Intent(ACTION_MAIN);
        intent.putExtra("tab", goHomeBean.tab);
        intent.putExtra("need_refresh", goHomeBean.needRefresh);
        ctx.startActivity(intent);
    }

    public static void callPhone(Context ctx, String mobile) {
        // ACTION_DIAL only fills in the number, so no call permission is needed and the user still
        // presses call.
        ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
    }
}
