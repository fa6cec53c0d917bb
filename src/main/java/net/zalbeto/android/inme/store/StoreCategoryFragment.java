/*
 * Shows one category's products in a grid, above a row of per-size counters, a cart count and a
 * cart info panel. The category comes from the static field category, which must be set before the
 * view is created because onViewCreated reads it to build the adapter and the size row. Each size
 * gets a TextView kept in sizeTextViewHashMap, so updateSizes can rewrite the counts when the
 * adapter calls updateItem. The adapter can switch to one column through showList, and the back
 * button returns to two columns before it leaves the fragment.
 */
package net.zalbeto.android.inme.store;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import net.zalbeto.android.inme.HelpActivity;
import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.CartInfo;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.Size;
import net.zalbeto.android.inme.store.adapters.StoreAdapter;

public class StoreCategoryFragment extends Fragment implements StoreAdapter.IStoreItemListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.layout_selected_sizes_container)
    LinearLayout layout_selected_sizes_container;

    /**
     * Every size from category.getSizes() must have an entry here, put by onViewCreated, because
     * updateSizes looks each one up and sets its text.
     */
    private HashMap<Size, TextView> sizeTextViewHashMap = new HashMap<>();

    @BindView(R.id.text_cart_count)
    TextView text_cart_count;

    @BindView(R.id.text_sizes)
    TextView text_sizes;

    @BindView(R.id.cart_info)
    CartInfo cart_info;

    @BindView(R.id.view_buy)
    View view_buy;

    private StoreAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Static and shared by all instances, so it must be set before this fragment's view is
     * created.
     */
    public static Category category;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        adapter = new StoreAdapter(getActivity(), category, this);
        // The grid starts with two columns. showList and onClickBack later replace the manager
        // with new instances.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        recyclerview.setItemAnimator(new FadeInAnimator());

        boolean isFirst = true;

        for (Size s : category.getSizes()) {

            if (!isFirst) {
                View view_separator = new View(getActivity());
                view_separator.setLayoutParams(new LinearLayout.LayoutParams((int) (1 * Resources.getSystem().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
                view_separator.setBackgroundColor(Color.LTGRAY);

                layout_selected_sizes_container.addView(view_separator);
            }

            isFirst = false;

            TextView text_size = new TextView(getActivity());
            // The label is the size name, two spaces, then the count from category.countInSize,
            // for example "M  3".
            text_size.setText(s.getName() +"  "+ String.valueOf(category.countInSize(s)));
            text_size.setGravity(Gravity.CENTER_HORIZONTAL);
            text_size.setTextColor(Color.GRAY);
            text_size.setTextSize(12);

            // Width 0 with weight 1 makes the size labels share the row width equally, for example
            // four labels each get a quarter of what the dividers leave.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;

            text_size.setLayoutParams(layoutParams);

            sizeTextViewHashMap.put(s, text_size);

            layout_selected_sizes_container.addView(text_size);

            // Because this check sits inside the loop, the row is hidden only for a category with
            // at least one size, and nothing here makes it visible again.
            if (InmeApplication.token == null) {
                layout_selected_sizes_container.setVisibility(View.GONE);
            }
        }

        cart_info.setCategories(InmeApplication.getCategoryArrayList());

        // Without a token the buy view and the cart panel are hidden, on top of the size row.
        if (InmeApplication.token == null) {
            view_buy.setVisibility(View.GONE);
            cart_info.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the per-size counts while refreshing each label. Sizes holding 2 and 3 give 5, which
     * goes to the cart count and the activity badge. A total of 0 hides the cart count instead.
     */
    private void updateSizes() {

        long count = 0;

        for (Size s : category.getSizes()) {
            long countForThis = category.countInSize(s);
            count += countForThis;

            TextView text_size = sizeTextViewHashMap.get(s);
            text_size.setText(s.getName() +"  "+ String.valueOf(countForThis));
        }

        if (count == 0) {
            text_cart_count.setVisibility(View.GONE);
        }
        else {
            text_cart_count.setText(String.valueOf(count));
            text_cart_count.setVisibility(View.VISIBLE);
        }

        // getActivity is null once the fragment is detached. The cast requires the host to be
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).updateBadge(count);
        }

        cart_info.setCategories(InmeApplication.getCategoryArrayList());
    }

    @OnClick(R.id.icon_cart)
    void onClickCart() {
        cart_info.toggle();
    }

    @OnClick(R.id.icon_help)
    void onClickHelp() {
        startActivity(new Intent(getActivity(), HelpActivity.class));
    }

    @OnClick(R.id.icon_back)
    void onClickBack() {

        // showList installs a new manager, so the field may be stale and the current one is read
        // back from the RecyclerView.
        layoutManager = (GridLayoutManager) recyclerview.getLayoutManager();

         if (layoutManager.getSpanCount() == 1) {

             // The first visible position is kept so the grid reopens at the same item.
             int position = layoutManager.findFirstVisibleItemPosition();

             // The adapter is told the new column count before the two-column manager is
             // installed.
             adapter.setSpanCount(2);
             recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
             recyclerview.scrollToPosition(position);

         }
         else {
             // Already in two columns, so back leaves this screen by popping the fragment back
             // stack.
             getFragmentManager().popBackStackImmediate();
         }
    }

    @OnClick(R.id.text_sizes)
    void onClickSizes() {

        // The first menu entry stands for the whole stock, followed by one entry per size.
        // Whichever title is chosen is passed to adapter.filter.
        PopupMenu popup = new PopupMenu(getActivity(), text_sizes);
        popup.getMenu().add("Todo o estoque");

        for (Size size : category.getSizes()) {
            popup.getMenu().add(size.getName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                adapter.filter(item.getTitle().toString());
                // A size shows as "Somente " plus its name; the whole-stock entry shows its title
                // unchanged.
                if (!item.getTitle().equals("Todo o estoque")) {
                    text_sizes.setText("Somente " + item.getTitle());
                }
                else {
                    text_sizes.setText(item.getTitle());
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void showList(int position) {
        // Switches to a single column with a new manager and scrolls to the item the adapter gave.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerview.scrollToPosition(position);
    }

    @Override
    public void openItem(Product product_selected) {
        // Não faz nada
    }

    @Override
    public void updateItem(Product product_selected) {
        // The product argument is not used; every change refreshes all size counts.
        updateSizes();
    }
}
