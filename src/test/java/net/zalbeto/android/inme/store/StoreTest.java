/*
 * Robolectric tests of the store screens of MainActivity and of ProductActivity against the test
 * server, both signed in and signed out. They cover category browsing and its size filter, the
 * cart and reserve buttons of SizeView with their limit alerts, the navigation badge, the matching
 * search, SizeView's delayed update, category parsing in CategoryInteractor, and
 * Category.countInSize. Helpers find the fragment shown in the store's nested container and walk
 * view trees depth-first to reach SizeViews and their buttons. Server-side effects are checked
 * through the per-user {cart, reserve} counts and the request log, and failPath makes chosen
 * endpoints answer 503.
 */
package net.zalbeto.android.inme.store;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BadgeItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.zalbeto.android.inme.AppTest;
import net.zalbeto.android.inme.HelpActivity;
import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.ProductActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.SizeView;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.CategoryInteractor;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.Size;
import net.zalbeto.android.inme.models.SizeQuantity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTest {

    private MainActivity main;

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions are needed: the list is still null before the first load, and a non-null
        // list can still be due for reload.
        waitFor(() -> InmeApplication.getCategoryArrayList() != null && !InmeApplication.isNeedReload());
        return main;
    }

    private Fragment shown() {
        // The screen is looked up two levels deep: the fragment in content, then its child in
        // store_container_content. If content holds no fragment, the second lookup throws
        // NullPointerException.
        layout(main);
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.content);
        return container.getChildFragmentManager().findFragmentById(R.id.store_container_content);
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    /** Store → Masculino → Camisetas. */
    private StoreCategoryFragment openShirts() {
        click(main.findViewById(R.id.category_men));
        StoreSubCategory sub = (StoreSubCategory) shown();
        // The subcategories arrive asynchronously, so the adapter is awaited and the view laid out
        // before checking that the progress bar is hidden and two subcategories are listed.
        waitFor(() -> sub.recyclerView.getAdapter() != null);
        layout(main);
        assertEquals(View.GONE, sub.progressBar.getVisibility());
        assertEquals(2, sub.recyclerView.getAdapter().getItemCount());
        click(clickableWithText(root(), "Camisetas"));
        return (StoreCategoryFragment) shown();
    }

    private static SizeView sizeView(View root, String label) {
        // A subtree that is not VISIBLE is skipped whole, so hidden size controls count as absent;
        // otherwise the first SizeView in depth-first order that contains the label wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof SizeView && findByText(root, label) != null) return (SizeView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SizeView found = sizeView(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<View> buttons(View view, List<View> found) {
        // Collects "+" TextViews and every ImageView in pre-order; this order defines the indices
        // press uses.
        if ((view instanceof TextView && ((TextView) view).getText().toString().equals("+")) || view instanceof ImageView) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) buttons(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Cart +, cart −, reserve + of a SizeView with both kinds of buttons. */
    private static void press(SizeView view, int button, int times) {
        // The list is rebuilt before each click, so every press sees the buttons as they are after
        // the previous one. An index past the found buttons throws IndexOutOfBoundsException.
        for (int i = 0; i < times; i++) buttons(view, new ArrayList<>()).get(button).performClick();
    }

    private static String alertAndDismiss() {
        String message = alert();
        if (message != null) ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }

    @Test
    public void browseACategoryAnonymously() {
        // With categories failing, the first load alerts, and tapping a category while nothing is
        // loaded gives the waiting alert instead of opening it.
        server.failPath = "/v1/categories";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Não foi possível carregar os produtos.", waitForAlert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(main.findViewById(R.id.category_men));
        assertEquals("Aguarde carregando...", alertAndDismiss());
        // failPath is cleared before the listener is registered so the next load can succeed;
        // waiting for one reported load holds the test until then.
        server.failPath = null;
        Listener loaded = new Listener();
        InmeApplication.registerLoadListener(loaded);
        waitFor(() -> loaded.loads == 1);

        StoreCategoryFragment shirts = openShirts();
        assertEquals(11, StoreCategoryFragment.category.getId());
        // The product grid shows two columns until a product is opened, which switches it to one;
        // back returns it to two.
        assertEquals(2, ((GridLayoutManager) shirts.recyclerview.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, shirts.layout_selected_sizes_container.getVisibility());
        assertEquals(View.GONE, shirts.view_buy.getVisibility());

        click(clickableWithText(root(), "Camiseta Listrada"));
        layout(main);
        assertEquals(1, ((GridLayoutManager) shirts.recyclerview.getLayoutManager()).getSpanCount());
        assertNull("anonymous: no size controls", sizeView(shirts.recyclerview, "P"));
        click(shirts.getView().findViewById(R.id.icon_back));
        assertEquals(2, ((GridLayoutManager) shirts.recyclerview.getLayoutManager()).getSpanCount());

        click(shirts.text_sizes);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // Picking position 3 of the size popup filters to G only, leaving one product.
        menu.performItemClick(null, 3, 0);
        assertEquals("Somente G", shirts.text_sizes.getText().toString());
        assertEquals(1, shirts.recyclerview.getAdapter().getItemCount());

        click(shirts.getView().findViewById(R.id.icon_help));
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(shirts.getView().findViewById(R.id.icon_back));
        StoreSubCategory sub = (StoreSubCategory) shown();
        // An id with no matching category gives this alert instead of opening a screen.
        sub.openCategory(99);
        assertEquals("Não foi possível encontrar produtos para a categoria selecionada.", alertAndDismiss());
        click(findToolbarBack(sub));
        assertTrue(shown() instanceof StoreFragment);
    }

    /**
     * Returns the first ImageView child of the toolbar as its navigation button, and fails the
     * test when there is none.
     */
    private static View findToolbarBack(StoreSubCategory sub) {
        for (int i = 0; i < sub.toolbar.getChildCount(); i++) {
            if (sub.toolbar.getChildAt(i) instanceof ImageView) return sub.toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void cartAndReserveCountsReachTheServer() {
        login();
        start();
        StoreCategoryFragment shirts = openShirts();
        click(clickableWithText(root(), "Camiseta Básica"));
        layout(main);
        SizeView p = sizeView(shirts.recyclerview, "P");
        SizeView g = sizeView(shirts.recyclerview, "G");

        // Worked limits for size P: five cart presses raise no alert, a sixth is refused, and with
        // every unit in the cart a reserve is refused too. After one cart minus (5 → 4) a reserve
        // succeeds, so the selected sizes show P with 4 and the cart count reads 4.
        press(p, 0, 5);
        assertNull(alert());
        press(p, 0, 1);
        assertEquals("Não há mais unidade disponível deste tamanho para adicionar ao carrinho.", alertAndDismiss());
        press(p, 2, 1);
        assertEquals("Você adicionou todas as unidades no seu carrinho.\nRemove do carrinho para adicionar em reserva.", alertAndDismiss());
        press(g, 2, 1);
        assertEquals("Não há unidade disponível deste tamanho para reserva.", alertAndDismiss());
        press(p, 1, 1);
        press(p, 2, 1);
        assertNotNull(findByText(shirts.layout_selected_sizes_container, "P  4"));
        assertEquals("4", shirts.text_cart_count.getText().toString());
        click(shirts.getView().findViewById(R.id.icon_cart));
        assertEquals(View.VISIBLE, shirts.cart_info.getVisibility());
        assertNotNull(findByText(shirts.cart_info, "4"));
        assertFalse(badge(main).isHidden());

        // All these presses reach the server as a single /v1/reserve request carrying the final
        // {4, 1}, which it accepts because 4 + 1 stays within the stock it checks.
        waitFor(() -> server.counts(EMAIL, 101, 1)[1] == 1);
        assertArrayEquals(new long[]{4, 1}, server.counts(EMAIL, 101, 1));
        assertEquals(1, server.requests.stream().filter(r -> r.path().equals("/v1/reserve")).count());

        server.failPath = "/v1/reserve";
        press(p, 1, 1);
        assertEquals("Could not access protected resource. Server returned http code: 503", waitForAlert());

        // A forced reload replaces the model objects, so the wait compares identity with the
        // SizeQuantity that p still holds. The reloaded size keeps the server's {4, 1}, since the
        // failed change never reached it.
        InmeApplication.setNeedReload(true);
        InmeApplication.loadCategories();
        waitFor(() -> InmeApplication.getCategoryArrayList().get(4).getProducts().get(0).getSizes().get(0) != p.getSizeQuantity());
        SizeQuantity reloaded = InmeApplication.getCategoryArrayList().get(4).getProducts().get(0).getSizes().get(0);
        assertEquals(4, reloaded.getQuantitySelected());
        assertEquals(1, reloaded.getQuantityReserved());
    }

    /**
     * Reads MainActivity's private numberBadgeItem by reflection; a missing field or refused
     * access fails the test as an AssertionError.
     */
    private static BadgeItem badge(MainActivity main) {
        try {
            Field field = MainActivity.class.getDeclaredField("numberBadgeItem");
            field.setAccessible(true);
            return (BadgeItem) field.get(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theBadgeShowsAPositiveCountOnly() {
        login();
        start();
        assertTrue(badge(main).isHidden());
        main.updateBadge(3);
        assertFalse(badge(main).isHidden());
        main.updateBadge(0);
        assertTrue(badge(main).isHidden());
    }

    /**
     * The size row is its label's parent. Quantity "more" clicks, then one minus and one more,
     * leave a net of quantity more clicks while exercising both buttons. With size null the search
     * runs with no quantity chosen.
     */
    private StoreMatchingFragment search(String size, int quantity) {
        click(main.findViewById(R.id.category_matching));
        StoreMatchingFragment matching = (StoreMatchingFragment) shown();
        if (size != null) {
            View row = (View) findByText(matching.layout_categories, size).getParent();
            for (int i = 0; i < quantity; i++) click(row.findViewById(R.id.btn_more));
            click(row.findViewById(R.id.btn_minus));
            click(row.findViewById(R.id.btn_more));
        }
        click(matching.getView().findViewById(R.id.text_search));
        layout(main);
        return matching;
    }

    @Test
    public void matchingListsProductsWithMoreThanTheChosenQuantity() {
        start();
        StoreMatchingFragment matching = search("P", 2);
        // Twenty-three size rows are offered; searching P hides the selection and lists two
        // products.
        assertEquals(23, matching.layout_categories.getChildCount());
        assertEquals(View.GONE, matching.layout_selection.getVisibility());
        assertEquals(2, matching.recyclerview.getAdapter().getItemCount());
        assertNotNull(findByText(matching.recyclerview, "Body Manga Curta"));
        assertNotNull(findByText(matching.recyclerview, "Camiseta Básica"));

        click(clickableWithText(matching.recyclerview, "Camiseta Básica"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        assertEquals("Camiseta Básica", ((TextView) product.findViewById(R.id.text_name)).getText().toString());
        // Opened signed out from the results, the product screen hides its size grid.
        assertEquals(View.GONE, product.findViewById(R.id.layout_size_grid).getVisibility());

        click(matching.getView().findViewById(R.id.icon_back));
        assertEquals(View.VISIBLE, matching.layout_selection.getVisibility());
        assertEquals(View.GONE, matching.recyclerview.getVisibility());
    }

    @Test
    public void aReserveFromTheProductScreenNamesTheSizesOwnProduct() {
        login();
        start();
        StoreMatchingFragment matching = search(null, 0);
        // Signed in with no size chosen, five products are listed.
        assertEquals(5, matching.recyclerview.getAdapter().getItemCount());
        click(clickableWithText(matching.recyclerview, "Camiseta Básica"));
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The SizeView labelled 4 carries size id 5 of product 104. One cart press there must
        // reach the server under that product, as the request body shows.
        press(sizeView(product.findViewById(R.id.layout_size_grid), "4"), 0, 1);
        waitFor(() -> server.counts(EMAIL, 104, 5)[0] == 1);
        assertTrue(server.requests.stream().anyMatch(r -> r.body().contains("\"product\":104")));
    }

    @Test
    public void theMatchingScreenFollowsTheCart() {
        login();
        start();
        // The cart quantity is set straight on the loaded model (category index 4, first product,
        // first size) before the screen opens, and both the screen's count and the badge follow
        // it.
        InmeApplication.getCategoryArrayList().get(4).getProducts().get(0).getSizes().get(0).setQuantitySelected(2);
        StoreMatchingFragment matching = search(null, 0);
        assertEquals("2", matching.text_cart_count.getText().toString());
        assertEquals(View.VISIBLE, matching.text_cart_count.getVisibility());
        assertFalse(badge(main).isHidden());
    }

    @Test
    public void sizeViewSendsTheLastCountsOnceAfterTwoSeconds() {
        login();
        start();
        // A bare SizeView is driven with its own listener: onUpdateImmediately logs each immediate
        // event, and onUpdate logs the count sent and ends the update.
        SizeView view = new SizeView(main);
        final List<String> events = new ArrayList<>();
        view.setSizeQuantity(new SizeQuantity(1, "P", 3, 0, 0));
        view.setUpdateListener(new SizeView.IUpdateListener() {
            @Override
            public void onUpdate() {
                events.add("send " + view.getSizeQuantity().getQuantitySelected());
                view.endUpdate();
            }

            @Override
            public void onUpdateImmediately() {
                events.add("now");
            }
        });
        // Eight presses yield seven immediate events. The count goes up 3, down 4 and up 1, and
        // the final send of 1 rather than 0 shows the count stopped at 0 instead of reaching −1.
        press(view, 0, 3);
        press(view, 1, 4);
        press(view, 0, 1);
        assertEquals(7, events.size());
        // The one onUpdate arrives no sooner than about two seconds after the last press (1900 ms
        // leaves room for timing) and carries only the last count.
        long pressed = System.currentTimeMillis();
        waitFor(() -> events.size() == 8);
        assertTrue(System.currentTimeMillis() - pressed >= 1900);
        assertEquals("send 1", events.get(7));
        // Within a second after endUpdate, child 1 of the view is GONE.
        View overlay = view.getChildAt(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Forces a reload, runs CategoryInteractor.categories, and reduces the answer to "discount
     * price quantitySelected" of the first product in category index 4, or to the error text; it
     * blocks until one result arrives.
     */
    private static String categories() {
        final List<String> result = new ArrayList<>();
        InmeApplication.setNeedReload(true);
        CategoryInteractor.categories(new BaseInteractor.IArrayResultListener() {
            @Override
            public void success(ArrayList results) {
                Category first = (Category) results.get(4);
                Product product = first.getProducts().get(0);
                result.add(first.getDiscount() + " " + product.getPrice() + " " + product.getSizes().get(0).getQuantitySelected());
            }

            @Override
            public void error(String error) {
                result.add(error);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void categoryParsingDefaultsPricesAndNeedsCountsWhenLoggedIn() {
        // noPrices turns every discount number into null and removes each price key that is
        // followed by a comma.
        UnaryOperator<String> noPrices = body -> body.replaceAll("\"discount\":[0-9.]+", "\"discount\":null").replaceAll("\"price\":[0-9.]+,", "");
        server.rewrite = noPrices;
        // Signed out, a missing price and a null discount both parse as 0.0.
        assertEquals("0.0 0.0 0", categories());
        // Signed out, a missing in_cart is accepted and counts as 0, while the seeded discount
        // 10.0 and price 39.9 come through.
        server.rewrite = body -> body.replace("\"in_cart\":0,", "");
        assertEquals("10.0 39.9 0", categories());
        login();
        // Signed in, the same missing in_cart makes parsing fail with this message.
        assertEquals("Dados mal formatados.", categories());
        server.rewrite = noPrices;
        // Signed in with in_cart present, missing prices still default to 0.
        assertEquals("0.0 0.0 0", categories());
    }

    @Test
    public void countInSizeAddsTheCartUnitsOfThatSizeOverTheProducts() {
        Category category = new Category();
        Size m = new Size();
        m.setId(2);
        // Each of the two products has P (id 1) with 7 and M (id 2) with 2 and then 3 in the
        // fourth SizeQuantity argument. countInSize for a Size of id 2 sums only the M values, 2 +
        // 3 = 5, and ignores the P units.
        for (long selected : new long[]{2, 3}) {
            Product product = new Product();
            product.getSizes().add(new SizeQuantity(1, "P", 9, 7, 1));
            product.getSizes().add(new SizeQuantity(2, "M", 9, selected, 4));
            category.getProducts().add(product);
        }
        assertEquals(5, category.countInSize(m));
    }
}
