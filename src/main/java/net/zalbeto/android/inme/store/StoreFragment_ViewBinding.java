package net.zalbeto.android.inme.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;

/**
 * Wires StoreFragment's two text fields and seven click handlers to views in the source layout;
 * unbind undoes every step.
 */
public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  private View view1121;

  private View view0583;

  private View view3315;

  private View view3062;

  private View view5566;

  private View view4801;

  private View view7097;

  @UiThread
  public StoreFragment_ViewBinding(final StoreFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout has no view with this id, so every id bound here must exist
    // in the inflated layout.
    view = Utils.findRequiredView(source, R.id.logout, "field 'textLogout' and method 'onLogout'");
    target.textLogout = Utils.castView(view, R.id.logout, "field 'textLogout'", TextView.class);
    view1121 = view;
    // Debouncing listeners drop further clicks until the next frame, so a fast double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'textLogin' and method 'onClickLogin'");
    target.textLogin = Utils.castView(view, R.id.login, "field 'textLogin'", TextView.class);
    view0583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    // Views bound only for a click are still kept in a field so that unbind can remove their
    // listener.
    view = Utils.findRequiredView(source, R.id.category_men, "method 'onClickMen'");
    view3315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMen();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_boy, "method 'onClickBoy'");
    view3062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoy();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_baby, "method 'onClickBaby'");
    view5566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBaby();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_accessory, "method 'onClickAccessory'");
    view4801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccessory();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_matching, "method 'onClickMatching'");
    view7097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMatching();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    StoreFragment target = this.target;
    // Nulling target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLogout = null;
    target.textLogin = null;

    // Removing the listeners releases the anonymous classes that hold the fragment, so the views
    // stop referencing it.
    view1121.setOnClickListener(null);
    view1121 = null;
    view0583.setOnClickListener(null);
    view0583 = null;
    view3315.setOnClickListener(null);
    view3315 = null;
    view3062.setOnClickListener(null);
    view3062 = null;
    view5566.setOnClickListener(null);
    view5566 = null;
    view4801.setOnClickListener(null);
    view4801 = null;
    view7097.setOnClickListener(null);
    view7097 = null;
  }
}
