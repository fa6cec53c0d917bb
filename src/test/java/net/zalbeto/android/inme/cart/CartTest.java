/*
 * Robolectric tests of the cart tab, using AppTest's reset stub server and login. The static
 * reserve sets a user's cart and reserve counts for one product size through ReserveInteraction;
 * HistorySearchTest uses it too. openCart then starts MainActivity, waits for the reload and
 * selects tab 2 to get the CartFragment. The tests read the fragment's views and the server's
 * request log and per-user counts. The server's failPath and rewrite hooks make later requests
 * fail or alter response bodies, which exercises error alerts, zero prices, clearing and sending
 * the order.
 */
package net.zalbeto.android.inme.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import net.zalbeto.android.inme.AppTest;
import net.zalbeto.android.inme.HelpActivity;
import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.SendOrderActivity;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.models.SizeQuantity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTest {

    private MainActivity main;

    /** Sets the user's counts on the server through the app's own call. */
    public static void reserve(int product, int size, long cart, long reserve) {
        // Only the size id and the product id matter here; the other fields are left empty or
        // zero.
        SizeQuantity quantity = new SizeQuantity(size, "", 0, 0, 0);
        quantity.setProductId(product);
        // A one-element array lets the listener set a flag that the waitFor lambda reads.
        final boolean[] done = {false};
        ReserveInteraction.reserveQuantity(null, quantity, cart, reserve, new BaseInteractor.ISaveSizeResultListener() {
            @Override
            public void onSaveSizeSuccessfully() {
                done[0] = true;
            }

            @Override
            public void onSaveSizeFailed(String error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> done[0]);
    }

    private CartFragment openCart() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !InmeApplication.isNeedReload());
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        // layout idles the main looper first, so the tab's fragment is committed before
        // findFragmentById; the second pass binds the cart rows.
        layout(main);
        CartFragment cart = (CartFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        layout(main);
        return cart;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theCartListsItsProductsWithTotals() {
        login();
        reserve(101, 1, 2, 1);
        reserve(103, 2, 1, 0);
        // The second-to-last request is the first reserve call, whose body carries both counts as
        // sent.
        assertEquals("{\"product\":101,\"size\":1,\"quantity_cart\":2,\"quantity_reserve\":1}", server.requests.get(server.requests.size() - 2).body());
        CartFragment cart = openCart();
        assertEquals(2, cart.recyclerview.getAdapter().getItemCount());
        // The badge sums the cart counts only, 2 + 1 = 3, leaving out the reserved one. The totals
        // fit 39.90 for product 101 and 79.90 for Bermuda Jeans: 2 × 39.90 + 79.90 = 159.70, and
        // the cash price 143.73 is 90% of that.
        assertEquals("3", text(cart.text_cart_count));
        assertEquals("À prazo: R$ 159.70", text(cart.text_price));
        assertEquals("À vista: R$ 143.73", text(cart.text_price_cash));

        View row = (View) findByText(cart.recyclerview, "Bermuda Jeans").getParent();
        View plus = findByText((View) findByText(row, "M").getParent(), "+");
        // The size M row's "+" updates the count and total at once: 3 + 1 = 4 items and 159.70 +
        // 79.90 = 239.60. The server's cart count for size 2 reaches 2 only later.
        plus.performClick();
        assertEquals("4", text(cart.text_cart_count));
        assertEquals("À prazo: R$ 239.60", text(cart.text_price));
        waitFor(() -> server.counts(EMAIL, 103, 2)[0] == 2);

        click(cart.getView().findViewById(R.id.text_cart));
        assertEquals(View.VISIBLE, cart.cart_info.getVisibility());
        click(cart.getView().findViewById(R.id.text_help));
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A forced category reload with the categories path failing must raise the products
        // load-error alert.
        server.failPath = "/v1/categories";
        InmeApplication.loadCategories();
        assertEquals("Não foi possível carregar os produtos.", waitForAlert());
    }

    @Test
    public void aProductPricedZeroAddsNothing() {
        login();
        reserve(101, 1, 2, 0);
        reserve(103, 2, 1, 0);
        // Bermuda Jeans now costs 0, so only product 101 counts: 2 × 39.90 = 79.80.
        server.rewrite = body -> body.replace("\"price\":79.9", "\"price\":0");
        assertEquals("À prazo: R$ 79.80", text(openCart().text_price));
    }

    @Test
    public void clearingTheCartEmptiesItOnTheServer() {
        login();
        reserve(102, 3, 2, 1);
        CartFragment cart = openCart();
        click(cart.getView().findViewById(R.id.btn_clear_cart));
        // Clearing asks for confirmation first, and only the positive button sends the request.
        assertEquals("Você tem certeza que deseja limpar?", alert());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> cart.recyclerview.getAdapter().getItemCount() == 0);
        assertEquals("{}", server.requests.stream().filter(r -> r.path().equals("/v1/clear_cart")).findFirst().get().body());
        // Clearing sends an empty JSON body and zeroes the cart count while keeping the reserved
        // 1. The badge hides once the cart is empty.
        assertArrayEquals(new long[]{0, 1}, server.counts(EMAIL, 102, 3));
        assertEquals(View.GONE, cart.text_cart_count.getVisibility());

        ShadowAlertDialog.reset();
        click(cart.getView().findViewById(R.id.btn_clear_cart));
        // With the cart already empty, the clear button shows no confirmation at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The start-up load fails and its alert is dismissed. Opening the cart tab still shows the
     * fragment and raises the same alert again, and sending with nothing loaded alerts rather than
     * starting an activity.
     */
    @Test
    public void aFailedLoadNeitherBreaksNorBlocksTheCart() {
        login();
        server.failPath = "/v1/categories";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAlert();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        layout(main);
        CartFragment cart = (CartFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("Não foi possível carregar os produtos.", waitForAlert());
        click(cart.getView().findViewById(R.id.btn_send_order));
        assertEquals("Você não possui produtos para enviar.", alert());

        server.failPath = null;
        reserve(102, 3, 2, 1);
        InmeApplication.loadCategories();
        // After a successful reload the cart shows the reserved item. The clear confirmed below
        // reloads while the categories path fails again, so the progress dialog shown at that
        // point must close when the failure alert appears.
        waitFor(() -> cart.recyclerview.getAdapter() != null && cart.recyclerview.getAdapter().getItemCount() == 1);
        server.failPath = "/v1/categories";
        click(cart.getView().findViewById(R.id.btn_clear_cart));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Não foi possível carregar os produtos.", waitForAlert());
        assertFalse(progress.isShowing());
    }

    @Test
    public void sendingTheOrderTurnsTheCartIntoAnOrder() {
        login();
        CartFragment cart = openCart();
        click(cart.getView().findViewById(R.id.btn_send_order));
        // An empty cart blocks sending with an alert.
        assertEquals("Você não possui produtos para enviar.", alert());

        reserve(101, 2, 2, 0);
        InmeApplication.loadCategories();
        waitFor(() -> cart.recyclerview.getAdapter().getItemCount() == 1);
        click(cart.getView().findViewById(R.id.btn_send_order));
        Intent intent = shadowOf(main).getNextStartedActivity();
        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
        // Two of product 101 at 39.90 each give the 79.80 total.
        assertEquals("Total do seu pedido: R$79.80", text(send.findViewById(R.id.text_total)));

        type(send.getWindow().getDecorView(), R.id.edit_info, "Entregar de manhã");
        server.failPath = "/v1/send_all";
        click(send.findViewById(R.id.text_send));
        // A failing send shows an alert ending in the HTTP status 503 and leaves the send screen
        // open so the user can retry.
        assertTrue(waitForAlert().endsWith("503"));
        assertFalse(send.isFinishing());

        server.failPath = null;
        click(send.findViewById(R.id.text_send));
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("Entregar de manhã", server.orders(EMAIL).get(0).optString("observation"));
        // Handing RESULT_OK back to MainActivity makes the cart reload, and the cart is empty
        // after the order was accepted.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> cart.recyclerview.getAdapter().getItemCount() == 0);

        // Started without an intent, the send screen shows a zero total, and back simply finishes
        // it.
        SendOrderActivity bare = Robolectric.buildActivity(SendOrderActivity.class).setup().get();
        assertEquals("Total do seu pedido: R$0.00", text(bare.findViewById(R.id.text_total)));
        click(bare.findViewById(R.id.text_back));
        assertTrue(bare.isFinishing());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
