/*
 * Shows an order total passed in by the caller and sends the text typed in edit_info as the order.
 * onCreate binds the views and formats the "total" intent extra. A tap on send shows a blocking
 * progress dialog and calls ReserveInteraction.sendOrder. On success the screen returns RESULT_OK
 * and closes; on failure it dismisses the dialog, shows the error and stays open.
 */
package net.zalbeto.android.inme;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.DecimalFormat;

import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;

public class SendOrderActivity extends AppCompatActivity{

    @BindView(R.id.edit_info)   EditText edit_info;
    @BindView(R.id.text_total)  TextView text_total;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order);
        ButterKnife.bind(this);

        // Two fixed decimals with grouping by threes; separators follow the default locale, so
        // 1234.5 shows as 1,234.50 in a US locale.
        DecimalFormat format = new DecimalFormat("#,###,##0.00");

        // A missing extra falls back to 0, which shows as 0.00.
        double total = getIntent().getDoubleExtra("total", 0);
        text_total.setText("Total do seu pedido: R$"+ format.format(total));

    }

    @OnClick(R.id.text_back)
    void onClickBack(){
        finish();
    }

    @OnClick(R.id.text_send)
    void onClickSend(){

        // The dialog cannot be cancelled by the user, so each callback branch below must dismiss
        // it.
        final ProgressDialog dialog = ProgressDialog.show(this, "INME", "Enviando pedido...", true);
        ReserveInteraction.sendOrder(edit_info.getText().toString(), new BaseInteractor.ISaveSizeResultListener() {
            @Override
            public void onSaveSizeSuccessfully() {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
                Toast.makeText(SendOrderActivity.this, "Pedido enviado com sucesso!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSaveSizeFailed(String error) {
                dialog.dismiss();
                AlertHelper.show(SendOrderActivity.this, error);
            }
        });

    }
}
