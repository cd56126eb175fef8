/*
 * Fills each price row from one AmountInfo, its name into tv_price_name and its value into
 * tv_price_value.
 */
package vip.lstVIP.www.ui.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import vip.lstVIP.www.R;
import vip.lstVIP.www.bean.response.order.OrderDetailResp;

/**
 * The order's price rows: each a name and its value.
 */
public class OrderDetailPriceAdapter extends BaseListAdapter<OrderDetailResp.AmountInfo> {
    public OrderDetailPriceAdapter(int layoutId, List<OrderDetailResp.AmountInfo> data) {
        super(layoutId, data);
    }

    /**
     * The layout given to the constructor must hold both ids, or findViewById returns null and
     * setText throws.
     */
    @Override
    protected void convert(View row, OrderDetailResp.AmountInfo item) {
        ((TextView) row.findViewById(R.id.tv_price_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.tv_price_value)).setText(item.value);
    }
}
