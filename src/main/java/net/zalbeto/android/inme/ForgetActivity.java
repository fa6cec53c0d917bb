/*
 * Lets a user ask for account recovery by email. It blocks an empty address, shows a progress
 * dialog while UserInteractor.recover runs, and then reports success or failure in an alert.
 */
package net.zalbeto.android.inme;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.UserInteractor;

public class ForgetActivity extends AppCompatActivity {
    @BindView(R.id.edit_email)
    EditText edit_email;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_send)
    void onClickSend(){
        final String email = edit_email.getText().toString();
        // Only a zero-length string is refused and there is no trim, so an address made only of
        // spaces is still sent.
        if(email.length()==0){
            AlertHelper.show(this,"Informe seu e-mail");
        }else{
            // The dialog is captured by both callbacks and dismissed first in each, so it never
            // outlives the request.
            final ProgressDialog dialog = ProgressDialog.show(this, "INME",
                    "Carregando...");
            UserInteractor.recover(email, new BaseInteractor.ISuccessListener() {
                @Override
                public void success() {
                    dialog.dismiss();
                    // The screen closes only when the user taps the alert's button, not as soon as
                    // the request succeeds.
                    AlertHelper.show(ForgetActivity.this, "E-mail enviado com sucesso!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }

                @Override
                public void error(String error) {
                    dialog.dismiss();
                    // The error text from the interactor is ignored here, and one fixed message is
                    // shown for every failure.
                    AlertHelper.show(ForgetActivity.this, "Não foi possível recuperar a conta.");
                }
            });
        }
    }
}
