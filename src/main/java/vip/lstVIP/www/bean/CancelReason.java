/*
 * Holds the reason texts that CancelReasonDialog lists, one row each.
 */
package vip.lstVIP.www.bean;

import java.util.List;

/**
 * The cancel reasons the order API offers. The same list serves cancelling and refusing receipt.
 */
public class CancelReason {
    public List<String> list;
}
