/*
 * Groups what one order detail answer carries, as fastjson builds it from the "data" member in
 * OrderDetailPresenter.request: the order, its merchant, its sku rows, its price rows and its
 * share offer. The nested classes only hold fields, and MchtInfo adds getters.
 */
package vip.lstVIP.www.bean.response.order;

import java.util.List;

/**
 * The order API's answer for one order.
 */
public class OrderDetailResp {
    public OrderInfoBean order_info;
    public MchtInfo mcht_info;
    public List<OrderListSkuInfoBean> sku_list;
    public List<AmountInfo> amount_list;
    public ShareInfo share_info;

    public static class MchtInfo {
        public String mcht_id;
        public String name;
        public String mobile;

        public String getMcht_id() {
            return mcht_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /**
     * One price row, such as the goods' amount or the delivery fee.
     */
    public static class AmountInfo {
        public String name;
        public String value;
    }

    /**
     * The red packet that the order lets the user share.
     */
    public static class ShareInfo {
        public String is_share;
        public String text;
        /**
         * OrderUtils.shareRedPacket joins text and link with one space, and checks neither for
         * null.
         */
        public String link;
    }
}
