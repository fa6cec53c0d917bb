/*
 * Connects the views of a store fragment layout to a StoreFragment. The constructor looks up seven
 * views by id, stores the logout and login labels in the fragment's fields, and wires each of the
 * seven to one of the fragment's click methods. It keeps its own reference to every clicked view
 * so that unbind can detach those listeners later. unbind must run at most once, after the
 * constructor; a second call throws.
 */
package net.zalbeto.android.inme.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;

public class StoreFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and clicks. It is set to null once unbind has run, which is
   * how a repeated unbind is detected.
   */
  private StoreFragment target;

  /**
   * Each View field below holds a view that was given a click listener. It is kept only so unbind
   * can clear that listener.
   */
  private View textLogoutView;

  private View textLoginView;

  private View categoryMenView;

  private View categoryBoyView;

  private View categoryBabyView;

  private View categoryAccessoryView;

  private View categoryMatchingView;

  @UiThread
  public StoreFragment_ViewBinding(final StoreFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a missing view
    // fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.logout, "field 'textLogout' and method 'onLogout'");
    target.textLogout = Utils.castView(view, R.id.logout, "field 'textLogout'", TextView.class);
    textLogoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so taps that arrive in quick
    // succession do not all reach onLogout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'textLogin' and method 'onClickLogin'");
    target.textLogin = Utils.castView(view, R.id.login, "field 'textLogin'", TextView.class);
    textLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    // The category entries are bound for clicks only; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.category_men, "method 'onClickMen'");
    categoryMenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMen();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_boy, "method 'onClickBoy'");
    categoryBoyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoy();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_baby, "method 'onClickBaby'");
    categoryBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBaby();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_accessory, "method 'onClickAccessory'");
    categoryAccessoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccessory();
      }
    });
    view = Utils.findRequiredView(source, R.id.category_matching, "method 'onClickMatching'");
    categoryMatchingView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released, so any later unbind call fails the
    // check above.
    this.target = null;

    target.textLogout = null;
    target.textLogin = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, so views that
    // outlive the fragment do not keep it reachable.
    textLogoutView.setOnClickListener(null);
    textLogoutView = null;
    textLoginView.setOnClickListener(null);
    textLoginView = null;
    categoryMenView.setOnClickListener(null);
    categoryMenView = null;
    categoryBoyView.setOnClickListener(null);
    categoryBoyView = null;
    categoryBabyView.setOnClickListener(null);
    categoryBabyView = null;
    categoryAccessoryView.setOnClickListener(null);
    categoryAccessoryView = null;
    categoryMatchingView.setOnClickListener(null);
    categoryMatchingView = null;
  }
}
