/*
 * Base of the Robolectric order screen tests. Before each test it reloads OrderServer's seed on
 * the port of R.string.api_base_url. launch builds OrderDetailActivity from the Intent that
 * OrderDetailActivity.launch starts, and keeps each controller so leaveAll can destroy what is
 * still alive. waitFor alternates short real sleeps, which let network threads run, with steps of
 * the main looper's clock, which run posted work and timers. The dialog helpers find views by
 * their exact visible text.
 */
package vip.lstVIP.www.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.OrderServer;
import vip.lstVIP.www.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the order server's replacement with its seed, and launches the screen with
 * the Intent that OrderDetailActivity.launch makes. Helpers wait for the screen and drive its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrderScreen {
    /**
     * Every screen launched in the current test, in launch order; leaveAll walks this list.
     */
    private final List<ActivityController<OrderDetailActivity>> opened = new ArrayList<>();
    protected String baseUrl;

    @Before
    public void startServer() throws IOException {
        baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        // start reloads the seed every time but binds only once, so later tests reuse the first
        // listener. The base URL must name its port, since URI.getPort gives -1 without one.
        OrderServer.start(URI.create(baseUrl).getPort());
    }

    @After
    public void leaveAll() {
        for (ActivityController<OrderDetailActivity> controller : opened) {
            // Screens a test has already left are skipped, because leaveAll can run inside a test
            // and again as @After.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected OrderDetailActivity launch(String orderId) {
        return launch(orderId, null);
    }

    /**
     * Starts the screen from another one, as the app does. beforeBind, if any, runs once the detail's
     * answer waits for the main thread, before the screen binds it.
     */
    protected OrderDetailActivity launch(String orderId, Runnable beforeBind) {
        // A plain Activity is the caller, so the Intent that launch starts is captured by its
        // shadow instead of opening the screen.
        Activity caller = Robolectric.setupActivity(Activity.class);
        OrderDetailActivity.launch(caller, orderId, false);
        // Only onCreate runs here, so the rest of the lifecycle can wait for beforeBind.
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).create();
        opened.add(controller);
        // This loop runs only with beforeBind. It sleeps until the main looper has a task queued,
        // which is the detail's answer, and fails after 500 rounds, about 10 s.
        for (int i = 0; beforeBind != null && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            assertTrue("no answer", i < 500);
            sleep(20);
        }
        if (beforeBind != null) {
            beforeBind.run();
        }
        // The remaining lifecycle steps let the queued answer be bound.
        controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    protected OrderDetailActivity open(String orderId) {
        OrderDetailActivity activity = launch(orderId);
        // The order code shows the id only once the detail is bound, so open returns a screen that
        // has its data.
        waitFor(() -> orderId.equals(activity.mTvOrderCodeValue.getText().toString()));
        return activity;
    }

    /** Runs the main thread, and the clock with it, until done. */
    protected static void waitFor(BooleanSupplier done) {
        // Each round is 20 ms of real sleep plus 50 ms of looper time. At most 500 rounds are
        // allowed, about 10 s real and 25 s of looper time.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected void merchant(String action, String orderId) {
        try {
            new OkHttpClient().newCall(new Request.Builder()
                    .url(baseUrl + "merchant/" + action + "?order_id=" + orderId + "&reason=已打烊").build()).execute().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static boolean loading() {
        // Only the newest dialog counts, and only while it still shows.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The last dialog shown that still shows, other than the loading one. */
    protected static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search runs from newest to oldest, skipping dismissed dialogs and the
        // ProgressDialog, so a dialog still under a newer one is found once the newer one closes.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected static Dialog waitForDialog(String text) {
        // The dialog must contain the text as a visible TextView; dialog() is read again after the
        // wait, as it can change while waiting.
        waitFor(() -> dialog() != null && find(dialog().getWindow().getDecorView(), text) != null);
        return dialog();
    }

    protected static void click(Dialog dialog, String text) {
        // find gives null when the text is missing or hidden, so the click then fails with a
        // NullPointerException.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    protected static TextView find(View view, String text) {
        // The text must match exactly and the view must be shown; the search goes depth first and
        // returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }
}
