/*
 * Collects an end customer's delivery data, quotes PAC and SEDEX shipping for the chosen products,
 * and submits both. When the zip reaches eight characters, the static selectedProducts list is
 * read to sum reserved pieces for the two quote requests; it is sent again with the customer.
 * selectedShipment and the check icons record which quote the user tapped, and any zip length
 * other than eight clears the quotes and the choice. onClickNext requires every field and a
 * choice, then builds a FinalCustomer whose observations begin with the chosen quote line. It
 * returns RESULT_OK once ReserveInteraction.sendToCustomer succeeds.
 */
package net.zalbeto.android.inme;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.interactors.ShippingInteractor;
import net.zalbeto.android.inme.models.FinalCustomer;
import net.zalbeto.android.inme.models.ProductSelected;
import net.zalbeto.android.inme.models.SizeQuantity;

public class SendToCustomerActivity extends AppCompatActivity{

    @BindView(R.id.text_sedex)          TextView text_sedex;
    @BindView(R.id.text_pac)            TextView text_pac;
    @BindView(R.id.edit_name)           EditText edit_name;
    @BindView(R.id.edit_document)       EditText edit_document;
    @BindView(R.id.edit_info)           EditText edit_info;
    @BindView(R.id.edit_state)          EditText edit_state;
    @BindView(R.id.edit_city)           EditText edit_city;
    @BindView(R.id.edit_neighborhood)   EditText edit_neighborhood;
    @BindView(R.id.edit_address)        EditText edit_address;
    @BindView(R.id.edit_address2)       EditText edit_address2;
    @BindView(R.id.edit_zip)            EditText edit_zip;

    @BindView(R.id.image_check_sedex)   ImageView image_check_sedex;
    @BindView(R.id.image_check_pac)     ImageView image_check_pac;

    /**
     * -1 means no choice, 1 means SEDEX and 2 means PAC; onClickNext refuses -1.
     */
    private int selectedShipment = -1;
    /**
     * Set on the first quote failure and never reset, so at most one freight alert appears for the
     * life of the activity, even though both quotes and later zips can fail.
     */
    private boolean errorShown;

    /**
     * Static and assigned from outside; it must be non-null before an eight-character zip is typed
     * or next is tapped, because both paths iterate or send it.
     */
    public static ArrayList<ProductSelected> selectedProducts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_customer);
        ButterKnife.bind(this);

        edit_zip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the length is checked, not the characters: typing the eighth digit of
                // 01310100 sends both quotes, and any later edit that keeps eight characters sends
                // them again.
                if(s.toString().length() == 8){

                    // Total reserved pieces across all products and sizes; for example, two
                    // products with sizes reserved 2+1 and 3 give 6.
                    int qtdPecas = 0;

                    for(ProductSelected selected : selectedProducts){
                        for(SizeQuantity quantity : selected.quantities) {
                            qtdPecas += quantity.getQuantityReserved();
                        }
                    }

                    // PAC and SEDEX are requested separately and each success writes only its own
                    // label, so one can show a price while the other still shows its earlier text.
                    ShippingInteractor.pac(s.toString(), qtdPecas, new ShippingInteractor.IShippingResultListener() {
                        @Override
                        public void success(String price, String eta) {
                            text_pac.setText("PAC: R$"+price+" - Prazo: "+eta+" dias");
                        }

                        @Override
                        public void error(String error) {
                            if(!errorShown){
                                errorShown = true;
                                AlertHelper.show(SendToCustomerActivity.this, "Não foi possível carregar o frete.");
                            }
                        }
                    });
                    ShippingInteractor.sedex(s.toString(), qtdPecas, new ShippingInteractor.IShippingResultListener() {
                        @Override
                        public void success(String price, String eta) {
                            text_sedex.setText("SEDEX: R$"+price+" - Prazo: "+eta+" dias");
                        }

                        @Override
                        public void error(String error) {
                            if(!errorShown){
                                errorShown = true;
                                AlertHelper.show(SendToCustomerActivity.this, "Não foi possível carregar o frete.");
                            }
                        }
                    });
                }
                else{
                    // Clears old prices, the choice and both check icons, so a zip that is being
                    // edited leaves no quote selected for submission.
                    text_pac.setText("PAC: -");
                    text_sedex.setText("SEDEX: -");
                    selectedShipment = -1;
                    image_check_pac.setImageDrawable(null);
                    image_check_sedex.setImageDrawable(null);
                }

            }
        });

    }

    @OnClick(R.id.text_back)
    void onClickBack(){
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.layout_sedex)
    void onClickSedex(){

        // Shows the SEDEX check and clears PAC's, so only one icon is shown at a time.
        selectedShipment = 1;
        image_check_sedex.setImageResource(R.drawable.ic_check);
        image_check_pac.setImageDrawable(null);

    }

    @OnClick(R.id.layout_pac)
    void onClickPac(){

        selectedShipment = 2;
        image_check_pac.setImageResource(R.drawable.ic_check);
        image_check_sedex.setImageDrawable(null);

    }

    @OnClick(R.id.text_next)
    void onClickNext(){

        // A field holding only whitespace counts as blank; any blank field, or no shipping choice,
        // stops here with one generic alert.
        if(
                selectedShipment == -1 ||
                empty(edit_name) ||
                empty(edit_document) ||
                empty(edit_info) ||
                empty(edit_state) ||
                empty(edit_city) ||
                empty(edit_neighborhood) ||
                empty(edit_address) ||
                empty(edit_address2) ||
                empty(edit_zip)
        ){
            AlertHelper.show(this, "Todos os campos são obrigatórios");
            return;
        }

        FinalCustomer customer = new FinalCustomer();

        // Observations start with the chosen label exactly as displayed, e.g. "SEDEX: R$25,00 -
        // Prazo: 3 dias", then a blank line, then the user's notes.
        String info = "";
        if(selectedShipment == 1)
            info += text_sedex.getText().toString();
        else
            info += text_pac.getText().toString();

        info += "\n\n";

        customer.setName(edit_name.getText().toString());
        customer.setDocument(edit_document.getText().toString());
        customer.setObservations(info+edit_info.getText().toString());
        customer.setState(edit_state.getText().toString());
        customer.setCity(edit_city.getText().toString());
        customer.setNeighborhood(edit_neighborhood.getText().toString());
        customer.setAddress(edit_address.getText().toString());
        customer.setAddress2(edit_address2.getText().toString());
        customer.setZip(edit_zip.getText().toString());

        // Dismissed in both callbacks; on failure the activity stays open so the user can try
        // again.
        final ProgressDialog dialog = ProgressDialog.show(this, "INME", "Enviando...", true);

        ReserveInteraction.sendToCustomer(selectedProducts, customer, new BaseInteractor.ISaveSizeResultListener() {
            @Override
            public void onSaveSizeSuccessfully() {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSaveSizeFailed(String error) {
                dialog.dismiss();
                AlertHelper.show(SendToCustomerActivity.this, error);
            }
        });

    }

    boolean empty(EditText edit){
        // Trims before measuring, so input of only spaces counts as empty.
        return edit.getText().toString().trim().length() == 0;
    }

}
