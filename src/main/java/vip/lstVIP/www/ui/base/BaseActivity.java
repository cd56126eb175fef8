/*
 * Gives every screen one lifecycle: onCreate sets the layout, binds ButterKnife fields, registers
 * for EventBus when useEventBus says so and for connectivity changes, then runs initView,
 * initListener and initData in that order, while onDestroy undoes the same registrations.
 * Subclasses override only the hooks they need: onEventReceived for EventObj posts, onReload for
 * regained connectivity, and the loading dialog helpers around long calls.
 */
package vip.lstVIP.www.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.lstVIP.www.bean.local.EventObj;

/**
 * Sets the layout, binds its views, then calls initView, initListener and initData. Screens that
 * use EventBus get each EventObj in onEventReceived on the main thread; onReload runs when the
 * network comes back.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Made on the first show and kept, so later shows reuse one dialog.
     */
    private ProgressDialog loadingDialog;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on register is the state at start, not a change.
            if (!isInitialStickyBroadcast() && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
                // connected.
                onReload();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, since ButterKnife finds the views in the layout just set,
        // and precede the init hooks that use them.
        ButterKnife.bind(this);
        // useEventBus must answer the same here and in onDestroy, or register and unregister won't
        // match.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Registered before the init hooks; the sticky broadcast that arrives at once is skipped
        // by isInitialStickyBroadcast.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    protected boolean useEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(EventObj eventObj) {
    }

    protected void onReload() {
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        unregisterReceiver(networkReceiver);
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
