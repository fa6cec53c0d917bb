/*
 * Fills HistoryDetailActivity's annotated view fields by id from a root view, and clears them
 * again on unbind. The constructor binds once, and each instance can be unbound only once.
 */
package net.zalbeto.android.inme.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalbeto.android.inme.R;

public class HistoryDetailActivity_ViewBinding implements Unbinder {
  private HistoryDetailActivity target;

  @UiThread
  public HistoryDetailActivity_ViewBinding(HistoryDetailActivity target) {
    // With no root given, the search runs from the activity window's decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryDetailActivity_ViewBinding(HistoryDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type; the quoted field name
    // goes into that error message.
    target.text_order = Utils.findRequiredViewAsType(source, R.id.text_order, "field 'text_order'", TextView.class);
    target.text_date = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'text_date'", TextView.class);
    target.text_status = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'text_status'", TextView.class);
    target.text_shipping_company = Utils.findRequiredViewAsType(source, R.id.text_shipping_company, "field 'text_shipping_company'", TextView.class);
    target.text_tracking_code = Utils.findRequiredViewAsType(source, R.id.text_tracking_code, "field 'text_tracking_code'", TextView.class);
    target.text_observation = Utils.findRequiredViewAsType(source, R.id.text_observation, "field 'text_observation'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the instance counts as spent; the local copy still reaches the
    // activity for the nulling below.
    this.target = null;

    target.text_order = null;
    target.text_date = null;
    target.text_status = null;
    target.text_shipping_company = null;
    target.text_tracking_code = null;
    target.text_observation = null;
    target.listview = null;
  }
}
