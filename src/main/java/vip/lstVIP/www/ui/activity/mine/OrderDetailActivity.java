/*
 * Shows one order's detail page and drives every action a customer can take on it. It loads the
 * order through OrderDetailPresenter, and each loaded response is bound to the header, the SKU and
 * price lists, the footer and the bottom buttons. The button listeners change with the order's
 * detail_status string. Most actions go back to the presenter, and their callbacks usually reload
 * the detail, which binds again and re-derives the whole screen. While an order is paid but not
 * yet accepted ("20"), a 15-second status poll and a one-second elapsed-time ticker run side by
 * side; an unpaid order ("10") runs a pay countdown instead; onDestroy stops all three.
 */
package vip.lstVIP.www.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import vip.lstVIP.www.R;
import vip.lstVIP.www.presenter.OrderDetailPresenter;
import vip.lstVIP.www.presenter.view.OrderDetailView;
import vip.lstVIP.www.bean.CancelReason;
import vip.lstVIP.www.bean.ConfirmCancelBean;
import vip.lstVIP.www.bean.LoopOrderStatusBean;
import vip.lstVIP.www.bean.PayPrepareBean;
import vip.lstVIP.www.bean.local.EventObj;
import vip.lstVIP.www.bean.local.GoHomeBean;
import vip.lstVIP.www.bean.response.order.OrderDetailResp;
import vip.lstVIP.www.bean.response.order.OrderInfoBean;
import vip.lstVIP.www.bean.response.order.OrderListItemBean;
import vip.lstVIP.www.bean.response.order.OrderListSkuInfoBean;
import vip.lstVIP.www.ui.adapter.OrderDetailPriceAdapter;
import vip.lstVIP.www.ui.adapter.OrderSkuAdapter;
import vip.lstVIP.www.ui.base.BaseActivity;
import vip.lstVIP.www.utils.AnalyticsUtils;
import vip.lstVIP.www.utils.CountDownHelper;
import vip.lstVIP.www.utils.NavUtils;
import vip.lstVIP.www.utils.OrderUtils;
import vip.lstVIP.www.utils.StringUtils;
import vip.lstVIP.www.utils.TimeUtils;
import vip.lstVIP.www.utils.ToastUtils;
import vip.lstVIP.www.utils.dialog.AppDialog;
import vip.lstVIP.www.utils.dialog.DialogUtils;
import vip.lstVIP.www.view.SuperTextView;
import vip.lstVIP.www.widget.CancelReasonDialog;

/**
 * Acts as the click listener for the statically wired views and as the OrderDetailView that the
 * presenter calls back after each request.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailView {
    @BindView(R.id.ll_pay_top)
    LinearLayout mLlPayTop;
    @BindView(R.id.iv_pay_left_icon)
    ImageView mIvPayLeftIcon;
    @BindView(R.id.tv_pay_tip)
    TextView mTvPayTip;
    @BindView(R.id.tv_pay_time)
    TextView mTvPayTime;
    @BindView(R.id.ll_button_contain)
    RelativeLayout mLlButtonContain;
    @BindView(R.id.detail_status_img)
    ImageView mTitleImg;
    @BindView(R.id.status_title)
    TextView mTitleTV;
    @BindView(R.id.status_tv)
    TextView mStatusTV;
    @BindView(R.id.connect_mer)
    ImageView mConnectMerImg;
    @BindView(R.id.detail_click_layout)
    RelativeLayout mShowdetailLayout;
    @BindView(R.id.dfib_red_packet)
    ImageView mDfibRedPacket;
    @BindView(R.id.rl_order_header)
    RelativeLayout mRlOrderHeader;
    @BindView(R.id.rlv_sku_contain)
    RecyclerView mSkuContain;
    @BindView(R.id.tv_order_desc)
    TextView mTvOrderDesc;
    @BindView(R.id.rlv_price_contain)
    RecyclerView mRlvPriceContain;
    @BindView(R.id.tv_total_disp)
    TextView mTotalNum;
    @BindView(R.id.tv_pay_type)
    TextView mTvPayType;
    @BindView(R.id.tv_mark_value)
    TextView mTvMarkValue;
    @BindView(R.id.tv_order_code_value)
    TextView mTvOrderCodeValue;
    @BindView(R.id.tv_order_time_value)
    TextView mTvOrderTimeValue;
    @BindView(R.id.tv_phone_value)
    TextView mTvPhoneValue;
    @BindView(R.id.tv_address_value)
    TextView mTvAddressValue;
    @BindView(R.id.iv_left_icon)
    ImageView mIvLeftIcon;
    @BindView(R.id.tv_product_name)
    TextView mTvProductName;
    @BindView(R.id.rlv_product_detail)
    RecyclerView mRlvProductDetail;
    /**
     * Four action buttons, together with mRefuseReceive; updateActionButtons rewrites their text,
     * visibility and click listeners for each bind.
     */
    @BindView(R.id.stv_button_statue_value)
    SuperTextView mStvButtonStatueValue;
    @BindView(R.id.stv_button_statue_refuse)
    SuperTextView mRefuseReceive;
    @BindView(R.id.stv_button_go_statue)
    SuperTextView mStvButtonGoStatue;
    @BindView(R.id.stv_button_provider)
    SuperTextView mStvButtonProvider;
    @BindView(R.id.stv_button_go_buy_again)
    SuperTextView mStvButtonGoBuyAgain;
    @BindView(R.id.ll_is_not_pay)
    LinearLayout mLlIsNotPay;
    @BindView(R.id.sku_layout)
    LinearLayout mSkuLayout;

    /**
     * Created and attached in initView; every network action and reload goes through it.
     */
    private OrderDetailPresenter presenter;

    private String orderId;


    /**
     * Latest response passed to bindOrderDetail; click handlers and dialog listeners read it
     * lazily, so they act on whatever was bound most recently.
     */
    private OrderDetailResp orderDetail;
    private OrderDetailPriceAdapter priceAdapter;
    private OrderSkuAdapter skuAdapter;

    /**
     * Dialogs are kept in fields so their own button listeners, and later presenter callbacks such
     * as onPostponeSuccess, can dismiss the same instance.
     */
    private AppDialog shareDialog;
    private AppDialog agreeCancelDialog;
    private AppDialog confirmDelayDialog;
    private AppDialog payResultDialog;
    private AppDialog receiveDialog;
    private AppDialog timeoutDialog;
    private AppDialog cancelApplyDialog;

    /**
     * Pay countdown for unpaid orders; updateStatusView cancels it on every bind before any new
     * one can start.
     */
    private CountDownHelper countDownHelper;
    /**
     * One-second ticker that advances waitSeconds while the order waits for the merchant to accept
     * it.
     */
    private Timer orderTimer;
    /**
     * Seconds the order has waited for acceptance; seeded from collect_time and increased by one
     * per ticker message.
     */
    private long waitSeconds = 0;

    private String currentStatus;
    /**
     * Chooses between refuseReceive and cancelOrder once a reason is picked; only the
     * refuse-receipt button of status "36" sets it to true, and the cancel buttons reset it to
     * false.
     */
    private boolean isRefuseMode;
    /**
     * Request code passed to every goComment call that opens the comment screen.
     */
    private int requestCode = 20481;

    /**
     * Set from order_info at the end of each bind; showContactDialog and handleOrderAction do
     * nothing until it is non-null.
     */
    private OrderInfoBean orderInfo;
    private AppDialog contactDialog;
    private AppDialog confirmDialog;

    private CancelReasonDialog cancelReasonDialog;
    /**
     * Rebuilt on every bind; it carries only SKU image URLs and is serialized as JSON for the
     * comment screen.
     */
    private OrderListItemBean orderListItem;
    /**
     * Non-null only while status polling is active; toggleStatusPolling uses the null check to
     * avoid starting a second schedule.
     */
    private ScheduledExecutorService statusPollExecutor;

    /**
     * Puts the order id and the pay flag into the intent under fixed extra keys; initView reads
     * the id back with the same key.
     */
    public static void launch(Context ctx, String orderId, boolean isOrderPay) {
        Intent intent = new Intent(ctx, OrderDetailActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_is_order_pay", isOrderPay);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_order_detail_layout;
    }

    /**
     * The order id is read here, and initData depends on it to decide whether to load anything.
     */
    @Override
    public void initView() {
        setTitleText(getString(R.string.order_detail_title));
        presenter = new OrderDetailPresenter();
        presenter.attachView(this);

        orderId = getIntent().getStringExtra("extra_order_id");
        initSkuList();
        initPriceList();
        initShareDialog();
    }

    /**
     * The share button uses orderDetail.share_info from the latest bind; the red-packet icon that
     * opens this dialog is made visible only when share_info.is_share equals "1".
     */
    private void initShareDialog() {
        shareDialog = DialogUtils.createShareDialog(OrderDetailActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                // share red packet
                OrderUtils.shareRedPacket(OrderDetailActivity.this, orderDetail.share_info);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Horizontal strip of SKU thumbnails that starts empty and is filled by bindOrderDetail; a tap
     * on the surrounding sku_layout goes through onClick to the full SKU list.
     */
    private void initSkuList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        skuAdapter = new OrderSkuAdapter(R.layout.item_order_list_child, new ArrayList<>());

        mSkuContain.setAdapter(skuAdapter);
        mSkuContain.setLayoutManager(layoutManager);
        mSkuContain.setHasFixedSize(true);
        mSkuLayout.setOnClickListener(this);
    }

    /**
     * Vertical price-line list with nested scrolling turned off and auto-measure on, so it sizes
     * to its rows and scrolls with the page instead of on its own.
     */
    private void initPriceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        priceAdapter = new OrderDetailPriceAdapter(R.layout.item_order_detail_price, new ArrayList<>());

        mRlvPriceContain.setHasFixedSize(true);
        mRlvPriceContain.setNestedScrollingEnabled(false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRlvPriceContain.setLayoutManager(layoutManager);
        mRlvPriceContain.setAdapter(priceAdapter);
    }

    /**
     * Default routing into onClick; for any status that updateActionButtons recognises, the four
     * bottom buttons get their own listeners, which replace these because a View holds only one
     * click listener.
     */
    @Override
    public void initListener() {
        mStvButtonGoStatue.setOnClickListener(this);
        mStvButtonGoBuyAgain.setOnClickListener(this);
        mStvButtonStatueValue.setOnClickListener(this);
        mStvButtonProvider.setOnClickListener(this);

        mDfibRedPacket.setOnClickListener(this);
        mShowdetailLayout.setOnClickListener(this);
        mConnectMerImg.setOnClickListener(this);
    }

    /**
     * With no order id, nothing is requested and the page stays empty.
     */
    @Override
    public void initData() {
        if (!StringUtils.isEmpty(orderId)) {
            refreshOrderDetail();
        }
    }

    /**
     * Handles the views whose listeners were set statically; the three bottom-button cases run
     * only while no status-specific listener has replaced the default one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sku_layout:
                if (orderDetail != null) {
                    // The SKU list is passed on as a fastjson string rather than as objects.
                    OrderUtils.showSkuList(this, JSON.toJSONString(orderDetail.sku_list));
                }
                break;
            case R.id.stv_button_statue_value:
                requestCancelOrder();

                break;
            case R.id.stv_button_provider:
                showContactDialog();
                break;
            case R.id.stv_button_go_statue:
                handleOrderAction();
                break;
            case R.id.stv_button_go_buy_again:
                buyAgain();
                break;
            case R.id.dfib_red_packet:
                shareDialog.show();
                break;
            case R.id.connect_mer:
                // The analytics event is sent before the call dialog opens; both read orderDetail,
                // so this path expects an order to have been bound.
                trackContactMerchant(orderDetail.order_info);
                showContactDialog();
                break;
            case R.id.detail_click_layout:
                // Opens order tracking for the order id from the bound detail.
                OrderUtils.goOrderTrack(this, orderDetail.order_info.getOrder_id());
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * A complaint or a comment made on another screen changes this order, so both events reload
     * the detail and re-bind the page.
     */
    @Override
    public void onEventReceived(EventObj eventObj) {
        switch (eventObj.getEvent()) {
            case COMPLAINT_MER:
                // refresh this page
                refreshOrderDetail();
                break;
            case COMMENT_SUCCESS:
                // refresh this page
                refreshOrderDetail();
                break;
            default:
                break;

        }
    }

    @Override
    public void showMessage(String toastMsg, int action) {
        ToastUtils.showToast(this, toastMsg);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Every detail load, whether first load, refresh or reload, ends here and re-binds the entire
     * screen.
     */
    @Override
    public void onOrderDetailLoaded(OrderDetailResp resp) {
        bindOrderDetail(resp);
    }

    @Override
    public void onOrderUpdated() {
        // 刷新页面，刷新当前订单详情
        refreshOrderDetail();
    }

    /**
     * Starts the reload, then opens the comment screen with the merchant name, order_info and
     * image-only item JSON as they stand when this method runs.
     */
    @Override
    public void onReceiveConfirmed() {
        // 刷新页面，刷新当前订单详情
        refreshOrderDetail();
        OrderUtils.goComment(this, orderDetail.mcht_info.getName(), orderDetail.order_info, JSON.toJSONString(orderListItem), requestCode);
    }

    @Override
    public void onBuyAgainSuccess() {
        OrderUtils.goMainTab(this, "own");
    }

    /**
     * The dialog is dismissed only if it was ever created, then the page reloads to show the
     * status after the revocation.
     */
    @Override
    public void onCancelApplyRevoked(ConfirmCancelBean confirmCancelBean) {
        if (cancelApplyDialog != null) {
            cancelApplyDialog.dismiss();
        }
        refreshOrderDetail();
    }

    /**
     * Second half of requestCancelOrder: the reasons arrive here and are shown in a dialog built
     * for the current detail_status; the chosen reason is routed by isRefuseMode.
     */
    @Override
    public void onCancelReasonsLoaded(CancelReason resp) {
        // 显示取消订单理由页面
        cancelReasonDialog = new CancelReasonDialog(OrderDetailActivity.this, orderDetail.order_info.getDetail_status(),
                resp, new CancelReasonDialog.CancelReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                cancelReasonDialog.dismiss();
                if (isRefuseMode) {
                    presenter.refuseReceive(OrderDetailActivity.this, orderId, reason);
                } else {
                    presenter.cancelOrder(OrderDetailActivity.this, orderId, reason);
                }
            }

            @Override
            public void onCancel() {
                cancelReasonDialog.dismiss();
            }
        });
        // Stretches the dialog to the full screen width and anchors it to the bottom edge; the
        // attributes must be set before show() for the first layout to use them.
        Window window = cancelReasonDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        cancelReasonDialog.show();
    }

    @Override
    public void onAgreeCancelSuccess(ConfirmCancelBean confirmCancelBean) {
        if (agreeCancelDialog != null && agreeCancelDialog.isShowing()) {
            agreeCancelDialog.dismiss();
        }
        refreshOrderDetail();
    }

    @Override
    public void onPostponeSuccess() {
        if (confirmDelayDialog != null && confirmDelayDialog.isShowing()) {
            confirmDelayDialog.dismiss();
        }
        ToastUtils.showIconToast(this, R.drawable.ic_order_success, getString(R.string.post_pone_ok));
        refreshOrderDetail();
    }

    @Override
    public void onOrderCanceled() {
        refreshOrderDetail();
    }

    /**
     * Poll result: only the first LoopOrderStatusBean is examined, and an empty list or a blank
     * status leaves polling running. For example, "20" returns early so the next 15-second tick
     * polls again, "912" offers a retry, and "26" reports acceptance; any non-blank status other
     * than "20" then falls through to stop polling.
     */
    @Override
    public void onOrderStatusPolled(PayPrepareBean payPrepareBean) {
        // 在此判断订单状态
        if (payPrepareBean.list != null && payPrepareBean.list.size() > 0) {
            LoopOrderStatusBean statusBean = payPrepareBean.list.get(0);

            if (statusBean != null && !TextUtils.isEmpty(statusBean.detail_status)) {
                if (statusBean.detail_status.equals("20")) {
                    // 继续轮询
                    return;
                } else if (statusBean.detail_status.equals("912")) {
                    // 商家取消订单
                    showMerCancelDialog(statusBean);
                } else if (statusBean.detail_status.equals("22")
                        || statusBean.detail_status.equals("24")
                        || statusBean.detail_status.equals("26")
                        || statusBean.detail_status.equals("30")
                        || statusBean.detail_status.equals("36")) {
                    // 商家已接单
                    orderTimer.cancel();
                    showMerReceiveDialog();
                }

                // Reached for every non-blank status except "20", including ones that match no
                // branch above, so polling stops as soon as the order leaves the waiting state.
                toggleStatusPolling(false);
            }
        }


    }

    /**
     * Offers two ways out after the merchant cancels: going home to tab 1 and closing this page,
     * or asking the presenter to retry using the order id carried by the poll result.
     */
    private void showMerCancelDialog(LoopOrderStatusBean statusBean) {
        payResultDialog = DialogUtils.createMerCancelDialog(OrderDetailActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回首页
                GoHomeBean goHomeBean = new GoHomeBean();
                goHomeBean.tab = 1;
                NavUtils.goHome(OrderDetailActivity.this, goHomeBean);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retryOrder(OrderDetailActivity.this, statusBean.order_id);
            }
        });

        payResultDialog.show();
    }

    /**
     * The dialog's only button reloads the detail so the page moves on from the waiting layout,
     * then closes the dialog.
     */
    private void showMerReceiveDialog() {
        receiveDialog = DialogUtils.createIconDialog(OrderDetailActivity.this, getResources().getString(R.string.mer_receive_order),
                R.mipmap.ic_mer_receive_order, getResources().getString(R.string.have_known),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // refresh current order
                        refreshOrderDetail();
                        receiveDialog.dismiss();
                    }
                });

        receiveDialog.show();
    }

    /**
     * Goes home on tab 3 and asks that screen to refresh, so the order list shows the changed
     * order.
     */
    @Override
    public void goToOrderTab() {
        GoHomeBean goHomeBean = new GoHomeBean();
        goHomeBean.tab = 3;
        goHomeBean.needRefresh = true;
        NavUtils.goHome(this, goHomeBean);
    }

    /**
     * Builds the whole screen from one response, in this order: status header, merchant name, SKU
     * and price lists, the elapsed ticker for "20", bottom buttons, then footer fields and the
     * red-packet icon. Sections whose data is null or empty keep what a previous bind showed.
     */
    private void bindOrderDetail(OrderDetailResp orderDetail) {
        this.orderDetail = orderDetail;

        // A fresh item on each bind, so image URLs from an earlier response never reach the
        // comment screen.
        orderListItem = new OrderListItemBean();
        /* 设置状态 */
        if (orderDetail.order_info.order_status_info != null) {
            updateStatusView(orderDetail.order_info);
        }

        /* 设置商家名称 */
        if (orderDetail.mcht_info != null) {
            mTvProductName.setText(orderDetail.mcht_info.getName());
        }

        /* 设置订单sku列表 */
        if (orderDetail.sku_list != null && orderDetail.sku_list.size() > 0) {
            // The comment item gets image-only copies, while the adapter is given the original
            // beans.
            orderListItem.sku_list = copySkuImages(orderDetail.sku_list);
            skuAdapter.setNewData(orderDetail.sku_list);
        }

        if (orderDetail.amount_list != null && orderDetail.amount_list.size() > 0) {
            priceAdapter.setNewData(orderDetail.amount_list);
        }

        // Restarting the ticker here replaces any ticker left from an earlier bind, because
        // startElapsedTimer cancels the old Timer first.
        if (orderDetail.order_info.getDetail_status().equals("20")) {
            startElapsedTimer();
        }

        // 根据不同状态控制底部按钮
        updateActionButtons(orderDetail.order_info);

        // 设置页面底部信息
        if (orderDetail.order_info != null) {
            orderInfo = orderDetail.order_info;
            mTotalNum.setText(orderInfo.getTotal_num_text());
            mTvPayType.setText(orderDetail.order_info.getPay_method_text());
            mTvMarkValue.setText(orderDetail.order_info.getMemo());
            mTvOrderCodeValue.setText(orderDetail.order_info.getOrder_id());
            mTvPhoneValue.setText(orderDetail.order_info.getRecv_mobile());
            mTvAddressValue.setText(orderDetail.order_info.getRecv_address());
            mTvOrderTimeValue.setText(orderDetail.order_info.getCreated_at_text());
        }

        // 设置分享红包
        if (orderDetail.share_info != null && orderDetail.share_info.is_share.equals("1")) {
            mDfibRedPacket.setVisibility(View.VISIBLE);
        } else {
            mDfibRedPacket.setVisibility(View.GONE);
        }
    }

    /**
     * Maps detail_status to the bottom buttons. Each case sets visibility and text and installs
     * fresh listeners, which replace the ones from initListener or from an earlier bind. Statuses
     * matched by no case fall to default, which leaves the buttons exactly as they were.
     */
    private void updateActionButtons(OrderInfoBean orderInfo) {
        switch (orderInfo.getDetail_status()) {
            // 用户申请取消，待商家确认
            case "92":
                mConnectMerImg.setVisibility(View.VISIBLE);
                // Revoking the cancel request is offered only when is_user_do_revoke is present
                // and equals "0"; null or any other value hides the button.
                if (orderInfo.getIs_user_do_revoke() != null && orderInfo.getIs_user_do_revoke().equals("0")) {
                    // 可以撤销取消申请
                    mStvButtonGoStatue.setVisibility(View.VISIBLE);
                } else {
                    mStvButtonGoStatue.setVisibility(View.GONE);
                }

                mStvButtonStatueValue.setVisibility(View.GONE);
                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);

                mStvButtonGoStatue.setText(R.string.cancel_confirm);

                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // show dialog
                        showCancelApplyDialog();
                    }
                });
                break;
            case "82":
                mConnectMerImg.setVisibility(View.VISIBLE);
                mStvButtonGoStatue.setVisibility(View.VISIBLE);

                mStvButtonStatueValue.setVisibility(View.GONE);
                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);
                mStvButtonGoStatue.setText(R.string.agree_cancel);

                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAgreeCancelDialog();
                    }
                });
                break;
            case "820":
            case "821":
                // A blank is_complaint leaves the button's visibility as it was; "0" shows it and
                // any other value hides it.
                if (!TextUtils.isEmpty(orderInfo.getIs_complaint())) {
                    if (orderInfo.getIs_complaint().equals("0")) {
                        // 可以投诉
                        mStvButtonGoStatue.setVisibility(View.VISIBLE);
                    } else {
                        // 不能投诉
                        mStvButtonGoStatue.setVisibility(View.GONE);
                    }
                }

                mStvButtonStatueValue.setVisibility(View.GONE);
                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);
                mStvButtonGoStatue.setText(R.string.complaint_mer);

                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 投诉商家
                        if (orderDetail.mcht_info != null && !TextUtils.isEmpty(orderDetail.mcht_info.getName())) {
                            OrderUtils.goComplaint(OrderDetailActivity.this, orderId, orderDetail.mcht_info.getName());
                        }
                    }
                });
                break;
            // 已支付，未接单
            case "20":
                mConnectMerImg.setVisibility(View.VISIBLE);
                mStvButtonStatueValue.setVisibility(View.VISIBLE);

                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);
                mStvButtonGoStatue.setVisibility(View.GONE);

                mStvButtonStatueValue.setText(getString(R.string.mine_order_list_is_cancel_button));
                mStvButtonStatueValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isRefuseMode = false;
                        requestCancelOrder();
                    }
                });
                break;
            // 商家已接单、拣货中、正在送货、配送中
            case "22":
            case "24":
            case "26":
            case "30":

                mConnectMerImg.setVisibility(View.VISIBLE);
                mStvButtonGoBuyAgain.setText(R.string.mine_order_list_is_receipt_button);
                mStvButtonGoStatue.setVisibility(View.VISIBLE);

                // Cancelling during delivery is offered only when is_user_revoke equals "0"; a
                // blank or other value hides the cancel button.
                if (!TextUtils.isEmpty(orderInfo.getIs_user_revoke()) && orderInfo.getIs_user_revoke().equals("0")) {
                    mStvButtonStatueValue.setVisibility(View.VISIBLE);
                } else {
                    mStvButtonStatueValue.setVisibility(View.GONE);
                }

                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);

                mStvButtonGoBuyAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 确认收货
                        // show dialog
                        showConfirmReceiveDialog();

                    }
                });

                mStvButtonGoStatue.setText(R.string.order_detail_order_receive_btn_again);
                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 再来一单
                        buyAgain();

                    }
                });
                mStvButtonStatueValue.setText(getString(R.string.mine_order_list_is_cancel_button));
                mStvButtonStatueValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 取消订单
                        isRefuseMode = false;
                        requestCancelOrder();
                    }
                });
                break;
            // 已送达，待确认收货
            case "36":
                mConnectMerImg.setVisibility(View.VISIBLE);
                mStvButtonGoStatue.setVisibility(View.VISIBLE);
                mStvButtonStatueValue.setVisibility(View.VISIBLE);
                mRefuseReceive.setVisibility(View.VISIBLE);
                mStvButtonProvider.setVisibility(View.GONE);
                mStvButtonGoBuyAgain.setText(R.string.mine_order_list_is_receipt_button);

                mStvButtonGoBuyAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确认收货
                        // show dialog
                        showConfirmReceiveDialog();
                    }
                });

                mStvButtonGoStatue.setText(R.string.order_detail_order_receive_btn_again);
                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 再来一单
                        buyAgain();
                    }
                });
                mStvButtonStatueValue.setText(R.string.postpone_receive);
                mStvButtonStatueValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 延迟收货
                        // show dialog
                        showPostponeDialog();
                    }
                });
                mRefuseReceive.setText(R.string.refuse_receive);
                // Refusing receipt reuses the cancel-reason flow, and the flag makes the chosen
                // reason go to refuseReceive instead of cancelOrder.
                mRefuseReceive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拒绝收货
                        // 调用取消订单接口
                        isRefuseMode = true;
                        requestCancelOrder();
                    }
                });
                break;

            // Unpaid order: cancel, pay and buy-again; the pay button goes straight to payment
            // with the stored order id.
            case "10":
                // 未支付：取消/去支付
                mStvButtonStatueValue.setVisibility(View.VISIBLE);
                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);

                mStvButtonStatueValue.setText(getString(R.string.mine_order_list_is_cancel_button));

                mStvButtonStatueValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消订单
                        isRefuseMode = false;
                        requestCancelOrder();
                    }
                });

                mStvButtonGoBuyAgain.setText(R.string.mine_order_list_is_payable_button);
                mStvButtonGoBuyAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去支付
                        OrderUtils.goPay(OrderDetailActivity.this, orderId);
                    }
                });

                mStvButtonGoStatue.setVisibility(View.VISIBLE);
                mStvButtonGoStatue.setText(R.string.order_detail_order_receive_btn_again);
                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reBuy
                        buyAgain();
                    }

                });
                break;
            // Awaiting a comment: the buy-again slot is reused as the comment button, which sends
            // the image-only item JSON and requestCode.
            case "40":
                mStvButtonProvider.setVisibility(View.GONE);
                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonStatueValue.setVisibility(View.GONE);
                // 评论
                mStvButtonGoBuyAgain.setText(R.string.mine_order_list_is_comment_button);

                mStvButtonGoBuyAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderUtils.goComment(OrderDetailActivity.this, orderDetail.mcht_info.getName(),
                                orderDetail.order_info, JSON.toJSONString(orderListItem), requestCode);
                    }
                });
                mStvButtonGoStatue.setVisibility(View.VISIBLE);

                mStvButtonGoStatue.setText(R.string.order_detail_order_receive_btn_again);
                mStvButtonGoStatue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 再来一单
                        buyAgain();
                    }
                });
                break;
            // 只显示再来一单
            case "54":
            case "50":
            case "920":
            case "922":
            case "41":
            case "910":
            case "911":
            case "912":
                mStvButtonStatueValue.setVisibility(View.GONE);
                mRefuseReceive.setVisibility(View.GONE);
                mStvButtonProvider.setVisibility(View.GONE);
                mStvButtonGoStatue.setVisibility(View.GONE);

                mStvButtonGoBuyAgain.setText(R.string.order_detail_order_receive_btn_again);

                mStvButtonGoBuyAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 再来一单
                        buyAgain();

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The confirm action sends the postpone request and leaves the dialog open; onPostponeSuccess
     * dismisses it and reloads.
     */
    private void showPostponeDialog() {
        confirmDelayDialog = DialogUtils.createConfirmDialog(OrderDetailActivity.this, getResources().getString(R.string.confirm_delay),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.postponeReceive(OrderDetailActivity.this, orderId);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelayDialog.dismiss();
                    }
                });

        confirmDelayDialog.show();
    }

    /**
     * The first listener sends the agree-cancel request, and onAgreeCancelSuccess dismisses the
     * dialog; the second opens the merchant call dialog and closes this one.
     */
    private void showAgreeCancelDialog() {
        agreeCancelDialog = DialogUtils.createConfirmDialog(OrderDetailActivity.this, getResources().getString(R.string.agree_mer_cancel),
                getResources().getString(R.string.mine_order_list_call_button),
                getResources().getString(R.string.agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 调用同意取消接口
                        presenter.agreeCancel(OrderDetailActivity.this, orderId);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 电话联系商家
                        showContactDialog();
                        agreeCancelDialog.dismiss();

                    }
                });

        agreeCancelDialog.show();
    }

    /**
     * Confirming sends the revoke request; onCancelApplyRevoked closes this dialog and reloads.
     */
    private void showCancelApplyDialog() {
        cancelApplyDialog = DialogUtils.createConfirmDialog(OrderDetailActivity.this, getResources().getString(R.string.cancel_apply),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 确认撤销申请
                        presenter.revokeCancelApply(OrderDetailActivity.this, orderId);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelApplyDialog.dismiss();
                    }
                });

        cancelApplyDialog.show();
    }

    /**
     * Copies only img_url into new beans, so the JSON built from orderListItem carries image URLs
     * and no other SKU fields; an input of three SKUs gives three image-only beans in the same
     * order.
     */
    private List<OrderListSkuInfoBean> copySkuImages(List<OrderListSkuInfoBean> skuList) {
        List<OrderListSkuInfoBean> newSkuImgs = new ArrayList<>();
        for (OrderListSkuInfoBean skuImg : skuList) {
            OrderListSkuInfoBean newSkuImg = new OrderListSkuInfoBean();
            newSkuImg.setImg_url(skuImg.getImg_url());
            newSkuImgs.add(newSkuImg);
        }
        return newSkuImgs;
    }

    private void updateStatusView(OrderInfoBean statusInfo) {
        // A bind replaces the pay countdown of the previous one, whatever the new status.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        switch (statusInfo.getDetail_status()) {
            // 已支付。待商家接单
            case "20":
                currentStatus = "20";

                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_time_down);

                // collect_time is taken as whole seconds already waited; for example "125" seeds
                // waitSeconds with 125, and the ticker then counts on from there.
                if (!TextUtils.isEmpty(statusInfo.getCollect_time())) {
                    waitSeconds = Long.parseLong(statusInfo.getCollect_time());
                    mTitleTV.setText(TimeUtils.formatWaitTime(waitSeconds));
                }

                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mStatusTV.setText(R.string.wait_mer_receive_order);
                // Starts the 15-second poll; a poll already running is left as it is.
                toggleStatusPolling(true);
                break;
            // 商家已接单
            case "22":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_order_received);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.mer_receive_order);
                if (!TextUtils.isEmpty(statusInfo.getArrive_at())) {
                    mStatusTV.setText(statusInfo.getArrive_at());
                }
                break;
            // 拣货中
            case "24":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_pick_pro);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.picking_goods);
                if (!TextUtils.isEmpty(statusInfo.getArrive_at())) {
                    mStatusTV.setText(statusInfo.getArrive_at());
                }
                break;
            // 正在送货
            case "26":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_delivery);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.delivering_goods);
                if (!TextUtils.isEmpty(statusInfo.getArrive_at())) {
                    mStatusTV.setText(statusInfo.getArrive_at());
                }
                break;
            // 正在派送
            case "30":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_delivery);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.delivering);
                if (!TextUtils.isEmpty(statusInfo.getArrive_at())) {
                    mStatusTV.setText(statusInfo.getArrive_at());
                }
                break;
            // 已送达
            case "36":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_deliveried);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.already_delivery);
                if (!TextUtils.isEmpty(statusInfo.getMcht_recv_time())) {
                    // The seconds are reduced by one before formatting, so "3600" is shown as the
                    // formatted text for 3599 followed by a fixed suffix.
                    mStatusTV.setText(TimeUtils.formatRemainTime(Long.parseLong(statusInfo.getMcht_recv_time()) - 1)
                            + "后确认收货");
                }
                break;
            // 待评价
            case "40":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_wait_comment);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.GONE);
                mTitleTV.setText(R.string.wait_comment);
                break;
            // 已评价
            case "54":
            case "50":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_comment);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.GONE);
                mTitleTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.has_comment);
                break;
            // 未支付
            case "10":
                mShowdetailLayout.setBackgroundResource(R.drawable.or_detail_wait_confirm);
                mTitleImg.setImageResource(R.mipmap.ic_time_down);

                mStatusTV.setText(R.string.order_detail_top_pay_tip);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setVisibility(View.VISIBLE);

                // Only the unpaid status starts the pay countdown; the one cancelled at the top of
                // this method is never resumed.
                startPayCountdown(statusInfo);
                break;
            // 订单已取消
            case "41":
            case "820":
            case "821":
            case "922":
            case "920":
            case "911":
            case "910":
                // All of these statuses share one cancelled header, with no secondary text.
                mShowdetailLayout.setBackgroundResource(R.drawable.order_detail_not_receive_order);
                mTitleImg.setImageResource(R.mipmap.ic_order_cancel);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.GONE);
                mTitleTV.setText(R.string.order_canceled);
                break;
            // 商家拒绝接单
            case "912":
                mShowdetailLayout.setBackgroundResource(R.drawable.order_detail_not_receive_order);
                mTitleImg.setImageResource(R.mipmap.ic_order_cancel);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.mer_not_receive_order);
                if (!TextUtils.isEmpty(statusInfo.getMcht_cancel_text())) {
                    // The merchant's reason is shown after a fixed prefix only when one is
                    // provided; otherwise the status line keeps its previous text.
                    mStatusTV.setText("原因：" + statusInfo.getMcht_cancel_text());
                }
                break;
            // 商家不同意接单
            case "82":
                mShowdetailLayout.setBackgroundResource(R.drawable.order_detail_cannot_order);
                mTitleImg.setImageResource(R.mipmap.ic_order_cancel);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.mer_not_receive_confirm);
                if (!TextUtils.isEmpty(statusInfo.getMcht_refusal_text())) {
                    mStatusTV.setText("原因：" + statusInfo.getMcht_refusal_text());
                }
                break;
            // 用户取消订单，待商家确认
            case "92":
                mShowdetailLayout.setBackgroundResource(R.drawable.order_detail_cannot_order);
                mTitleImg.setImageResource(R.mipmap.ic_order_cancel);
                mTitleTV.setVisibility(View.VISIBLE);
                mStatusTV.setVisibility(View.VISIBLE);
                mTitleTV.setText(R.string.cancel_wait_confirm);
                if (!TextUtils.isEmpty(statusInfo.getUser_cancel_text())) {
                    mStatusTV.setText("原因：" + statusInfo.getUser_cancel_text());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the status poll on or off. Starting schedules a task at a fixed rate with no initial
     * delay and a 15000 ms period on a single background thread, so the first poll is sent at
     * once. Stopping shuts the executor down and clears the field so a later start can create a
     * new one.
     */
    private void toggleStatusPolling(boolean isLooping) {
        if (isLooping) {
            Runnable pollTask = new Runnable() {
                @Override
                public void run() {
                    // Poll the order status every 15s
                    presenter.pollOrderStatus(OrderDetailActivity.this, orderId);
                }
            };

            // The null check makes repeated starts harmless: a second bind in status "20" does not
            // add a second schedule.
            if (statusPollExecutor == null) {
                statusPollExecutor = Executors.newSingleThreadScheduledExecutor();
                statusPollExecutor.scheduleAtFixedRate(pollTask,
                        0,
                        15000,
                        TimeUnit.MILLISECONDS);
            }
        } else {
            if (statusPollExecutor != null) {
                statusPollExecutor.shutdown();
                statusPollExecutor = null;
            }
        }
    }

    /**
     * Creates a fresh Timer whose task sends message 0x01 to timerHandler each second. The task
     * runs on the Timer's own thread, so it does no view work itself; the handler changes the
     * title.
     */
    private void startElapsedTimer() {
        if (orderTimer != null) {
            orderTimer.cancel();
        }
        orderTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0x01;
                timerHandler.sendMessage(message);
            }
        };

        // First tick after 1000 ms, then every 1000 ms, so waitSeconds goes up by one per elapsed
        // second.
        orderTimer.schedule(timerTask, 1000, 1000);
    }


    /**
     * Counts down the payment window given by the timer field and shows a timeout dialog at the
     * end.
     */
    private void startPayCountdown(OrderInfoBean orderInfo) {
        // The timer text is converted through StringUtils.toInt; a result of 0 is handled just
        // below.
        int timerSeconds = StringUtils.toInt(orderInfo.getTimer());

        // With no time left, "00:00" is shown at once instead of waiting for a first tick.
        if (timerSeconds == 0) {
            mTitleTV.setText("00:00");
        }

        // Seconds are scaled to milliseconds for the helper, so "90" becomes 90000 with a 1000 ms
        // step.
        countDownHelper = new CountDownHelper(timerSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisLeft) {
                // Remaining milliseconds are truncated to whole seconds; for example 45500 becomes
                // 45 before formatting.
                mTitleTV.setText(TimeUtils.formatMinuteSecond((int) (millisLeft / 1000)));
            }

            // When the window expires, a tip dialog is shown whose only button closes this page.
            @Override
            public void onFinish() {
                timeoutDialog = DialogUtils.createTipDialog(OrderDetailActivity.this, getString(R.string.order_detail_out_time_title),
                        getString(R.string.order_detail_out_time_message),
                        getString(R.string.order_detail_out_time_button), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();

                            }
                        });

                timeoutDialog.show();
            }
        };

        countDownHelper.start();
    }

    /**
     * All three time sources are stopped before the base class tears down: the countdown, the poll
     * executor and the Timer. Pending ticker messages are removed too, so none arrives after
     * destruction and touches views.
     */
    @Override
    protected void onDestroy() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        toggleStatusPolling(false);
        if (orderTimer != null) {
            orderTimer.cancel();
        }
        timerHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Does nothing until a bind has set orderInfo; one listener closes the dialog, and the other
     * dials the merchant's mobile and then closes it.
     */
    private void showContactDialog() {
        if (orderInfo != null) {
            contactDialog = DialogUtils.createCallDialog(OrderDetailActivity.this, orderDetail.mcht_info.getMobile(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contactDialog.dismiss();

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavUtils.callPhone(OrderDetailActivity.this, orderDetail.mcht_info.getMobile());
                    contactDialog.dismiss();
                }
            });

            contactDialog.show();
        }
    }

    /**
     * Sends a click_contact_merchant event tagged from_page "list" with the current detail_status;
     * a JSONException is only printed and no event is sent.
     */
    private void trackContactMerchant(OrderInfoBean orderInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("from_page", "list");
            data.put("order_status", orderInfo.getDetail_status());

            AnalyticsUtils.track(this, "click_contact_merchant", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     */
    private void requestCancelOrder() {
        // Only fetches the reasons; the cancel or refuse request itself is sent from
        // onCancelReasonsLoaded once the user picks one.
        presenter.loadCancelReasons(OrderDetailActivity.this);
    }

    /**
     * 再来一单
     */
    private void buyAgain() {
        // The analytics event is built from the bound detail before the request is sent;
        // onBuyAgainSuccess then switches to the "own" main tab.
        trackBuyAgain(orderDetail);
        presenter.buyAgain(OrderDetailActivity.this, orderId);
    }

    /**
     * Checks the three flags one after another rather than as alternatives, so an order with more
     * than one flag set to "1" triggers each matching action in turn.
     */
    private void handleOrderAction() {
        if (orderInfo != null) {
            // 判断订单状态
            if (orderInfo.getIs_payable().equals("1")) {
                // 可付款，去支付
                mStvButtonGoStatue.setText(getString(R.string.mine_order_list_is_payable_button));
                OrderUtils.goPay(this, orderId);
            }
            if (orderInfo.getIs_receipt().equals("1")) {
                // 可收货，确认收货
                confirmDialog = DialogUtils.createTitleConfirmDialog(this, "", getString(R.string.order_detail_order_receive_message),
                        getString(R.string.order_detail_order_receive_btn_left), getString(R.string.order_detail_order_receive_btn_right),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmReceive();
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
            }
            if (orderInfo.getIs_comment().equals("1")) {
                // 可评论，去评论
                OrderUtils.goComment(this, orderDetail.mcht_info.getName() , orderDetail.order_info, JSON.toJSONString(orderListItem), requestCode);
            }
        }
    }

    /**
     * The presenter answers with onReceiveConfirmed, which reloads the page and opens the comment
     * screen.
     */
    private void confirmReceive() {
        presenter.confirmReceive(OrderDetailActivity.this, orderId);
    }

    /**
     * Same confirmation as in handleOrderAction, used by the receive buttons of statuses "22" to
     * "36"; the receive request is sent only from the second listener.
     */
    private void showConfirmReceiveDialog() {
        confirmDialog = DialogUtils.createTitleConfirmDialog(this, "", getString(R.string.order_detail_order_receive_message),
                getString(R.string.order_detail_order_receive_btn_left), getString(R.string.order_detail_order_receive_btn_right),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmReceive();
                        confirmDialog.dismiss();

                    }
                });
        confirmDialog.show();

    }

    /**
     * Reload from the base activity sends the same detail request as refreshOrderDetail.
     */
    @Override
    protected void onReload() {
        // 重新加载订单详情
        presenter.loadOrderDetail(this, orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * uses that thread's Looper and runs handleMessage on the main thread, where the title view
     * can be changed.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 每秒更新等待接单时间
                case 0x01:
                    // The counter goes up even when the text is not updated, so waitSeconds keeps
                    // running for as long as the ticker does.
                    waitSeconds += 1;
                    // The title changes only while the bound order is still "20"; once a bind
                    // moves to another status, ticks still arrive but no longer overwrite the new
                    // header.
                    if (!TextUtils.isEmpty(TimeUtils.formatWaitTime(waitSeconds)) && mTitleTV != null
                            && orderDetail.order_info != null
                            && !TextUtils.isEmpty(orderDetail.order_info.getDetail_status())
                            && orderDetail.order_info.getDetail_status().equals("20")) {
                        mTitleTV.setText(TimeUtils.formatWaitTime(waitSeconds));
                    }

                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Single entry point for reloading; the result arrives in onOrderDetailLoaded, which re-binds
     * everything.
     */
    private void refreshOrderDetail() {
        presenter.loadOrderDetail(this, orderId);
    }

    /**
     * Builds the click_buyAgain event from the bound response; most fields fall back to an empty
     * string when their source object is null, and a JSONException is only printed.
     */
    private void trackBuyAgain(OrderDetailResp orderDetailResp) {
        try {
            JSONObject data = new JSONObject();
            data.put("from", "orderDetail");
            data.put("origin_order_time", orderDetailResp.order_info != null ? orderDetailResp.order_info.getCreated_at() : "");
            data.put("current_time", TimeUtils.getCurrentTime());
            // The gap between the original order time and now is turned into a string by
            // concatenation before it is stored.
            data.put("order_gap", TimeUtils.getTimeGapToNow(orderDetailResp.order_info.getCreated_at()) + "");
            data.put("origin_mcht_id", orderDetailResp.mcht_info != null ? orderDetailResp.mcht_info.getMcht_id() : "");
            data.put("origin_mcht_name", orderDetailResp.mcht_info != null ? orderDetailResp.mcht_info.getName() : "");
            data.put("origin_order_product_num", orderDetailResp.order_info != null ? orderDetailResp.order_info.getTotal_num() : "");
            // The SKU count is stored as a number when the list exists and as an empty string
            // otherwise, so this field's type differs between events.
            data.put("origin_order_sku_num", orderDetailResp.sku_list != null ? orderDetailResp.sku_list.size() : "");
            data.put("origin_order_id", orderDetailResp.order_info != null ? orderDetailResp.order_info.getOrder_id() : "");

            AnalyticsUtils.track(this, "click_buyAgain", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
