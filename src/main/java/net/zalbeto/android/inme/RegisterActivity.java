/*
 * Collects a user's personal, company and address details and submits them as a new account.
 * Checks run in order: every required field filled, a password of at least 6 characters, and both
 * passwords equal. Only then is a User built and passed to UserInteractor.createUser, with a
 * progress dialog shown while the request runs.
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
import net.zalbeto.android.inme.models.User;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.edit_email)
    EditText edit_email;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.edit_password)
    EditText edit_password;
    @BindView(R.id.edit_password2)
    EditText edit_password2;
    @BindView(R.id.edit_name)
    EditText edit_name;
    @BindView(R.id.edit_document)
    EditText edit_document;
    @BindView(R.id.edit_company)
    EditText edit_company;
    @BindView(R.id.edit_company_document)
    EditText edit_company_document;
    @BindView(R.id.edit_state_inscription)
    EditText edit_state_inscription;
    @BindView(R.id.edit_state)
    EditText edit_state;
    @BindView(R.id.edit_city)
    EditText edit_city;
    @BindView(R.id.edit_address)
    EditText edit_address;
    @BindView(R.id.edit_address2)
    EditText edit_address2;
    @BindView(R.id.edit_neighborhood)
    EditText edit_neighborhood;
    @BindView(R.id.edit_zip)
    EditText edit_zip;
    @BindView(R.id.edit_company_name)
    EditText edit_company_name;
    @BindView(R.id.edit_whatsapp)
    EditText edit_whatsapp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
    }

    /**
     * Text made only of whitespace counts as empty.
     */
    boolean empty(EditText edit){
        return edit.getText().toString().trim().length()==0;
    }

    @OnClick(R.id.btn_send)
    void onClickSend(){
        // Every field except edit_address2 is required, so the second address line may be left
        // blank.
        if(
        empty(edit_email) ||
        empty(edit_phone) ||
        empty(edit_password) ||
                empty(edit_password2) ||
                empty(edit_name) ||
                empty(edit_document) ||
                empty(edit_company) ||
                empty(edit_company_document) ||
                empty(edit_state_inscription) ||
                empty(edit_state) ||
                empty(edit_city) ||
                empty(edit_address) ||
        empty(edit_neighborhood) ||
        empty(edit_company_name) ||
        empty(edit_whatsapp)||
        empty(edit_zip)){
            AlertHelper.show(this,"Todos os campos são necessários.");
        }else if(edit_password.getText().toString().length()<6){
            AlertHelper.show(this,"A senha precisa ter no mínimo 6 caracteres.");
        }else if(!edit_password.getText().toString().equals(edit_password2.getText().toString())){
            AlertHelper.show(this,"As senhas não conferem.");
        }else{
            // Values are copied untrimmed from the form, so surrounding spaces reach the server as
            // typed.
            User user = new User();
            user.setEmail(edit_email.getText().toString());
            user.setPhone(edit_phone.getText().toString());
            user.setPassword(edit_password.getText().toString());
            user.setName(edit_name.getText().toString());
            user.setDocument(edit_document.getText().toString());
            user.setCompany(edit_company.getText().toString());
            user.setCompanyDocument(edit_company_document.getText().toString());
            user.setStateInscription(edit_state_inscription.getText().toString());
            user.setState(edit_state.getText().toString());
            user.setCity(edit_city.getText().toString());
            user.setAddress(edit_address.getText().toString());
            user.setAddress2(edit_address2.getText().toString());
            user.setNeighborhood(edit_neighborhood.getText().toString());
            user.setZip(edit_zip.getText().toString());
            user.setCompanyName(edit_company_name.getText().toString());
            user.setWhatsapp(edit_whatsapp.getText().toString());
            // Dismissed first in both callbacks, so it closes whatever the outcome.
            final ProgressDialog dialog = ProgressDialog.show(this, "INME",
            "Salvando...");
            UserInteractor.createUser(user, new BaseInteractor.ISuccessListener() {
                @Override
                public void success() {
                    dialog.dismiss();
                    // The account still needs email activation. The screen closes only after the
                    // user acknowledges the message.
                    AlertHelper.show(RegisterActivity.this, "Cadastro efetuado com sucesso!\nAguarde em seu e-mail a ativação do mesmo.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }

                @Override
                public void error(String error) {
                    dialog.dismiss();
                    // The interactor's error text is shown as is, and the form keeps its input for
                    // another attempt.
                    AlertHelper.show(RegisterActivity.this, error);
                }
            });
        }
    }
}
