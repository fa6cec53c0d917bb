/*
 * Lists cart products in a RecyclerView, reusing StoreAdapter's item layout, view holder and
 * binding code. bindProduct fills each row and bindSizes builds the size controls in
 * layout_size_grid. The Runnable handed to bindSizes forwards to the listener's updateItem.
 */
package net.zalbeto.android.inme.cart.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.store.adapters.StoreAdapter;

/**
 * The cart's products, each with picture, name and a SizeView per size.
 */
public class CartAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    public interface ICartItemListener {
        void updateItem();
    }

    private Activity activity;
    private ArrayList<Product> products;
    private ICartItemListener listener;

    public CartAdapter(Activity activity, ArrayList<Product> products, ICartItemListener listener) {
        this.activity = activity;
        // The list is held, not copied, so after changing it the caller must use the adapter's
        // notify methods.
        this.products = products;
        this.listener = listener;
    }

    @Override
    public StoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreAdapter.ViewHolder holder, int position) {
        Product product = products.get(position);
        StoreAdapter.bindProduct(activity, holder, product);
        StoreAdapter.bindSizes(activity, holder.layout_size_grid, product, new Runnable() {
            @Override
            public void run() {
                // listener must not be null by the time bindSizes runs this callback.
                listener.updateItem();
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
