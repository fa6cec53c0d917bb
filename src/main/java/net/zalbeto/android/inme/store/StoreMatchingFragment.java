/*
 * Lets the shopper pick a quantity for each size of every store category, then lists the products
 * that have stock for all picked sizes. onViewCreated builds one counter row per size, and the
 * minus and plus buttons keep sizeQuantityMap up to date. onClickSearch merges the products of all
 * categories by name, filters them against that map and hands the result to showItems, which swaps
 * the selection panel for a sorted list. The back icon reverses that swap before leaving the
 * fragment. The cart count, cart panel and activity badge are refreshed from the shared category
 * list on each onResume.
 */
package net.zalbeto.android.inme.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.zalbeto.android.inme.HelpActivity;
import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.ProductActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.CartInfo;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.Size;
import net.zalbeto.android.inme.models.SizeQuantity;
import net.zalbeto.android.inme.store.adapters.MatchingAdapter;

public class StoreMatchingFragment extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.layout_selection)
    LinearLayout layout_selection;
    @BindView(R.id.layout_categories)
    LinearLayout layout_categories;
    @BindView(R.id.cart_info)
    CartInfo cart_info;
    @BindView(R.id.view_buy)
    View view_buy;
    @BindView(R.id.text_cart_count)
    TextView text_cart_count;

    private MatchingAdapter matchingAdapter;
    private ArrayList<Product> products;

    /**
     * Maps a size id to its chosen quantity. Only positive quantities are stored and a missing key
     * means zero, so the map's keys are exactly the sizes that constrain the search.
     */
    HashMap<Integer, Integer> sizeQuantityMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_matching, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without a login token the buy view is hidden.
        if (InmeApplication.token == null) {
            view_buy.setVisibility(View.GONE);
        }

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        cart_info.setCategories(InmeApplication.getCategoryArrayList());

        ArrayList<Category> categories = InmeApplication.getCategoryArrayList();
        for (Category category : categories) {
            for (final Size size : category.getSizes()) {
                // Creates one row per size of each category, in category order. Each row's
                // listeners close over that row's own size and quantity label.
                LinearLayout sizeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_size_layout, layout_categories, false);
                TextView textTitle = (TextView) sizeLayout.findViewById(R.id.text_title);
                textTitle.setText(size.getName());
                final TextView textQuantity = (TextView) sizeLayout.findViewById(R.id.text_quantity);
                sizeLayout.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decrements only an existing positive entry; a size at zero is left
                        // alone. Going from 1 to 0 removes the key instead of storing 0, while the
                        // label still shows 0. For example, 2 becomes 1 and is stored, and the
                        // next click removes the entry.
                        if (sizeQuantityMap.containsKey(size.getId())) {
                            if (sizeQuantityMap.get(size.getId()) > 0) {
                                int currentQuantity = sizeQuantityMap.get(size.getId()) - 1;
                                if (currentQuantity > 0) {
                                    sizeQuantityMap.put(size.getId(), currentQuantity);
                                } else {
                                    sizeQuantityMap.remove(size.getId());
                                }
                                textQuantity.setText(String.valueOf(currentQuantity));
                            }
                        }

                    }
                });
                sizeLayout.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An absent key counts as 0, so the first click stores 1.
                        int currentQuantity = 0;
                        if (sizeQuantityMap.containsKey(size.getId())) {
                            currentQuantity = sizeQuantityMap.get(size.getId());
                        }
                        currentQuantity++;
                        sizeQuantityMap.put(size.getId(), currentQuantity);
                        textQuantity.setText(String.valueOf(currentQuantity));
                    }
                });
                layout_categories.addView(sizeLayout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSizes();
    }

    @OnClick(R.id.text_search)
    void onClickSearch() {
        // In the first pass, products with the same name across categories collapse into one new
        // Product. Its name and pictures come from the first occurrence, and its size list joins
        // the size lists of all occurrences. For example, a name found in two categories with two
        // sizes each yields one product with four sizes.
        ArrayList<Product> productsWithSizes = new ArrayList<>();
        for (Category category : InmeApplication.getCategoryArrayList()) {
            for (Product product : category.getProducts()) {
                // Encontra produto já adicionado a lista de produtos com tamanhos.
                boolean found = false;
                for (Product productWithSize : productsWithSizes) {
                    if (productWithSize.getName().equals(product.getName())) {
                        found = true;
                        for (SizeQuantity sizeQuantity : product.getSizes()) {
                            productWithSize.getSizes().add(sizeQuantity);
                        }
                        break;
                    }
                }
                if (!found) {
                    Product productToAdd = new Product();
                    productToAdd.setName(product.getName());
                    productToAdd.setPictures(product.getPictures());
                    for (SizeQuantity sizeQuantity : product.getSizes()) {
                        productToAdd.getSizes().add(sizeQuantity);
                    }
                    productsWithSizes.add(productToAdd);
                }
            }
        }

        // In the second pass, for each chosen size, any product is dropped unless it has an entry
        // with that size id whose available quantity exceeds the chosen quantity. For example,
        // size 7 chosen with quantity 2 keeps a product whose size-7 entry has 3 available, but
        // drops one with 2 available or with no size-7 entry. With nothing chosen, every merged
        // product is kept.
        for (Integer key : sizeQuantityMap.keySet().toArray(new Integer[]{})) {
            Integer quantity = sizeQuantityMap.get(key);
            ArrayList<Product> productsToRemove = new ArrayList<>();
            for (Product product : productsWithSizes) {
                boolean found = false;
                for (SizeQuantity sizeQuantity : product.getSizes()) {
                    if (sizeQuantity.getId() == key && quantity < sizeQuantity.getQuantityAvailable()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    productsToRemove.add(product);
                }
            }
            // Removal happens after the inner loop because removing from productsWithSizes while
            // iterating it would throw ConcurrentModificationException.
            productsWithSizes.removeAll(productsToRemove);
        }
        products = productsWithSizes;
        showItems();
    }

    /**
     * Sums category.countInSize over every size of every category to get the cart total. It shows
     * that total in the counter, forwards it to the host's badge and refreshes the cart panel, and
     * a zero total hides the counter. The host activity must be a MainActivity for the cast below.
     */
    private void updateSizes() {
        long totalCount = 0;
        for (Category category : InmeApplication.getCategoryArrayList()) {
            for (Size size : category.getSizes()) {
                totalCount += category.countInSize(size);
            }
        }
        if (totalCount == 0) {
            text_cart_count.setVisibility(View.GONE);
        } else {
            text_cart_count.setText(String.valueOf(totalCount));
            text_cart_count.setVisibility(View.VISIBLE);
        }
        // getActivity is null when the fragment is detached, so the badge update is skipped then.
        if (getActivity() != null) {
            ((MainActivity)getActivity()).updateBadge(totalCount);
        }

        cart_info.setCategories(InmeApplication.getCategoryArrayList());
    }

    private void showItems() {
        // Sorts in place by String.compareTo on names, which orders uppercase letters before
        // lowercase ones.
        Collections.sort(products, new Comparator<Product>() {
            @Override
            public int compare(Product product, Product t1) {
                return product.getName().compareTo(t1.getName());
            }
        });
        // A new adapter is made on every search. The chosen product is handed over through the
        // static ProductActivity.product field, which is set before the activity starts.
        matchingAdapter = new MatchingAdapter(getActivity(), products, new MatchingAdapter.ISearchListener() {
            @Override
            public void showProduct(Product product) {
                ProductActivity.product = product;
                startActivity(new Intent(getActivity(), ProductActivity.class));
            }
        });
        recyclerview.setAdapter(matchingAdapter);

        layout_selection.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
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
        // While results are shown, back returns to the size selection; only from the selection
        // does it pop the fragment back stack.
        if (layout_selection.getVisibility() == View.GONE) {
            layout_selection.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
