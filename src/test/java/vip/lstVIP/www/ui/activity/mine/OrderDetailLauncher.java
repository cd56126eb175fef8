/*
 * Opens one order, waits until it is fully bound or a toast appears, and prints the screen's
 * title, status, prices, footer values and visible buttons to standard output. It checks nothing.
 */
package vip.lstVIP.www.ui.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vip.lstVIP.www.R;

/**
 * Starts the screen on the order given as -Dorder.id, against the order server's replacement, and
 * prints what it shows: mvn -q test -Dtest=OrderDetailLauncher -Dorder.id=1036
 */
public class OrderDetailLauncher extends OrderScreen {
    @Test
    public void launch() {
        String orderId = System.getProperty("order.id");
        OrderDetailActivity a = launch(orderId);
        // The wait ends at once without an id. Otherwise it ends on any toast, such as the
        // server's message for an unknown id, or when the order code matches and every sku image
        // has a drawable.
        waitFor(() -> orderId == null || ShadowToast.getTextOfLatestToast() != null
                || (orderId.equals(text(a.mTvOrderCodeValue)) && imagesLoaded(a) == a.mSkuContain.getChildCount()));
        StringBuilder out = new StringBuilder("\n" + a.getTitle() + " (order " + orderId + ")\n");
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        out.append("title: ").append(shown(a.mTitleTV)).append("\nstatus: ").append(shown(a.mStatusTV))
                .append("\nmerchant: ").append(text(a.mTvProductName))
                .append("\nsku images loaded: ").append(imagesLoaded(a)).append('\n');
        // Each child of the price container is a row holding a name view and a value view.
        for (int i = 0; i < a.mRlvPriceContain.getChildCount(); i++) {
            View row = a.mRlvPriceContain.getChildAt(i);
            out.append("price: ").append(text((TextView) row.findViewById(R.id.tv_price_name))).append(' ')
                    .append(text((TextView) row.findViewById(R.id.tv_price_value))).append('\n');
        }
        TextView[] footer = {a.mTotalNum, a.mTvPayType, a.mTvMarkValue, a.mTvOrderCodeValue, a.mTvOrderTimeValue, a.mTvPhoneValue, a.mTvAddressValue};
        for (TextView value : footer) {
            // Footer values are labelled with their view's resource entry name, so the labels
            // follow the layout's ids.
            out.append(a.getResources().getResourceEntryName(value.getId())).append(": ").append(text(value)).append('\n');
        }
        out.append("contact icon: ").append(a.mConnectMerImg.isShown()).append(", red packet: ").append(a.mDfibRedPacket.isShown()).append('\n');
        TextView[] buttons = {a.mStvButtonProvider, a.mRefuseReceive, a.mStvButtonStatueValue, a.mStvButtonGoStatue, a.mStvButtonGoBuyAgain};
        for (TextView button : buttons) {
            // Hidden buttons are left out of the output.
            if (button.isShown()) {
                out.append("button: ").append(text(button)).append('\n');
            }
        }
        System.out.println(out);
    }

    private static String shown(TextView view) {
        return view.isShown() ? text(view) : "(hidden)";
    }

    private static int imagesLoaded(OrderDetailActivity a) {
        int loaded = 0;
        for (int i = 0; i < a.mSkuContain.getChildCount(); i++) {
            // An ImageView counts only once its drawable is set; a zero count means no sku image
            // has loaded yet.
            loaded += ((ImageView) a.mSkuContain.getChildAt(i)).getDrawable() != null ? 1 : 0;
        }
        return loaded;
    }
}
