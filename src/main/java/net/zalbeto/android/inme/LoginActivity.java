/*
 * Signs the user in with email and password, and offers links to registration and password
 * recovery. On success it sets RESULT_OK, marks the categories for reload and closes itself. On
 * failure it shows the interactor's error text.
 */
package net.zalbeto.android.inme;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.edit_email)
    EditText edit_email;
    @BindView(R.id.edit_password)
    EditText edit_password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_create)
    void onClickCreate(){
        startActivity(new Intent(this,RegisterActivity.class));
    }

    @OnClick(R.id.btn_forget)
    void onClickForget(){
        startActivity(new Intent(this,ForgetActivity.class));
    }
    @OnClick(R.id.btn_login)
    void onClickLogin(){
        // Blank checks use trimmed text, but the values sent to login are untrimmed.
        if(edit_email.getText().toString().trim().length()==0 || edit_password.getText().toString().trim().length()==0){
            AlertHelper.show(this,"Preencha o usuário e senha.");
        }else{
            final ProgressDialog dialog = ProgressDialog.show(this,"INME","Entrando...",true);
            UserInteractor.login(edit_email.getText().toString(), edit_password.getText().toString(), new BaseInteractor.ISuccessListener() {
                @Override
                public void success() {
                    dialog.dismiss();
                    // The result lets the activity that started this one know the login succeeded.
                    setResult(RESULT_OK);
                    // The category list was loaded as a guest, so the next registerLoadListener
                    // call must fetch it again.
                    InmeApplication.setNeedReload(true);
                    finish();
                }

                @Override
                public void error(String error) {
                    dialog.dismiss();
                    // The interactor's message is shown as is, with no local wording.
                    AlertHelper.show(LoginActivity.this,error);
                }
            });
        }
    }
}
