package net.zalbeto.android.inme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.UserInteractor;
import net.zalbeto.android.inme.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server with its seeded state, no session, and helpers that
 * wait for the AsyncTasks and read the alerts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String EMAIL = "loja@inme.com";
    public static final String PASSWORD = "segredo1";
    protected static StubServer server;

    @Before
    public void resetState() throws Exception {
        server = StubServer.start();
        server.reset();
        InmeApplication.setToken(null);
        InmeApplication.setNeedReload(true);
        ShadowAlertDialog.reset();
        // A load that a past test left running would keep the shared load from starting.
        InmeApplication.getListeners().clear();
        Field loading = InmeApplication.class.getDeclaredField("loadingCategories");
        loading.setAccessible(true);
        loading.set(null, false);
        // ButterKnife's debouncing flag is static: a click that ended the last test left it off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs the seeded user in through UserInteractor and waits for the token. */
    public static void login() {
        login(EMAIL, PASSWORD);
    }

    public static void login(String email, String password) {
        UserInteractor.login(email, password, new BaseInteractor.ISuccessListener() {
            @Override
            public void success() {
            }

            @Override
            public void error(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> InmeApplication.token != null);
        InmeApplication.setNeedReload(true);
    }

    /** Clicks and lets ButterKnife's debouncing settle. */
    public static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out at phone size, so that lists bind their rows. */
    public static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The first visible view under root whose text is the given one, or null. */
    public static View findByText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view that holds the view with that text and is clickable: a list row, say. */
    public static View clickableWithText(View root, String text) {
        View view = findByText(root, text);
        while (view != null && !view.isClickable()) view = (View) view.getParent();
        return view;
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The message of the alert shown last, or null (progress dialogs are not alerts). */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

    public static String waitForAlert() {
        waitFor(() -> alert() != null);
        return alert();
    }

    /** Counts the category loads it is told of. */
    public static class Listener implements InmeApplication.ILoadListener {
        public int loads, failures;

        @Override
        public void onLoad() {
            loads++;
        }

        @Override
        public void onLoadFailed() {
            failures++;
        }
    }
}
