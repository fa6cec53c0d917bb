/*
 * Shows one product taken from the static product field: its first image, its name and a row of
 * SizeView controls, one per size. When a size's quantity changes, it sends a reservation through
 * ReserveInteraction and ends the control's update whether the call succeeds or fails. Size
 * controls are hidden when nobody is logged in.
 */
package net.zalbeto.android.inme;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.helpers.SizeView;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.SizeQuantity;

public class ProductActivity extends AppCompatActivity {

    @BindView(R.id.image_product)
    ImageView image_product;
    @BindView(R.id.layout_size_grid)
    LinearLayout layout_size_grid;
    @BindView(R.id.text_name)
    TextView text_name;
    /**
     * The caller must set this before starting the activity. The field is static, so it is shared
     * by every instance and outlives this screen.
     */
    public static Product product = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        ButterKnife.bind(this);
        // With no product there is nothing to show, so the screen closes at once.
        if(product==null){
            finish();
        }else {
            // The tag records the URL last loaded into the view, so the same image is not loaded
            // again. It is set after the check.
            if (image_product.getTag() == null || !image_product.getTag().equals(product.getImageUrl(0))) {

                Picasso.with(this)
                        .load(product.getImageUrl(0))
                        .resize(500, 500).centerCrop().into(image_product);

            }
            image_product.setTag(product.getImageUrl(0));
            // The grid is rebuilt from scratch, so old size views never pile up.
            layout_size_grid.removeAllViews();
            text_name.setVisibility(View.VISIBLE);
            text_name.setText(product.getName());
            boolean first = true;
            for (SizeQuantity size : product.getSizes()) {
                // Separators go only between sizes. For example, three sizes give two lines.
                if (!first) {
                    View separatorLine = new View(this);
                    // The width is 1dp turned into pixels with the system density; at density 2.0
                    // it is 2 pixels.
                    separatorLine.setLayoutParams(new LinearLayout.LayoutParams((int) (1 * Resources.getSystem().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT));
                    separatorLine.setBackgroundColor(Color.LTGRAY);
                    layout_size_grid.addView(separatorLine);
                }
                first = false;
                final SizeView sizeView = new SizeView(this);
                sizeView.setSizeQuantity(size);
                sizeView.setLabel(size.getName());
                sizeView.setUpdateListener(new SizeView.IUpdateListener() {
                    @Override
                    public void onUpdateImmediately() {

                    }

                    @Override
                    public void onUpdate() {
                        // Both the selected and the already reserved quantities are sent, so the
                        // interactor can work from the difference.
                        ReserveInteraction.reserveQuantity(product, sizeView.getSizeQuantity(), sizeView.getSizeQuantity().getQuantitySelected(), sizeView.getSizeQuantity().getQuantityReserved(), new BaseInteractor.ISaveSizeResultListener() {
                            @Override
                            public void onSaveSizeSuccessfully() {
                                // endUpdate runs on both outcomes, so the control never stays in
                                // its updating state.
                                sizeView.endUpdate();
                            }

                            @Override
                            public void onSaveSizeFailed(String error) {
                                sizeView.endUpdate();
                                AlertHelper.show(ProductActivity.this, error);
                            }
                        });
                    }
                });
                layout_size_grid.addView(sizeView);
                // This runs inside the loop, so the grid is hidden only for a product with at
                // least one size.
                if (InmeApplication.token == null) {
                    layout_size_grid.setVisibility(View.GONE);
                }
            }
        }

    }
}
