/*
 * Shows products as RecyclerView rows, each with an image, a name, a check mark and a strip of
 * per-size quantity controls. Rows read products by position from the list passed to the
 * constructor. productsSelecteds starts empty and is only read here, to decide whether a row shows
 * the check drawable; getSelectedProducts hands it out. Taps on the check image and immediate size
 * changes go to the ICartItemListener. A finished size change is sent through
 * ReserveInteraction.reserveQuantity, and its result ends the size view's update and, on failure,
 * shows the message.
 */
package net.zalbeto.android.inme.reserves.adapters;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.helpers.SizeView;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.ProductSelected;
import net.zalbeto.android.inme.models.SizeQuantity;

public class ReservesAdapter extends RecyclerView.Adapter<ReservesAdapter.ViewHolder> {

    private Activity activity;
    private ICartItemListener listener;
    /**
     * Matched against rows by product id. This class never adds to it, so its contents come only
     * through the reference returned by getSelectedProducts.
     */
    private ArrayList<ProductSelected> productsSelecteds;
    /**
     * The constructor keeps the caller's list reference, and getItemCount and onBindViewHolder
     * read it directly.
     */
    ArrayList<Product> products;

    public ReservesAdapter(Activity activity, ArrayList<Product> products, ICartItemListener listener) {
        this.activity = activity;
        this.products = products;
        this.listener = listener;
        productsSelecteds = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Product product = products.get(position);

        // The tag holds the URL last loaded into this recycled image view, so Picasso is called
        // only when the URL differs. Rebinding the same product does not reload the image. Images
        // are resized to 500 by 500 and center-cropped.
        if (holder.image_product.getTag() == null || !holder.image_product.getTag().equals(product.getImageUrl(0))){
            Picasso.with(activity).load(product.getImageUrl(0)).resize(500, 500).centerCrop().into(holder.image_product);
        }

        holder.image_product.setTag(product.getImageUrl(0));
        // A recycled holder still holds the previous product's size views, so the strip is rebuilt
        // from scratch on every bind.
        holder.layout_size_grid.removeAllViews();

        holder.text_name.setVisibility(View.VISIBLE);
        holder.text_name.setText(product.getName());

        boolean isSelected = false;

        // Linear search by id, so with n selected products each bind makes up to n comparisons.
        for (ProductSelected productSelected : productsSelecteds) {
            if (product.getId() == productSelected.product.getId()) {
                isSelected = true;
                break;
            }
        }

        // The null drawable clears a check left over from the product this recycled holder showed
        // before.
        holder.image_check.setImageDrawable(isSelected ? activity.getResources().getDrawable(R.drawable.ic_check) : null);

        // The listener is replaced on every bind so a click reports this row's product, not the
        // one the holder showed earlier.
        holder.image_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectItem(product);
                }
            }
        });

        boolean isFirst = true;

        // For sizes A, B, C this adds A, divider, B, divider, C: every size except the first gets
        // a divider before it.
        for (SizeQuantity s : product.getSizes()) {

            if (!isFirst) {
                View view = new View(activity);
                // 1 times the system density converts 1 dp to pixels, for example 2 px at density
                // 2.0, and the divider fills the strip's height.
                view.setLayoutParams(new LinearLayout.LayoutParams((int) (1 * Resources.getSystem().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(Color.LTGRAY);

                holder.layout_size_grid.addView(view);
            }

            isFirst = false;

            final SizeView sizeView = new SizeView(activity, true, false);
            sizeView.setSizeQuantity(s);
            sizeView.setLabel(s.getName());
            sizeView.setUpdateListener(new SizeView.IUpdateListener() {
                @Override
                public void onUpdateImmediately() {
                    if (listener != null){
                        listener.updateItem();
                    }
                }

                @Override
                public void onUpdate() {
                    // Sends this product's size with its selected and reserved quantities. Both
                    // callbacks call endUpdate, so it runs whether the save succeeds or fails.
                    ReserveInteraction.reserveQuantity(product, sizeView.getSizeQuantity(), sizeView.getSizeQuantity().getQuantitySelected(), sizeView.getSizeQuantity().getQuantityReserved(), new BaseInteractor.ISaveSizeResultListener() {
                        @Override
                        public void onSaveSizeSuccessfully() {
                            sizeView.endUpdate();
                        }

                        @Override
                        public void onSaveSizeFailed(String message) {
                            sizeView.endUpdate();
                            // The alert needs a live activity, so it is skipped when activity is
                            // null.
                            if (activity != null) {
                               AlertHelper.show(activity, message);
                            }
                        }
                    });
                }
            });

            holder.layout_size_grid.addView(sizeView);

            // With no token the size strip is hidden, and shown again on a rebind with one. This
            // check is inside the loop, so it only runs for a product with at least one size.
            if (InmeApplication.token == null) {
                holder.layout_size_grid.setVisibility(View.GONE);
            } else {
                holder.layout_size_grid.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor and read on every
     * onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_product)
        ImageView image_product;

        @BindView(R.id.image_check)
        ImageView image_check;

        @BindView(R.id.text_name)
        TextView text_name;

        @BindView(R.id.layout_size_grid)
        LinearLayout layout_size_grid;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect which rows show the
     * check.
     */
    public ArrayList<ProductSelected> getSelectedProducts() {
        return productsSelecteds;
    }

    /**
     * selectItem receives the product whose check image was tapped; updateItem takes no arguments
     * and fires on every immediate size change.
     */
    public interface ICartItemListener {
        void selectItem(Product product);
        void updateItem();
    }
}
