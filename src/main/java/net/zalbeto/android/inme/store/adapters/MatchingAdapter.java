/*
 * Shows a list of products supplied by the caller, using StoreAdapter's row layout, view holder
 * and bindProduct, so results look like store rows. The size grid is hidden on every row, and a
 * tap hands that row's product to the listener.
 */
package net.zalbeto.android.inme.store.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.models.Product;

/**
 * A list of products with picture and name; a tap shows the product.
 */
public class MatchingAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    public interface ISearchListener {
        void showProduct(Product product);
    }

    private Activity activity;
    private ArrayList<Product> products;
    private ISearchListener listener;

    public MatchingAdapter(Activity activity, ArrayList<Product> products, ISearchListener listener) {
        this.activity = activity;
        // Kept as given, not copied; SearchFragment builds a new list for each adapter.
        this.products = products;
        this.listener = listener;
    }

    @Override
    public StoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreAdapter.ViewHolder holder, int position) {
        final Product product = products.get(position);
        StoreAdapter.bindProduct(activity, holder, product);
        // Hidden on every bind, so no row ever shows size controls here, whether or not it was
        // recycled.
        holder.layout_size_grid.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the product captured at bind time, so a recycled row reports the product it
                // currently shows.
                listener.showProduct(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
