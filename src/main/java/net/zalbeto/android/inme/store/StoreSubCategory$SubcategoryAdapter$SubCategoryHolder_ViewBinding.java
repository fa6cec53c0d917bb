/*
 * Fills the text_name label of a subcategory row holder from the row view and clears it on unbind;
 * a second unbind throws an IllegalStateException.
 */
package net.zalbeto.android.inme.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;

public class StoreSubCategory$SubcategoryAdapter$SubCategoryHolder_ViewBinding implements Unbinder {
  private StoreSubCategory.SubcategoryAdapter.SubCategoryHolder target;

  @UiThread
  public StoreSubCategory$SubcategoryAdapter$SubCategoryHolder_ViewBinding(StoreSubCategory.SubcategoryAdapter.SubCategoryHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks text_name or if that view is not a TextView.
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSubCategory.SubcategoryAdapter.SubCategoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_name = null;
  }
}
