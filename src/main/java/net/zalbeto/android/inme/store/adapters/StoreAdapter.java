/*
 * Drives one category's product grid in two modes set by spanCount. At two columns, a tap switches
 * every row to one column and reports the tapped position through showList. At one column, a tap
 * calls openItem, and each row gets size controls whose changes reach the server through
 * ReserveInteraction.reserveQuantity. The shown list belongs to the adapter and is rebuilt by
 * filter from the category's full list. bindProduct is static and also draws MatchingAdapter's
 * rows.
 */
package net.zalbeto.android.inme.store.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.helpers.SizeView;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.SizeQuantity;

/**
 * The products of one category. With two columns a row shows picture and name, and a tap asks
 * for the one-column list at that row; with one column it also shows a SizeView per size.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    public interface IStoreItemListener {
        void showList(int position);
        void openItem(Product product);
        void updateItem(Product product);
    }

    private Activity activity;
    private Category category;
    private IStoreItemListener listener;
    private ArrayList<Product> products;
    /**
     * Starts at 2. Only setSpanCount changes it, and every bind and every tap reads it.
     */
    private int spanCount = 2;

    public StoreAdapter(Activity activity, Category category, IStoreItemListener listener) {
        this.activity = activity;
        this.category = category;
        this.listener = listener;
        // A copy, so filter can replace it without touching the category's own list.
        this.products = new ArrayList<>(category.getProducts());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Product product = products.get(position);
        bindProduct(activity, holder, product);

        // onChange passes each change straight to the listener's updateItem for this product.
        if (spanCount == 1) {
            bindSizes(activity, holder.layout_size_grid, product, new Runnable() {
                @Override
                public void run() {
                    listener.updateItem(product);
                }
            });
        } else {
            // Hidden explicitly, because a recycled holder can still be showing the grid from a
            // one-column bind.
            holder.layout_size_grid.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the current mode decides, not the mode at bind time.
                if (spanCount == 1) {
                    listener.openItem(product);
                } else {
                    setSpanCount(1);
                    // getAdapterPosition gives the row's current place, which stays correct if
                    // rows moved after binding.
                    listener.showList(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * "Todo o estoque" shows every product; a size name shows those with a unit available in it.
     */
    public void filter(String sizeName) {
        // Rebuilt from the category each time, so a wider filter applied after a narrower one
        // brings products back.
        products = new ArrayList<>();
        for (Product product : category.getProducts()) {
            // Starts true for the whole-stock label. Otherwise, a single size with that name and
            // units available keeps the product: filter("M") keeps a product with 3 available in M
            // and drops one with 0 in M.
            boolean keep = sizeName.equals("Todo o estoque");
            for (SizeQuantity size : product.getSizes()) {
                // The |= keeps an earlier match; later sizes can only add to it.
                keep |= size.getName().equals(sizeName) && size.getQuantityAvailable() > 0;
            }
            if (keep) {
                products.add(product);
            }
        }
        notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        // Redraws all rows, because each bind reads spanCount to choose its mode.
        notifyDataSetChanged();
    }

    /**
     * Picture and name, as every product row shows them. The tag keeps the URL last loaded.
     */
    public static void bindProduct(Activity activity, ViewHolder holder, Product product) {
        String url = product.getImageUrl(0);
        // The first bind always loads, since the tag starts null. A rebind with the same URL skips
        // reloading the image.
        if (holder.image_product.getTag() == null || !holder.image_product.getTag().equals(url)) {
            Picasso.with(activity).load(url).resize(500, 500).centerCrop().into(holder.image_product);
        }
        // The tag is set after the load call, so the next bind of this holder can compare against
        // it.
        holder.image_product.setTag(url);
        holder.text_name.setText(product.getName());
    }

    /**
     * Fills the grid with a SizeView per size of the product, with 1dp lines between them. Each
     * change runs onChange at once and, once the changes stop, sends the counts to the server.
     * Without a token the grid is hidden.
     */
    public static void bindSizes(final Activity activity, LinearLayout grid, final Product product, final Runnable onChange) {
        // Cleared first, because the grid belongs to a recycled holder and would otherwise keep
        // the controls from earlier binds.
        grid.removeAllViews();
        grid.setVisibility(InmeApplication.token == null ? View.GONE : View.VISIBLE);
        for (SizeQuantity size : product.getSizes()) {
            // A separator goes only before the second and later sizes: three sizes give size,
            // line, size, line, size.
            if (grid.getChildCount() > 0) {
                View separatorLine = new View(activity);
                // Converts 1dp to pixels with the system density: at density 2.0 the line is 2px
                // wide, and the int cast turns 1.5 into 1.
                separatorLine.setLayoutParams(new LinearLayout.LayoutParams((int) (1 * Resources.getSystem().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
                separatorLine.setBackgroundColor(Color.LTGRAY);
                grid.addView(separatorLine);
            }
            final SizeView sizeView = new SizeView(activity);
            sizeView.setSizeQuantity(size);
            sizeView.setLabel(size.getName());
            sizeView.setUpdateListener(new SizeView.IUpdateListener() {
                @Override
                public void onUpdateImmediately() {
                    onChange.run();
                }

                @Override
                public void onUpdate() {
                    // Sends the counts held by the SizeView's own SizeQuantity at the moment the
                    // update fires. endUpdate runs on success and on failure alike.
                    ReserveInteraction.reserveQuantity(product, sizeView.getSizeQuantity(), sizeView.getSizeQuantity().getQuantitySelected(), sizeView.getSizeQuantity().getQuantityReserved(), new BaseInteractor.ISaveSizeResultListener() {
                        @Override
                        public void onSaveSizeSuccessfully() {
                            sizeView.endUpdate();
                        }

                        @Override
                        public void onSaveSizeFailed(String error) {
                            sizeView.endUpdate();
                            AlertHelper.show(activity, error);
                        }
                    });
                }
            });
            grid.addView(sizeView);
        }
    }

    /**
     * Shared with MatchingAdapter; all three views come from item_product.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_product;
        TextView text_name;
        public LinearLayout layout_size_grid;

        public ViewHolder(View itemView) {
            super(itemView);
            image_product = (ImageView) itemView.findViewById(R.id.image_product);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            layout_size_grid = (LinearLayout) itemView.findViewById(R.id.layout_size_grid);
        }
    }
}
