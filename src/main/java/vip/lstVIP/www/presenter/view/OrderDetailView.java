/*
 * Receives OrderDetailPresenter's callbacks. showLoading and hideLoading come in pairs, and only
 * around requests that ask for them, never around a status poll.
 */
package vip.lstVIP.www.presenter.view;

import vip.lstVIP.www.bean.CancelReason;
import vip.lstVIP.www.bean.ConfirmCancelBean;
import vip.lstVIP.www.bean.PayPrepareBean;
import vip.lstVIP.www.bean.response.order.OrderDetailResp;

/**
 * What OrderDetailPresenter hands its answers to. Every call comes on the main thread.
 */
public interface OrderDetailView {
    /**
     * action is the answer's code: -1 when no answer came, else the server's nonzero code.
     */
    void showMessage(String toastMsg, int action);

    void showLoading();

    void hideLoading();

    void onOrderDetailLoaded(OrderDetailResp resp);

    void onOrderUpdated();

    void onReceiveConfirmed();

    void onBuyAgainSuccess();

    void onCancelApplyRevoked(ConfirmCancelBean confirmCancelBean);

    void onCancelReasonsLoaded(CancelReason resp);

    void onAgreeCancelSuccess(ConfirmCancelBean confirmCancelBean);

    void onPostponeSuccess();

    void onOrderCanceled();

    void onOrderStatusPolled(PayPrepareBean payPrepareBean);

    void goToOrderTab();
}
