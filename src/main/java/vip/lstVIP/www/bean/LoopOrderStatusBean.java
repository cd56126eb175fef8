/*
 * Pairs an order id with its detail status code, both as text.
 */
package vip.lstVIP.www.bean;

/**
 * One order's status, as the status poll answers it.
 */
public class LoopOrderStatusBean {
    public String order_id;
    public String detail_status;
}
