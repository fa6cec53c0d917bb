/*
 * Lists each loaded product that has at least one size on reserve, and lets the user pick products
 * to move to the cart or send to a customer. onLoad rebuilds the list from InmeApplication's
 * categories whenever they reload. Moving, and a successful return from SendToCustomerActivity,
 * both show a progress dialog and ask for a reload. The dialog field is shared, so whichever of
 * onLoad or onLoadFailed comes next closes it.
 */
package net.zalbeto.android.inme.reserves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.SendToCustomerActivity;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.ReserveInteraction;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.ProductSelected;
import net.zalbeto.android.inme.models.SizeQuantity;
import net.zalbeto.android.inme.reserves.adapters.ReservesAdapter;

/**
 * The products with something on reserve. The selected ones move to the cart or go to a final
 * customer through SendToCustomerActivity.
 */
public class ReservesFragment extends Fragment implements InmeApplication.ILoadListener {

    /**
     * Tags the SendToCustomerActivity launch so that onActivityResult reacts only to that screen's
     * result.
     */
    private final int requestCode = 98;
    private RecyclerView recyclerview;
    private ReservesAdapter adapter;
    /**
     * Non-null only while a move or a reload is pending. It is reset to null after each dismissal,
     * so a later onLoad does not dismiss it again.
     */
    private ProgressDialog dialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reserves, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Empty until the first onLoad, so the buttons below act on no selection before it.
        adapter = new ReservesAdapter(getActivity(), new ArrayList<Product>(), null);
        view.findViewById(R.id.text_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMove();
            }
        });
        view.findViewById(R.id.text_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handed over through a static field, set before the activity starts, because the
                // intent carries no extras.
                SendToCustomerActivity.selectedProducts = adapter.getSelectedProducts();
                startActivityForResult(new Intent(getActivity(), SendToCustomerActivity.class), requestCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, paired with the unregister in onPause.
        InmeApplication.registerLoadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        InmeApplication.unregisterLoadListener(this);
    }

    private void onClickMove() {
        // Stays up across both steps: the move itself, then the category reload started on
        // success.
        dialog = ProgressDialog.show(getActivity(), "INME", "Movendo para o carrinho...", true);
        ReserveInteraction.moveReserveToCart(adapter.getSelectedProducts(), new BaseInteractor.ISaveSizeResultListener() {
            @Override
            public void onSaveSizeSuccessfully() {
                // onLoad closes the dialog once the categories have reloaded.
                InmeApplication.loadCategories();
            }

            @Override
            public void onSaveSizeFailed(String error) {
                // Dismissed here because a failed move starts no reload, so no onLoad will come to
                // close it.
                dialog.dismiss();
                dialog = null;
                AlertHelper.show(getActivity(), error);
            }
        });
    }

    @Override
    public void onLoad() {
        // Closes the dialog opened by onClickMove or onActivityResult; a reload started elsewhere
        // finds none.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Each product enters once, however many of its sizes are reserved, because the break
        // leaves the size loop at the first reserved one. For sizes reserved 0, 2, 1, the product
        // is added at the second size and the third is never checked.
        ArrayList<Product> products = new ArrayList<>();
        for (Category c : InmeApplication.getCategoryArrayList()) {
            for (Product p : c.getProducts()) {
                for (SizeQuantity s : p.getSizes()) {
                    if (s.getQuantityReserved() > 0) {
                        products.add(p);
                        break;
                    }
                }
            }
        }
        // A new adapter for each load, built from the fresh list, so the rows show the reloaded
        // counts.
        adapter = new ReservesAdapter(getActivity(), products, new ReservesAdapter.ICartItemListener() {
            @Override
            public void selectItem(Product product) {
                // Toggles the tapped product: an entry with the same id is removed, otherwise a
                // new entry is added with all its sizes.
                ArrayList<ProductSelected> selected = adapter.getSelectedProducts();
                ProductSelected found = null;
                for (ProductSelected productSelected : selected) {
                    if (productSelected.product.getId() == product.getId()) {
                        found = productSelected;
                    }
                }
                if (found != null) {
                    selected.remove(found);
                } else {
                    // Passes the product's own sizes list rather than a copy, so the selection
                    // sees later changes to those SizeQuantity objects.
                    selected.add(new ProductSelected(product, product.getSizes()));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void updateItem() {
            }
        });
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onLoadFailed() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Shown for any failed reload, whether or not a dialog was up.
        AlertHelper.show(getActivity(), "Não foi possível carregar os produtos.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the send screen triggers a reload; a cancelled send leaves the list
        // as it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            dialog = ProgressDialog.show(getActivity(), "INME", "Carregando reservas...", true);
            InmeApplication.loadCategories();
        }
    }
}
