/*
 * Shows each sku's image by loading its URL with Picasso into iv_sku_img.
 */
package vip.lstVIP.www.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import vip.lstVIP.www.R;
import vip.lstVIP.www.bean.response.order.OrderListSkuInfoBean;

/**
 * The order's sku images.
 */
public class OrderSkuAdapter extends BaseListAdapter<OrderListSkuInfoBean> {
    public OrderSkuAdapter(int layoutId, List<OrderListSkuInfoBean> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(View row, OrderListSkuInfoBean item) {
        // Picasso ties the load to this ImageView, so rebinding a recycled row replaces its
        // earlier load.
        Picasso.with(row.getContext()).load(item.getImg_url()).into((ImageView) row.findViewById(R.id.iv_sku_img));
    }
}
