/*
 * Shows the details of one past order taken from the static order field, which must be assigned
 * before the activity starts; if it is null the screen closes at once. Labels are filled from the
 * order's getters, and its items feed a HistoryItemsAdapter on the list view.
 */
package net.zalbeto.android.inme.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.history.adapters.HistoryItemsAdapter;
import net.zalbeto.android.inme.models.Order;

public class HistoryDetailActivity extends AppCompatActivity {

    public static Order order;

    @BindView(R.id.text_order)
    TextView text_order;
    @BindView(R.id.text_date)
    TextView text_date;
    @BindView(R.id.text_status)
    TextView text_status;
    @BindView(R.id.text_shipping_company)
    TextView text_shipping_company;
    @BindView(R.id.text_tracking_code)
    TextView text_tracking_code;
    @BindView(R.id.text_observation)
    TextView text_observation;
    @BindView(R.id.listview)
    ListView listview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a missing order never inflates the layout or reads a
        // getter.
        if (order == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_historydetail);
        // Binding must come before the setText calls below, because the annotated view fields stay
        // null until then.
        ButterKnife.bind(this);

        text_order.setText("Pedido " + String.valueOf(order.getId()));
        text_date.setText("Efetuado em " + order.getDate());
        text_status.setText("Situação: " + order.getStatus());
        // The text "null" in any letter case, which is what a JSON null read as a string becomes,
        // is shown as "Não informado"; the tracking code on the next line follows the same rule.
        text_shipping_company.setText("Transportadora: " + ((order.getShipping_company().equalsIgnoreCase("null"))? "Não informado" : order.getShipping_company()));
        text_tracking_code.setText("Código de rastreio: " + ((order.getTracking_code().equalsIgnoreCase("null"))? "Não informado" : order.getTracking_code()));

        text_observation.setText(order.getObservation());

        listview.setAdapter(new HistoryItemsAdapter(order.getItems()));
    }
}
