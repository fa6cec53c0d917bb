/*
 * Binds a ReservesAdapter.ViewHolder to one inflated row: the constructor finds four required
 * views in the source view and stores them in the holder's fields, and unbind sets those fields
 * back to null.
 */
package net.zalbeto.android.inme.reserves.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;

public class ReservesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReservesAdapter.ViewHolder target;

  @UiThread
  public ReservesAdapter$ViewHolder_ViewBinding(ReservesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is not in the source view or the
    // view has a different type, so a layout without one of these ids fails at bind time.
    target.image_check = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'image_check'", ImageView.class);
    target.image_product = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'image_product'", ImageView.class);
    target.layout_size_grid = Utils.findRequiredViewAsType(source, R.id.layout_size_grid, "field 'layout_size_grid'", LinearLayout.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservesAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_check = null;
    target.image_product = null;
    target.layout_size_grid = null;
    target.text_name = null;
  }
}
