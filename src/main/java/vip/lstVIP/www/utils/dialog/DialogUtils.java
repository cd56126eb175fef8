/*
 * Each factory is a preset of AppDialog's single constructor: which text goes left and right,
 * which listener each side gets, and whether a title or icon shows. The action sits on the right
 * and the way out on the left; createTitleConfirmDialog passes both sides through as given.
 */
package vip.lstVIP.www.utils.dialog;

import android.content.Context;
import android.view.View;

import vip.lstVIP.www.R;

/**
 * Builds the order screens' dialogs. None dismisses itself: the listeners do.
 */
public class DialogUtils {
    /**
     * Message only, with no title or icon: close on the left, share on the right.
     */
    public static AppDialog createShareDialog(Context ctx, View.OnClickListener share, View.OnClickListener close) {
        return new AppDialog(ctx, null, ctx.getString(R.string.share_red_packet), 0,
                ctx.getString(R.string.close), close, ctx.getString(R.string.share), share);
    }

    /**
     * The merchant refused the order: back to the home screen, or order again.
     */
    public static AppDialog createMerCancelDialog(Context ctx, View.OnClickListener goHome, View.OnClickListener retry) {
        // Go home on the left, retry on the right; neither listener is called for the user.
        return new AppDialog(ctx, null, ctx.getString(R.string.mer_not_receive_order), 0,
                ctx.getString(R.string.go_home), goHome, ctx.getString(R.string.retry_order), retry);
    }

    public static AppDialog createIconDialog(Context ctx, String message, int icon, String buttonText, View.OnClickListener listener) {
        // null left text hides the left button, leaving one button on the right.
        return new AppDialog(ctx, null, message, icon, null, null, buttonText, listener);
    }

    public static AppDialog createConfirmDialog(Context ctx, String message, String cancelSideText, String confirmSideText,
                                                View.OnClickListener confirmListener, View.OnClickListener cancelSideListener) {
        // The listeners arrive confirm first, but AppDialog takes the left, cancel-side one first,
        // so each is passed to the side of its own text.
        return new AppDialog(ctx, null, message, 0, cancelSideText, cancelSideListener, confirmSideText, confirmListener);
    }

    public static AppDialog createTipDialog(Context ctx, String title, String message, String buttonText, View.OnClickListener listener) {
        // Like createIconDialog but with a title and no icon, one button on the right.
        return new AppDialog(ctx, title, message, 0, null, null, buttonText, listener);
    }

    public static AppDialog createTitleConfirmDialog(Context ctx, String title, String message, String leftText, String rightText,
                                                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return new AppDialog(ctx, title, message, 0, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Shows the merchant's number: cancel, or call it.
     */
    public static AppDialog createCallDialog(Context ctx, String mobile, View.OnClickListener cancel, View.OnClickListener call) {
        // The title comes from a string resource and the number itself is the message.
        return new AppDialog(ctx, ctx.getString(R.string.mine_order_list_call_button), mobile, 0,
                ctx.getString(R.string.cancel), cancel, ctx.getString(R.string.call), call);
    }
}
