/*
 * Carries only the order's sku rows, each holding one image URL.
 */
package vip.lstVIP.www.bean.response.order;

import java.util.List;

/**
 * An order as the comment screen takes it.
 */
public class OrderListItemBean {
    public List<OrderListSkuInfoBean> sku_list;
}
