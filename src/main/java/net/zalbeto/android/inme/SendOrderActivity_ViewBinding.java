/*
 * Binds SendOrderActivity's edit_info and text_total and makes text_back and text_send clickable,
 * calling onClickBack and onClickSend. Unbind clears the fields and listeners so that the views
 * stop calling into the activity.
 */
package net.zalbeto.android.inme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendOrderActivity_ViewBinding implements Unbinder {
  private SendOrderActivity target;

  private View textBackView;

  private View textSendView;

  @UiThread
  public SendOrderActivity_ViewBinding(SendOrderActivity target) {
    // Looks views up under the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendOrderActivity_ViewBinding(final SendOrderActivity target, View source) {
    this.target = target;

    View view;
    target.edit_info = Utils.findRequiredViewAsType(source, R.id.edit_info, "field 'edit_info'", EditText.class);
    target.text_total = Utils.findRequiredViewAsType(source, R.id.text_total, "field 'text_total'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_back, "method 'onClickBack'");
    textBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_send, "method 'onClickSend'");
    textSendView = view;
    // Debounced: a tap that comes right after another is dropped, so a quick double tap on send
    // does not call onClickSend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendOrderActivity target = this.target;
    // Fails on a second unbind, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_info = null;
    target.text_total = null;

    // The anonymous listeners hold the activity, so removing them cuts the views' link back to it.
    textBackView.setOnClickListener(null);
    textBackView = null;
    textSendView.setOnClickListener(null);
    textSendView = null;
  }
}
