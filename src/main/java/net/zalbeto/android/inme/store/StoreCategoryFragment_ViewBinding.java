/*
 * Binds StoreCategoryFragment to its inflated layout. The constructor finds six required views for
 * the fragment's fields and attaches click listeners that call onClickSizes, onClickCart,
 * onClickHelp and onClickBack. The four clicked views are kept in fields so unbind can detach
 * their listeners after it clears the fragment's fields. The listeners are ButterKnife
 * DebouncingOnClickListener instances, which drop a click that arrives right after another.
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

public class StoreCategoryFragment_ViewBinding implements Unbinder {
  private StoreCategoryFragment target;

  /**
   * Each view kept here exists only so unbind can remove its click listener.
   */
  private View textSizesView;

  private View iconCartView;

  private View iconHelpView;

  private View iconBackView;

  @UiThread
  public StoreCategoryFragment_ViewBinding(final StoreCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.layout_selected_sizes_container = Utils.findRequiredViewAsType(source, R.id.layout_selected_sizes_container, "field 'layout_selected_sizes_container'", LinearLayout.class);
    target.text_cart_count = Utils.findRequiredViewAsType(source, R.id.text_cart_count, "field 'text_cart_count'", TextView.class);
    // text_sizes is both a field and a click target, so it is found once and then cast. The
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.text_sizes, "field 'text_sizes' and method 'onClickSizes'");
    target.text_sizes = Utils.castView(view, R.id.text_sizes, "field 'text_sizes'", TextView.class);
    textSizesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSizes();
      }
    });
    target.cart_info = Utils.findRequiredViewAsType(source, R.id.cart_info, "field 'cart_info'", CartInfo.class);
    // view_buy is stored as a plain View, so no cast is needed.
    target.view_buy = Utils.findRequiredView(source, R.id.view_buy, "field 'view_buy'");
    // The icons are only click targets and have no field in the fragment, so the lookup describes
    // only the method.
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

  @Override
  @CallSuper
  public void unbind() {
    StoreCategoryFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.layout_selected_sizes_container = null;
    target.text_cart_count = null;
    target.text_sizes = null;
    target.cart_info = null;
    target.view_buy = null;

    // Removing the listeners stops the views from holding the fragment through their click
    // handlers after unbind.
    textSizesView.setOnClickListener(null);
    textSizesView = null;
    iconCartView.setOnClickListener(null);
    iconCartView = null;
    iconHelpView.setOnClickListener(null);
    iconHelpView = null;
    iconBackView.setOnClickListener(null);
    iconBackView = null;
  }
}
