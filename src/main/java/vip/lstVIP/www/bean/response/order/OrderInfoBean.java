/*
 * Holds one order's fields exactly as the JSON gives them, all strings, with a getter each and no
 * setters. It is Serializable because OrderUtils.goComment passes the whole object as an Intent
 * extra, so any field added must be serializable too.
 */
package vip.lstVIP.www.bean.response.order;

import java.io.Serializable;

/**
 * The order itself. Times are numeric strings of seconds; the is_ flags are "1" or "0".
 * order_status_info is the server's status text: the header is drawn only when it is present.
 */
public class OrderInfoBean implements Serializable {
    public String order_status_info;
    public String order_id;
    /**
     * Compared as text, e.g. CancelReasonDialog takes "36" to mean delivered and titles its
     * reasons for refusing receipt.
     */
    public String detail_status;
    /**
     * TimeUtils.getTimeGapToNow turns this into seconds elapsed; a value that isn't a whole number
     * counts as 0, which gives the whole time since 1970.
     */
    public String created_at;
    public String created_at_text;
    public String total_num;
    public String total_num_text;
    public String pay_method_text;
    public String memo;
    public String recv_mobile;
    public String recv_address;
    public String collect_time;
    public String timer;
    public String arrive_at;
    public String mcht_recv_time;
    public String mcht_cancel_text;
    public String mcht_refusal_text;
    public String user_cancel_text;
    /**
     * A flag absent from the JSON stays null, which matches neither "1" nor "0"; StringUtils.toInt
     * would read it as 0.
     */
    public String is_payable;
    public String is_receipt;
    public String is_comment;
    public String is_user_revoke;
    public String is_user_do_revoke;
    public String is_complaint;

    public String getOrder_id() {
        return order_id;
    }

    public String getDetail_status() {
        return detail_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getTotal_num_text() {
        return total_num_text;
    }

    public String getPay_method_text() {
        return pay_method_text;
    }

    public String getMemo() {
        return memo;
    }

    public String getRecv_mobile() {
        return recv_mobile;
    }

    public String getRecv_address() {
        return recv_address;
    }

    public String getCollect_time() {
        return collect_time;
    }

    public String getTimer() {
        return timer;
    }

    public String getArrive_at() {
        return arrive_at;
    }

    public String getMcht_recv_time() {
        return mcht_recv_time;
    }

    public String getMcht_cancel_text() {
        return mcht_cancel_text;
    }

    public String getMcht_refusal_text() {
        return mcht_refusal_text;
    }

    public String getUser_cancel_text() {
        return user_cancel_text;
    }

    public String getIs_payable() {
        return is_payable;
    }

    public String getIs_receipt() {
        return is_receipt;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getIs_user_revoke() {
        return is_user_revoke;
    }

    public String getIs_user_do_revoke() {
        return is_user_do_revoke;
    }

    public String getIs_complaint() {
        return is_complaint;
    }
}
