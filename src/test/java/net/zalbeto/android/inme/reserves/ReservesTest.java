/*
 * Robolectric tests that drive MainActivity's bottom-navigation tab at index 3, where reserved
 * products are listed, against the test server. They cover selecting rows, raising a reserve,
 * moving selected reserves into the cart, and sending them to a final customer through
 * SendToCustomerActivity with a shipping quote. Most tests set up through openReserves, then check
 * both the views and what the server recorded in its requests, per-user {cart, reserve} counts and
 * orders.
 */
package net.zalbeto.android.inme.reserves;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import net.zalbeto.android.inme.AppTest;
import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.SendToCustomerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static net.zalbeto.android.inme.cart.CartTest.reserve;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReservesTest extends AppTest {

    private MainActivity main;
    private RecyclerView list;

    /** Logged in with Camiseta Básica P (2 reserved, 1 in the cart) and Body RN (1 reserved). */
    private void openReserves() {
        login();
        reserve(101, 1, 1, 2);
        reserve(105, 7, 0, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is selected only once the application no longer reports a pending reload, so the
        // list is built from finished data.
        waitFor(() -> !InmeApplication.isNeedReload());
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(3);
        layout(main);
        list = (RecyclerView) main.findViewById(R.id.recyclerview);
    }

    private void select(String name) {
        // A row is reached as the parent of the TextView carrying the product name, so both
        // helpers assume the check image sits in that same parent.
        View row = (View) findByText(list, name).getParent();
        click(row.findViewById(R.id.image_check));
        layout(main);
    }

    private ImageView check(String name) {
        return (ImageView) ((View) findByText(list, name).getParent()).findViewById(R.id.image_check);
    }

    @Test
    public void reservedProductsAreListedAndSelectable() {
        openReserves();
        assertEquals(2, list.getAdapter().getItemCount());
        // No drawable means unselected; selecting twice toggles the check on and back off.
        assertNull(check("Camiseta Básica").getDrawable());
        select("Camiseta Básica");
        assertNotNull(check("Camiseta Básica").getDrawable());
        select("Camiseta Básica");
        assertNull(check("Camiseta Básica").getDrawable());

        View body = (View) findByText(list, "Body Manga Curta").getParent();
        // The "+" in the Body row raises its reserve from the seeded 1 to 2. The new count reaches
        // the server asynchronously, so the test polls the reserve slot (index 1) of product 105
        // size 7 rather than asserting at once.
        findByText(body, "+").performClick();
        assertEquals("2", ((TextView) findByText(body, "2")).getText().toString());
        waitFor(() -> server.counts(EMAIL, 105, 7)[1] == 2);
    }

    @Test
    public void beforeAnyLoadNothingIsSelected() {
        login();
        // The categories request answers 503, so no load completes before send is pressed.
        server.failPath = "/v1/categories";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(3);
        layout(main);
        click(main.findViewById(R.id.text_send));
        assertTrue(SendToCustomerActivity.selectedProducts.isEmpty());
    }

    @Test
    public void theSelectedReservesMoveToTheCart() {
        openReserves();
        // Moving with nothing selected still posts to /v1/move_reserves, and the first such
        // request carries an empty products array. Before inspecting the request log, the test
        // waits for the latest dialog to close.
        click(main.findViewById(R.id.text_move));
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("{\"products\":[]}", server.requests.stream().filter(r -> r.path().equals("/v1/move_reserves")).findFirst().get().body());

        select("Camiseta Básica");
        click(main.findViewById(R.id.text_move));
        // Worked numbers: product 101 size 1 starts with 1 in the cart and 2 reserved, and the
        // move takes both reserved units into the cart, so the server's counts become {3, 0}.
        waitFor(() -> server.counts(EMAIL, 101, 1)[0] == 3);
        assertEquals(0, server.counts(EMAIL, 101, 1)[1]);
        // The request lists every size of the selected product, with 0 for sizes 2 and 3, which
        // hold no reserve; the server drops zero quantities before checking the rest against the
        // reserves.
        assertTrue(server.requests.stream().anyMatch(r -> r.body().contains("{\"id\":101,\"sizes\":[{\"id\":1,\"quantity\":2},{\"id\":2,\"quantity\":0},{\"id\":3,\"quantity\":0}]}")));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        layout(main);
        assertNotNull(findByText(main.findViewById(R.id.recyclerview), "Camiseta Básica"));

        // From here the move endpoint answers 503, and the alert shown for the failure ends with
        // that status code.
        server.failPath = "/v1/move_reserves";
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(3);
        layout(main);
        // The list reference is fetched again after coming back to the tab instead of reusing the
        // earlier one.
        list = (RecyclerView) main.findViewById(R.id.recyclerview);
        select("Body Manga Curta");
        click(main.findViewById(R.id.text_move));
        assertTrue(waitForAlert().endsWith("503"));
    }

    @Test
    public void reservesGoToAFinalCustomerWithAShippingQuote() {
        openReserves();
        select("Camiseta Básica");
        select("Body Manga Curta");
        click(main.findViewById(R.id.text_send));
        // The started intent is kept so the activity can be built from it and its result later fed
        // back to main.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, SendToCustomerActivity.selectedProducts.size());
        SendToCustomerActivity send = Robolectric.buildActivity(SendToCustomerActivity.class, intent).setup().get();
        View root = send.getWindow().getDecorView();

        // An eight-character zip with a letter makes the server refuse both the PAC and the SEDEX
        // quote with 422, since it takes only eight digits. The test waits for both requests,
        // dismisses the alert and idles the main looper so that no alert remains.
        type(root, R.id.edit_zip, "0131010a");
        assertEquals("Não foi possível carregar o frete.", waitForAlert());
        waitFor(() -> server.requests.stream().filter(r -> r.path().startsWith("/v1/shipping")).count() == 2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(alert());

        // Worked quote for zip 01310100 and 3 reserved units (2 shirts, 1 body): the region is the
        // first digit, 0. PAC = 12 + 1.5·3 + 0.8·0 = 16.50 with 4 + 0/2 = 4 days. SEDEX =
        // round(16.5·170)/100 = 28.05 with max(1, 4 − 3) = 1 day.
        type(root, R.id.edit_zip, "01310100");
        waitFor(() -> !((TextView) send.findViewById(R.id.text_sedex)).getText().toString().endsWith("-"));
        waitFor(() -> !((TextView) send.findViewById(R.id.text_pac)).getText().toString().endsWith("-"));
        assertEquals("PAC: R$16.50 - Prazo: 4 dias", ((TextView) send.findViewById(R.id.text_pac)).getText().toString());
        assertEquals("SEDEX: R$28.05 - Prazo: 1 dias", ((TextView) send.findViewById(R.id.text_sedex)).getText().toString());
        assertTrue(server.requests.stream().anyMatch(r -> r.path().equals("/v1/shipping/pac?zip=01310100&quantity=3")));

        click(send.findViewById(R.id.layout_pac));
        assertNotNull(((ImageView) send.findViewById(R.id.image_check_pac)).getDrawable());
        click(send.findViewById(R.id.text_next));
        assertEquals("Todos os campos são obrigatórios", alert());
        int[] ids = {R.id.edit_name, R.id.edit_document, R.id.edit_info, R.id.edit_state, R.id.edit_city,
                R.id.edit_neighborhood, R.id.edit_address, R.id.edit_address2};
        for (int id : ids) type(root, id, "Ana");
        // A seven-digit zip resets the PAC text to "PAC: -" and drops the PAC choice, so the zip
        // is typed again and PAC picked anew before next.
        type(root, R.id.edit_zip, "0131010");
        assertEquals("PAC: -", ((TextView) send.findViewById(R.id.text_pac)).getText().toString());
        assertNull(((ImageView) send.findViewById(R.id.image_check_pac)).getDrawable());
        type(root, R.id.edit_zip, "01310100");
        waitFor(() -> !((TextView) send.findViewById(R.id.text_pac)).getText().toString().endsWith("-"));
        click(send.findViewById(R.id.layout_pac));

        click(send.findViewById(R.id.text_next));
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // The server builds the observation as "Cliente: " plus the customer name, a line break
        // and the observations the app sent; here those are the chosen quote, a blank line and one
        // of the typed values.
        assertEquals("Cliente: Ana\nPAC: R$16.50 - Prazo: 4 dias\n\nAna", server.orders(EMAIL).get(0).optString("observation"));
        // Sending took both reserved shirts off the reserve and left the one cart unit: {1, 0}.
        assertArrayEquals(new long[]{1, 0}, server.counts(EMAIL, 101, 1));
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // Built without an intent, the activity still cancels and finishes on back.
        SendToCustomerActivity back = Robolectric.buildActivity(SendToCustomerActivity.class).setup().get();
        click(back.findViewById(R.id.text_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }
}
