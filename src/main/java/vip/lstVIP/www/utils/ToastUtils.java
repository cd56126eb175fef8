/*
 * Shows short toasts, plain or as a TextView with the icon drawn at its left.
 */
package vip.lstVIP.www.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The icon stands beside the text.
     */
    public static void showIconToast(Context ctx, int iconRes, String text) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // A Toast made with new keeps LENGTH_SHORT and shows the view set by setView in place of
        // the standard layout.
        Toast toast = new Toast(ctx);
        toast.setView(view);
        toast.show();
    }
}
