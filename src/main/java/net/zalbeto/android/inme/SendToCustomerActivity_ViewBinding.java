/*
 * Connects SendToCustomerActivity's nine text fields, two quote labels and two check icons to
 * their views. It also routes taps on the back, SEDEX, PAC and next views to the activity's
 * handlers through debouncing listeners. Each tapped view is kept in a field so that unbind can
 * remove its listener. unbind also nulls every view field and the target, and throws if called a
 * second time.
 */
package net.zalbeto.android.inme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendToCustomerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SendToCustomerActivity target;

  /**
   * Kept only so unbind can detach their listeners; these four are the views whose taps are
   * routed.
   */
  private View textBackView;
  private View layoutSedexView;
  private View layoutPacView;
  private View textNextView;

  @UiThread
  public SendToCustomerActivity_ViewBinding(SendToCustomerActivity target) {
    // Looks up ids under the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendToCustomerActivity_ViewBinding(final SendToCustomerActivity target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, fails here with an exception naming the field, so
    // layout mismatches surface at bind time.
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.edit_document = Utils.findRequiredViewAsType(source, R.id.edit_document, "field 'edit_document'", EditText.class);
    target.edit_info = Utils.findRequiredViewAsType(source, R.id.edit_info, "field 'edit_info'", EditText.class);
    target.edit_state = Utils.findRequiredViewAsType(source, R.id.edit_state, "field 'edit_state'", EditText.class);
    target.edit_city = Utils.findRequiredViewAsType(source, R.id.edit_city, "field 'edit_city'", EditText.class);
    target.edit_neighborhood = Utils.findRequiredViewAsType(source, R.id.edit_neighborhood, "field 'edit_neighborhood'", EditText.class);
    target.edit_address = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'edit_address'", EditText.class);
    target.edit_address2 = Utils.findRequiredViewAsType(source, R.id.edit_address2, "field 'edit_address2'", EditText.class);
    target.edit_zip = Utils.findRequiredViewAsType(source, R.id.edit_zip, "field 'edit_zip'", EditText.class);
    target.text_sedex = Utils.findRequiredViewAsType(source, R.id.text_sedex, "field 'text_sedex'", TextView.class);
    target.text_pac = Utils.findRequiredViewAsType(source, R.id.text_pac, "field 'text_pac'", TextView.class);
    target.image_check_sedex = Utils.findRequiredViewAsType(source, R.id.image_check_sedex, "field 'image_check_sedex'", ImageView.class);
    target.image_check_pac = Utils.findRequiredViewAsType(source, R.id.image_check_pac, "field 'image_check_pac'", ImageView.class);
    // One local is reused for all four tapped views; each is stored in its field before the next
    // lookup overwrites it.
    View view = Utils.findRequiredView(source, R.id.text_back, "method 'onClickBack'");
    textBackView = view;
    // Debouncing listeners collapse rapid repeated taps, so a double tap on next submits once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sedex, "method 'onClickSedex'");
    layoutSedexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSedex();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pac, "method 'onClickPac'");
    layoutPacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPac();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_next, "method 'onClickNext'");
    textNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendToCustomerActivity target = this.target;
    // Only a second unbind reaches this, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_name = null;
    target.edit_document = null;
    target.edit_info = null;
    target.edit_state = null;
    target.edit_city = null;
    target.edit_neighborhood = null;
    target.edit_address = null;
    target.edit_address2 = null;
    target.edit_zip = null;
    target.text_sedex = null;
    target.text_pac = null;
    target.image_check_sedex = null;
    target.image_check_pac = null;

    // Each listener captures the activity, so removing them lets the activity be collected once
    // the binding ends.
    textBackView.setOnClickListener(null);
    textBackView = null;
    layoutSedexView.setOnClickListener(null);
    layoutSedexView = null;
    layoutPacView.setOnClickListener(null);
    layoutPacView = null;
    textNextView.setOnClickListener(null);
    textNextView = null;
  }
}
