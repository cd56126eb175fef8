/*
 * Turns each order action into a form POST to the order API and routes the answer to the attached
 * view. Each public method names an endpoint path, its form fields, and an Answer that holds the
 * class to parse data into and the view callback to fire. request sends the call on OkHttp's
 * threads; deliver moves to the main thread, hides the loading dialog if this request showed it,
 * then runs the Answer or calls showMessage. attachView must come first, since request and deliver
 * call the view with no null check.
 */
package vip.lstVIP.www.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import vip.lstVIP.www.R;
import vip.lstVIP.www.bean.CancelReason;
import vip.lstVIP.www.bean.ConfirmCancelBean;
import vip.lstVIP.www.bean.PayPrepareBean;
import vip.lstVIP.www.bean.response.order.OrderDetailResp;
import vip.lstVIP.www.presenter.view.OrderDetailView;

/**
 * Sends the order detail screen's requests to the order API (R.string.api_base_url) and hands each
 * answer to the view on the main thread. The API answers {"code", "msg", "data"}: a code other than
 * 0 is a refusal, and its msg, like a failure to reach the server, goes to showMessage.
 */
public class OrderDetailPresenter {
    /**
     * Static, so one client, with its connection pool and dispatcher, serves every presenter
     * instance.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every view call in deliver lands on the UI thread whatever
     * thread OkHttp answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OrderDetailView view;

    public void attachView(OrderDetailView view) {
        this.view = view;
    }

    public void loadOrderDetail(Context ctx, String orderId) {
        request(ctx, "order/detail", true, new Answer<OrderDetailResp>(OrderDetailResp.class) {
            @Override
            void onAnswer(OrderDetailResp data) {
                view.onOrderDetailLoaded(data);
            }
        }, "order_id", orderId);
    }

    /**
     * Runs on the poller's thread, with no loading dialog.
     */
    public void pollOrderStatus(Context ctx, String orderId) {
        // false means no showLoading here and no hideLoading in deliver, so a poll can neither
        // flash the dialog nor close one opened by another request.
        request(ctx, "order/status", false, new Answer<PayPrepareBean>(PayPrepareBean.class) {
            @Override
            void onAnswer(PayPrepareBean data) {
                view.onOrderStatusPolled(data);
            }
        }, "order_id", orderId);
    }

    public void loadCancelReasons(Context ctx) {
        request(ctx, "order/cancel_reasons", true, new Answer<CancelReason>(CancelReason.class) {
            @Override
            void onAnswer(CancelReason data) {
                view.onCancelReasonsLoaded(data);
            }
        });
    }

    public void cancelOrder(Context ctx, String orderId, String reason) {
        // Object.class: data is parsed but ignored; only a code of 0 matters for this call.
        request(ctx, "order/cancel", true, new Answer<Object>(Object.class) {
            @Override
            void onAnswer(Object data) {
                view.onOrderCanceled();
            }
        }, "order_id", orderId, "reason", reason);
    }

    public void refuseReceive(Context ctx, String orderId, String reason) {
        request(ctx, "order/refuse", true, new Answer<Object>(Object.class) {
            @Override
            void onAnswer(Object data) {
                view.onOrderUpdated();
            }
        }, "order_id", orderId, "reason", reason);
    }

    public void postponeReceive(Context ctx, String orderId) {
        request(ctx, "order/postpone", true, new Answer<Object>(Object.class) {
            @Override
            void onAnswer(Object data) {
                view.onPostponeSuccess();
            }
        }, "order_id", orderId);
    }

    public void confirmReceive(Context ctx, String orderId) {
        request(ctx, "order/confirm", true, new Answer<Object>(Object.class) {
            @Override
            void onAnswer(Object data) {
                view.onReceiveConfirmed();
            }
        }, "order_id", orderId);
    }

    public void agreeCancel(Context ctx, String orderId) {
        request(ctx, "order/agree_cancel", true, new Answer<ConfirmCancelBean>(ConfirmCancelBean.class) {
            @Override
            void onAnswer(ConfirmCancelBean data) {
                view.onAgreeCancelSuccess(data);
            }
        }, "order_id", orderId);
    }

    public void revokeCancelApply(Context ctx, String orderId) {
        request(ctx, "order/revoke_cancel", true, new Answer<ConfirmCancelBean>(ConfirmCancelBean.class) {
            @Override
            void onAnswer(ConfirmCancelBean data) {
                view.onCancelApplyRevoked(data);
            }
        }, "order_id", orderId);
    }

    public void buyAgain(Context ctx, String orderId) {
        request(ctx, "order/buy_again", true, new Answer<Object>(Object.class) {
            @Override
            void onAnswer(Object data) {
                view.onBuyAgainSuccess();
            }
        }, "order_id", orderId);
    }

    /**
     * Places an order that the merchant refused once more.
     */
    public void retryOrder(Context ctx, String orderId) {
        request(ctx, "order/retry", true, new Answer<Object>(Object.class) {
            @Override
            void onAnswer(Object data) {
                view.goToOrderTab();
            }
        }, "order_id", orderId);
    }

    /**
     * Posts params (name, value, name, value...) as a form. A null value is left out.
     */
    private <T> void request(Context ctx, String path, final boolean loading, final Answer<T> answer, String... params) {
        // params must alternate name and value: i steps by 2 and params[i + 1] is the value, so an
        // odd count reads past the end.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            // A null value drops the whole pair, e.g. cancelOrder with a null reason posts only
            // order_id.
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        // deliver hides the dialog under the same flag, so every show for this request is matched
        // by exactly one hide.
        if (loading) {
            view.showLoading();
        }
        // The path is appended directly, e.g. base + "order/detail", so the base URL string needs
        // its trailing slash.
        Request request = new Request.Builder().url(ctx.getString(R.string.api_base_url) + path).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call becomes code -1 with the exception's message, so the view hears of
                // it through showMessage like a refusal.
                deliver(loading, answer, null, e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject body = JSON.parseObject(response.body().string());
                // getIntValue gives 0 when code is missing, so such an answer counts as success.
                int code = body.getIntValue("code");
                // data is parsed into answer.type only when the code is 0; otherwise it stays null
                // and msg carries the reason.
                deliver(loading, answer, code == 0 ? body.getObject("data", answer.type) : null, body.getString("msg"), code);
            }
        });
    }

    /**
     * Posts in finish order, so answers reach the view in the order their calls complete, not the
     * order they were sent.
     */
    private <T> void deliver(final boolean loading, final Answer<T> answer, final T data, final String msg, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    view.hideLoading();
                }
                if (code == 0) {
                    answer.onAnswer(data);
                } else {
                    // msg may be null, e.g. an exception without a message; code is -1 for a
                    // failed call, else the server's nonzero code.
                    view.showMessage(msg, code);
                }
            }
        });
    }

    /**
     * Carries the class fastjson parses data into next to the callback for it; T is erased at
     * runtime, so the Class value is needed.
     */
    private abstract static class Answer<T> {
        final Class<T> type;

        Answer(Class<T> type) {
            this.type = type;
        }

        abstract void onAnswer(T data);
    }
}
