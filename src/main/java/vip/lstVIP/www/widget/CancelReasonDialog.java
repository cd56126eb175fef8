/*
 * Builds its rows in code, one TextView each in a vertical LinearLayout: a title row, a tappable
 * row per reason in list order, and a cancel row. Each tap only calls the listener, so the dialog
 * stays open until the listener dismisses it.
 */
package vip.lstVIP.www.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import vip.lstVIP.www.R;
import vip.lstVIP.www.bean.CancelReason;

/**
 * Lists the cancel reasons, one tap each, and a cancel at the bottom. At "36" (delivered) the reason
 * is for refusing receipt, otherwise for cancelling.
 */
public class CancelReasonDialog extends Dialog {
    public interface CancelReasonListener {
        void onReasonSelected(String reason);

        void onCancel();
    }

    public CancelReasonDialog(Context ctx, String detailStatus, CancelReason cancelReason, final CancelReasonListener listener) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        // The title row gets no listener, so tapping it does nothing.
        addRow(content, ctx.getString("36".equals(detailStatus) ? R.string.refuse_reason_title : R.string.cancel_reason_title));
        // cancelReason.list must not be null; an empty list leaves only the title and cancel rows.
        for (final String reason : cancelReason.list) {
            addRow(content, reason).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onReasonSelected(reason);
                }
            });
        }
        addRow(content, ctx.getString(R.string.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        setContentView(content);
    }

    private TextView addRow(LinearLayout content, String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // Padding is in raw pixels, so rows look smaller on denser screens.
        row.setPadding(48, 32, 48, 32);
        content.addView(row);
        return row;
    }
}
