/*
 * Binds CartFragment's price, cash price, cart count, list and CartInfo views from the fragment's
 * own view. It routes four clickable views to onClickCart, onClickHelp, onClickClearCart and
 * onClickSendOrder. Unbind must run once, after binding; it nulls the five fields and drops the
 * four listeners so the views no longer point at the fragment.
 */
package net.zalbeto.android.inme.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.CartInfo;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  private View textCartView;

  private View textHelpView;

  private View btnClearCartView;

  private View btnSendOrderView;

  @UiThread
  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    target.text_price = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'text_price'", TextView.class);
    target.text_price_cash = Utils.findRequiredViewAsType(source, R.id.text_price_cash, "field 'text_price_cash'", TextView.class);
    target.text_cart_count = Utils.findRequiredViewAsType(source, R.id.text_cart_count, "field 'text_cart_count'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // cart_info must be a CartInfo in the layout, or the typed lookup throws.
    target.cart_info = Utils.findRequiredViewAsType(source, R.id.cart_info, "field 'cart_info'", CartInfo.class);
    view = Utils.findRequiredView(source, R.id.text_cart, "method 'onClickCart'");
    textCartView = view;
    // Each of the four listeners is debounced, so a tap right after another on clear cart or send
    // order is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_help, "method 'onClickHelp'");
    textHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_cart, "method 'onClickClearCart'");
    btnClearCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_order, "method 'onClickSendOrder'");
    btnSendOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_price = null;
    target.text_price_cash = null;
    target.text_cart_count = null;
    target.recyclerview = null;
    target.cart_info = null;

    // The anonymous listeners capture the fragment, so removing them drops each view's reference
    // back to it.
    textCartView.setOnClickListener(null);
    textCartView = null;
    textHelpView.setOnClickListener(null);
    textHelpView = null;
    btnClearCartView.setOnClickListener(null);
    btnClearCartView = null;
    btnSendOrderView.setOnClickListener(null);
    btnSendOrderView = null;
  }
}
