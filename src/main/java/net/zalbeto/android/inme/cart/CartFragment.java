/*
 * Shows the cart built from the categories held by InmeApplication. It lists each product that has
 * a selected size quantity, along with the unit count, the credit and cash prices and a
 * per-category size summary. While resumed it listens for category loads, and each onLoad rebuilds
 * the product list, refreshes the totals and sets a new CartAdapter whose item callback recomputes
 * them. Clearing the cart and returning from a successful order both show a progress dialog and
 * ask InmeApplication to reload, so the screen is refreshed through onLoad rather than directly.
 */
package net.zalbeto.android.inme.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.zalbeto.android.inme.HelpActivity;
import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.SendOrderActivity;
import net.zalbeto.android.inme.cart.adapters.CartAdapter;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.helpers.CartInfo;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.SizeQuantity;

public class CartFragment extends Fragment implements InmeApplication.ILoadListener {

    @BindView(R.id.text_price) TextView text_price;
    @BindView(R.id.text_price_cash) TextView text_price_cash;
    @BindView(R.id.text_cart_count) TextView text_cart_count;
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.cart_info) CartInfo cart_info;

    /**
     * Empty until the first onLoad. Each product appears once, and only if at least one of its
     * sizes has a selected quantity.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private DecimalFormat format;
    /**
     * Request code for SendOrderActivity; onActivityResult reloads only when the returned code
     * matches this value and the result is RESULT_OK.
     */
    private final int requestCode = 99;
    /**
     * Progress dialog shown while a clear or reload is running. onLoad and onLoadFailed dismiss it
     * and set it back to null.
     */
    private ProgressDialog dialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The pattern always gives two decimals, at least one integer digit and groups of three,
        // using the default locale's symbols; for example 1234.5 becomes 1,234.50 in an English
        // locale.
        format = new DecimalFormat("#,###,##0.00");
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so load callbacks reach this fragment only
        // between the two.
        InmeApplication.registerLoadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        InmeApplication.unregisterLoadListener(this);
    }

    @OnClick(R.id.text_cart)
    void onClickCart(){
        cart_info.toggle();
    }

    @OnClick(R.id.text_help)
    void onClickHelp(){
        startActivity(new Intent(getActivity(), HelpActivity.class));
    }

    @OnClick(R.id.btn_clear_cart)
    void onClickClearCart() {
        // With an empty cart nothing happens and no confirmation is shown.
        if(products.size() > 0) {
            AlertHelper.confirm(getActivity(), "Você tem certeza que deseja limpar?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Kept in the field so that onLoad, which runs after the reload that a
                    // successful clear starts, can dismiss it.
                    CartFragment.this.dialog = ProgressDialog.show(getActivity(), "INME", "Limpando carrinho...", true);
                    ReserveInteraction.clearCart(new BaseInteractor.ISaveSizeResultListener() {
                        @Override
                        public void onSaveSizeSuccessfully() {
                            // The list is not touched here; the reload leads to onLoad, which
                            // rebuilds products and closes the dialog.
                            InmeApplication.loadCategories();
                        }
                        @Override
                        public void onSaveSizeFailed(String message) {
                            // On failure no reload is started, and the interactor's message is
                            // shown instead.
                            CartFragment.this.dialog.dismiss();
                            AlertHelper.show(getActivity(), message);
                        }
                    });

                }
            });
        }
    }

    @OnClick(R.id.btn_send_order)
    void onClickSendOrder() {
        if(products.size() == 0){
            AlertHelper.show(getActivity(), "Você não possui produtos para enviar.");
        }else {
            Intent intent = new Intent(getActivity(), SendOrderActivity.class);
            // Passes the credit total, without the cash discount applied.
            intent.putExtra("total", getTotal());
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Adds price times selected quantity for every size of each listed product and skips products
     * priced zero or less; for example, price 30.0 with selections of 2 and 1 adds 90.0.
     */
    private double getTotal(){
        double total = 0;
        for(Product p: products){
            if(p.getPrice() > 0) {
                for (SizeQuantity s : p.getSizes()) {
                    total += p.getPrice() * s.getQuantitySelected();
                }
            }
        }
        return total;
    }

    /**
     * Counts all selected units across the listed products, shows or hides the count label, passes
     * the count to the host activity, then refreshes the size summary and both prices.
     */
    private void updateSizes(){
        long total = 0;
        for(Product p: products){
            for(SizeQuantity s: p.getSizes()){
                total += s.getQuantitySelected();
            }
        }
        if(total == 0){
            text_cart_count.setVisibility(View.GONE);
        }else {
            text_cart_count.setText(String.valueOf(total));
            text_cart_count.setVisibility(View.VISIBLE);
        }
        // getActivity is null while detached, and the cast requires the host to be MainActivity.
        if(getActivity() != null){
            ((MainActivity)getActivity()).updateBadge(total);
        }
        cart_info.setCategories(InmeApplication.getCategoryArrayList());
        // The cash discount is a percentage taken from the first category only, which requires a
        // non-empty list; a discount of 10 on a total of 200.00 gives 180.00 cash.
        double discount_percentage = InmeApplication.getCategoryArrayList().get(0).getDiscount();
        double price = getTotal();
        text_price_cash.setText("À vista: R$ " + format.format((1 - (discount_percentage/100)) * price));
        text_price.setText("À prazo: R$ " + format.format(price));
    }

    @Override
    public void onLoad() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        cart_info.setCategories(InmeApplication.getCategoryArrayList());
        // Rebuilt from scratch on each load; the break adds a product once, as soon as any of its
        // sizes has a selected quantity, so a product with two selected sizes still appears once.
        products = new ArrayList<>();
        ArrayList<Category> categories = InmeApplication.getCategoryArrayList();
        for(Category c: categories){
            for(Product p: c.getProducts()){
                for(SizeQuantity s: p.getSizes()){
                    if(s.getQuantitySelected() > 0){
                        products.add(p);
                        break;
                    }
                }
            }
        }
        updateSizes();
        // A fresh adapter is created on each load; its updateItem callback recomputes the counts
        // and prices after the adapter reports a change.
        recyclerview.setAdapter(new CartAdapter(getActivity(), products, new CartAdapter.ICartItemListener() {
            @Override
            public void updateItem() {
                updateSizes();
            }
        }));
    }

    @Override
    public void onLoadFailed() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        // On failure the current list and totals stay as they were.
        AlertHelper.show(getActivity(), "Não foi possível carregar os produtos.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled order screens leave the cart unchanged.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            dialog = ProgressDialog.show(getActivity(), "INME", "Carregando carrinho...", true);
            InmeApplication.loadCategories();
        }
    }

}
