package vip.lstVIP.www.bean;

/**
 * The order API's answer to agreeing to or revoking a cancel request. The screen reloads the order
 * instead of reading it.
 */
public class ConfirmCancelBean {
}
