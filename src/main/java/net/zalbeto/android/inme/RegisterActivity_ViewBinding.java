/*
 * Connects the registration screen's seventeen text fields and its send button to a
 * RegisterActivity instance, and later undoes that wiring. The constructor looks up each view by
 * id in the source view and stores it in the matching activity field. It then routes taps on the
 * send button to onClickSend through a debouncing listener. unbind nulls the activity reference,
 * every field it set and the button's listener, so it may run only once per construction; a second
 * call throws.
 */
package net.zalbeto.android.inme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private RegisterActivity target;

  private View btnSendView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the window's decor view, so every id below must already be in the activity's
    // content, meaning setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view is not an EditText, so a layout change fails at bind time instead of leaving a null
    // field to fail later.
    target.edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'edit_email'", EditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.edit_password2 = Utils.findRequiredViewAsType(source, R.id.edit_password2, "field 'edit_password2'", EditText.class);
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.edit_whatsapp = Utils.findRequiredViewAsType(source, R.id.edit_whatsapp, "field 'edit_whatsapp'", EditText.class);
    target.edit_document = Utils.findRequiredViewAsType(source, R.id.edit_document, "field 'edit_document'", EditText.class);
    target.edit_company_name = Utils.findRequiredViewAsType(source, R.id.edit_company_name, "field 'edit_company_name'", EditText.class);
    target.edit_company = Utils.findRequiredViewAsType(source, R.id.edit_company, "field 'edit_company'", EditText.class);
    target.edit_company_document = Utils.findRequiredViewAsType(source, R.id.edit_company_document, "field 'edit_company_document'", EditText.class);
    target.edit_state_inscription = Utils.findRequiredViewAsType(source, R.id.edit_state_inscription, "field 'edit_state_inscription'", EditText.class);
    target.edit_state = Utils.findRequiredViewAsType(source, R.id.edit_state, "field 'edit_state'", EditText.class);
    target.edit_city = Utils.findRequiredViewAsType(source, R.id.edit_city, "field 'edit_city'", EditText.class);
    target.edit_address = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'edit_address'", EditText.class);
    target.edit_address2 = Utils.findRequiredViewAsType(source, R.id.edit_address2, "field 'edit_address2'", EditText.class);
    target.edit_neighborhood = Utils.findRequiredViewAsType(source, R.id.edit_neighborhood, "field 'edit_neighborhood'", EditText.class);
    target.edit_zip = Utils.findRequiredViewAsType(source, R.id.edit_zip, "field 'edit_zip'", EditText.class);
    // The send button is kept in btnSendView so unbind can detach the listener set here.
    View view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClickSend'");
    btnSendView = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap calls
    // onClickSend once.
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
    RegisterActivity target = this.target;
    // Only a second unbind reaches this, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference lets the activity be collected even if this binder object outlives
    // it.
    this.target = null;

    target.edit_email = null;
    target.edit_phone = null;
    target.edit_password = null;
    target.edit_password2 = null;
    target.edit_name = null;
    target.edit_whatsapp = null;
    target.edit_document = null;
    target.edit_company_name = null;
    target.edit_company = null;
    target.edit_company_document = null;
    target.edit_state_inscription = null;
    target.edit_state = null;
    target.edit_city = null;
    target.edit_address = null;
    target.edit_address2 = null;
    target.edit_neighborhood = null;
    target.edit_zip = null;

    // The anonymous listener holds the activity as target, so removing it releases that reference.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
