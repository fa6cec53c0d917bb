/*
 * Robolectric tests for the order history and product search screens, run against the stub server
 * that AppTest resets before each test. Tests that need a session log in, set cart counts with
 * CartTest.reserve and submit them through sendOrder. They then open MainActivity on a
 * bottom-navigation tab and check what the adapters and views hold. Detail screens are built from
 * the intent MainActivity recorded as started. Failure cases set the server's failPath and rewrite
 * hooks, which affect every later request in the test.
 */
package net.zalbeto.android.inme;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.zalbeto.android.inme.history.HistoryDetailActivity;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.HistoryInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static net.zalbeto.android.inme.cart.CartTest.reserve;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HistorySearchTest extends AppTest {

    /**
     * Builds MainActivity, waits until the category reload clears the needReload flag, then
     * selects the tab; these tests use 4 for history and 1 for search. The layout pass lets the
     * tab's list bind its rows.
     */
    private MainActivity open(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !InmeApplication.isNeedReload());
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(tab);
        layout(main);
        return main;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sends the current cart as an order with the given observation. The one-element array lets
     * the anonymous listener set a flag that the waitFor lambda can read, and waitFor keeps idling
     * the main looper until the callback fires.
     */
    private static void sendOrder(String observation) {
        final boolean[] sent = {false};
        ReserveInteraction.sendOrder(observation, new BaseInteractor.ISaveSizeResultListener() {
            @Override
            public void onSaveSizeSuccessfully() {
                sent[0] = true;
            }

            @Override
            public void onSaveSizeFailed(String error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> sent[0]);
    }

    @Test
    public void theHistoryListsTheOrdersAndOpensOne() {
        login();
        // Product 103, size 3, two in the cart, none reserved; the detail below reports that line
        // as size G, quantity 2.
        reserve(103, 3, 2, 0);
        sendOrder("Sem pressa");
        MainActivity main = open(4);
        ListView list = (ListView) main.findViewById(R.id.listview);
        // The history arrives asynchronously, so the adapter is only set after the load, and the
        // list is laid out again so row 0 exists for the click below.
        waitFor(() -> list.getAdapter() != null);
        layout(main);
        // The order was created moments ago, so its date is today's in dd/MM/yyyy; it is order 1
        // because the server was reset before this test.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Pedido 1 - " + date + "\nAguardando aprovação", list.getAdapter().getItem(0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The detail activity is built from the intent MainActivity issued for the clicked row.
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Pedido 1", text(detail.findViewById(R.id.text_order)));
        assertEquals("Efetuado em " + date, text(detail.findViewById(R.id.text_date)));
        assertEquals("Situação: Aguardando aprovação", text(detail.findViewById(R.id.text_status)));
        assertEquals("Transportadora: Não informado", text(detail.findViewById(R.id.text_shipping_company)));
        assertEquals("Código de rastreio: Não informado", text(detail.findViewById(R.id.text_tracking_code)));
        assertEquals("Sem pressa", text(detail.findViewById(R.id.text_observation)));
        layout(detail);
        ListView items = (ListView) detail.findViewById(R.id.listview);
        assertEquals(1, items.getAdapter().getCount());
        assertNotNull(findByText(items, "Bermuda Jeans"));
        assertNotNull(findByText(items, "Tamanho: G"));
        assertNotNull(findByText(items, "Quantidade: 2"));
    }

    @Test
    public void aFailedOrMalformedHistoryShowsAnAlert() {
        login();
        // Every request to the history path fails, so opening the history tab must end in the
        // load-error alert.
        server.failPath = "/v1/histories";
        open(4);
        assertEquals("Não foi possível carregar o histórico.", waitForAlert());

        reserve(103, 3, 1, 0);
        final String[] error = {null};
        server.failPath = null;
        // Renaming the date key in every later response body makes the history parse fail;
        // sendOrder still succeeds under the same rewrite.
        server.rewrite = body -> body.replace("\"date\"", "\"day\"");
        sendOrder("x");
        // Stays null until a callback runs; "ok" marks an unexpected success, so the assertion
        // below shows it against the expected message.
        HistoryInteractor.history(new BaseInteractor.IArrayResultListener() {
            @Override
            public void success(ArrayList results) {
                error[0] = "ok";
            }

            @Override
            public void error(String message) {
                error[0] = message;
            }
        });
        waitFor(() -> error[0] != null);
        assertEquals("Dados mal formatados.", error[0]);

        // With the static order cleared and no intent given, the detail activity finishes itself
        // during create.
        HistoryDetailActivity.order = null;
        ActivityController<HistoryDetailActivity> none = Robolectric.buildActivity(HistoryDetailActivity.class).create();
        assertTrue(none.get().isFinishing());
    }

    @Test
    public void searchFindsLoadedProductsWhateverTheCase() {
        // No login here: search runs over the products from the anonymous category load.
        MainActivity main = open(1);
        RecyclerView results = (RecyclerView) main.findViewById(R.id.recyclerview);
        View root = main.getWindow().getDecorView();
        // The result count is read straight after each setText, so filtering happens synchronously
        // as the text changes. The match ignores case: "CAMISETA" finds 3 products and "listrada"
        // finds 1.
        type(root, R.id.edit_search, "CAMISETA");
        assertEquals(3, results.getAdapter().getItemCount());
        type(root, R.id.edit_search, "listrada");
        assertEquals(1, results.getAdapter().getItemCount());
        layout(main);
        // clickableWithText climbs from the name's TextView to the clickable row, and the click
        // starts ProductActivity.
        click(clickableWithText(results, "Camiseta Listrada"));
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Camiseta Listrada", text(product.findViewById(R.id.text_name)));

        type(root, R.id.edit_search, "vestido");
        assertEquals(0, results.getAdapter().getItemCount());
        // An empty query clears the results rather than listing every product.
        type(root, R.id.edit_search, "");
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
