/*
 * Builds its whole view in the constructor from dialog_app, so it is complete before show is
 * called. show hides each text view whose text is null or empty but still gives it the text and
 * listener.
 */
package vip.lstVIP.www.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import vip.lstVIP.www.R;

/**
 * The app's plain dialog: a title, a message, an icon and one or two buttons, each shown only when
 * given (null text, 0 icon). A click only calls its listener, which dismisses the dialog if it
 * wants.
 */
public class AppDialog extends Dialog {
    public AppDialog(Context ctx, String title, String message, int icon, String leftText, View.OnClickListener left,
                     String rightText, View.OnClickListener right) {
        super(ctx);
        // Must come before setContentView, since a window feature can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app);
        show(R.id.dialog_title, title, null);
        show(R.id.dialog_message, message, null);
        show(R.id.dialog_left, leftText, left);
        show(R.id.dialog_right, rightText, right);
        ImageView iconView = findViewById(R.id.dialog_icon);
        // 0 means no icon, since no resource id is 0.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void show(int id, String text, View.OnClickListener listener) {
        TextView view = findViewById(id);
        // Empty counts like null, so "" hides a button as well.
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        }
        view.setText(text);
        view.setOnClickListener(listener);
    }
}
