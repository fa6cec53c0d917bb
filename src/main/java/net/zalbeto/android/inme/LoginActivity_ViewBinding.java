/*
 * Binds LoginActivity's email and password fields and wires three buttons to onClickCreate,
 * onClickForget and onClickLogin. Unbind clears the fields and removes the listeners, after which
 * the activity holds no views from this layout and the buttons no longer call into it.
 */
package net.zalbeto.android.inme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnCreateView;

  private View btnForgetView;

  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root for every lookup, so this constructor must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field or method in its message, when the id is
    // missing from the layout or the view is of another type.
    target.edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'edit_email'", EditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'onClickCreate'");
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forget, "method 'onClickForget'");
    btnForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForget();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
    btnLoginView = view;
    // The listener is debounced: a tap arriving right after another is dropped, so a fast double
    // tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_email = null;
    target.edit_password = null;

    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
    btnForgetView.setOnClickListener(null);
    btnForgetView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
