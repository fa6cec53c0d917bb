/*
 * Searches only the products already loaded into InmeApplication, with no server call. Every edit
 * to the box trims and lowercases the text and rebuilds the results from scratch. Tapping a result
 * opens ProductActivity with that product.
 */
package net.zalbeto.android.inme.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Locale;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.ProductActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.store.adapters.MatchingAdapter;

/**
 * Finds the loaded products whose name holds the typed text, whatever its case.
 */
public class SearchFragment extends Fragment {

    private RecyclerView recyclerview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((EditText) view.findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalising here makes both sides comparable: typing " Saia " searches for
                // "saia", which matches a product named "SAIA LONGA".
                search(s.toString().trim().toLowerCase(Locale.getDefault()));
            }
        });
    }

    private void search(String text) {
        ArrayList<Product> products = new ArrayList<>();
        // Empty text, or categories not yet loaded, gives an empty list. That clears the earlier
        // results rather than listing every product.
        if (text.length() > 0 && InmeApplication.getCategoryArrayList() != null) {
            for (Category category : InmeApplication.getCategoryArrayList()) {
                for (Product product : category.getProducts()) {
                    // Both sides are lowercased with the default locale, so letter case never
                    // decides a match.
                    if (product.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                        products.add(product);
                    }
                }
            }
        }
        // A new adapter on each change replaces the previous results in one step.
        recyclerview.setAdapter(new MatchingAdapter(getActivity(), products, new MatchingAdapter.ISearchListener() {
            @Override
            public void showProduct(Product product) {
                // Set before startActivity, because the intent carries no extras and this static
                // field is how the product reaches the screen.
                ProductActivity.product = product;
                startActivity(new Intent(getActivity(), ProductActivity.class));
            }
        }));
    }
}
