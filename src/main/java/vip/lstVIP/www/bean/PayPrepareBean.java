/*
 * Carries the polled statuses, one LoopOrderStatusBean per order.
 */
package vip.lstVIP.www.bean;

import java.util.List;

/**
 * The status poll's answer.
 */
public class PayPrepareBean {
    public List<LoopOrderStatusBean> list;
}
