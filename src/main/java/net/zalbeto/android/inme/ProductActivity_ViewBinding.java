/*
 * Fills ProductActivity's image_product, layout_size_grid and text_name from the layout. It sets
 * no listeners, so unbind only clears those three fields and marks the binding as used.
 */
package net.zalbeto.android.inme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  @UiThread
  public ProductActivity_ViewBinding(ProductActivity target) {
    // Requires setContentView to have run, since the views are looked up under the window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductActivity_ViewBinding(ProductActivity target, View source) {
    this.target = target;

    target.image_product = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'image_product'", ImageView.class);
    target.layout_size_grid = Utils.findRequiredViewAsType(source, R.id.layout_size_grid, "field 'layout_size_grid'", LinearLayout.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_product = null;
    target.layout_size_grid = null;
    target.text_name = null;
  }
}
