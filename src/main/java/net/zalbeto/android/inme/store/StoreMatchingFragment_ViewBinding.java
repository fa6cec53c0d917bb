/*
 * Connects the matching-store layout to a StoreMatchingFragment. The constructor fills six view
 * fields of the fragment by id and type, and routes clicks on the search, cart, help and back
 * views to the fragment's handlers. It keeps the four clicked views so unbind can remove their
 * listeners and clear the fragment's fields. unbind may run only once.
 */
package net.zalbeto.android.inme.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.CartInfo;

public class StoreMatchingFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which lets a second unbind detect this and throw.
   */
  private StoreMatchingFragment target;

  private View textSearchView;

  private View iconCartView;

  private View iconHelpView;

  private View iconBackView;

  @UiThread
  public StoreMatchingFragment_ViewBinding(final StoreMatchingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // layout mismatches fail here.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.text_cart_count = Utils.findRequiredViewAsType(source, R.id.text_cart_count, "field 'text_cart_count'", TextView.class);
    target.cart_info = Utils.findRequiredViewAsType(source, R.id.cart_info, "field 'cart_info'", CartInfo.class);
    target.layout_categories = Utils.findRequiredViewAsType(source, R.id.layout_categories, "field 'layout_categories'", LinearLayout.class);
    target.layout_selection = Utils.findRequiredViewAsType(source, R.id.layout_selection, "field 'layout_selection'", LinearLayout.class);
    // view_buy is only hidden or shown, so it is bound as a plain View.
    target.view_buy = Utils.findRequiredView(source, R.id.view_buy, "field 'view_buy'");
    view = Utils.findRequiredView(source, R.id.text_search, "method 'onClickSearch'");
    textSearchView = view;
    // The listener is debounced, so rapid repeated taps on search do not each start a search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_cart, "method 'onClickCart'");
    iconCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_help, "method 'onClickHelp'");
    iconHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_back, "method 'onClickBack'");
    iconBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    StoreMatchingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the released views be collected while the fragment object
    // lives on.
    target.recyclerview = null;
    target.text_cart_count = null;
    target.cart_info = null;
    target.layout_categories = null;
    target.layout_selection = null;
    target.view_buy = null;

    // These views have no fragment field, so their listeners are cleared through the references
    // the constructor kept.
    textSearchView.setOnClickListener(null);
    textSearchView = null;
    iconCartView.setOnClickListener(null);
    iconCartView = null;
    iconHelpView.setOnClickListener(null);
    iconHelpView = null;
    iconBackView.setOnClickListener(null);
    iconBackView = null;
  }
}
