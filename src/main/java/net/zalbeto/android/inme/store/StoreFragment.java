/*
 * Store entry screen: it shows login or logout depending on InmeApplication.token and opens the
 * category screens. While resumed it is registered as the load listener. If categories are not
 * loaded yet, it shows a progress dialog that onLoad or onLoadFailed dismisses. onLoad copies the
 * category list. openCategory finds a category by id in that list, sets StoreSubCategory.category
 * and swaps in a new StoreSubCategory on the back stack. Login and logout start LoginActivity, and
 * any result restarts MainActivity in a cleared task.
 */
package net.zalbeto.android.inme.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.LoginActivity;
import net.zalbeto.android.inme.MainActivity;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.models.Category;

public class StoreFragment extends Fragment implements InmeApplication.ILoadListener {

    @BindView(R.id.login)
    TextView textLogin;

    @BindView(R.id.logout)
    TextView textLogout;

    /**
     * Non-null only while waiting for a load; onResume checks it so it never opens a second
     * dialog.
     */
    private ProgressDialog dialog = null;

    /**
     * Null until onLoad runs, and openCategory and onClickMatching refuse to navigate while it is
     * null.
     */
    private ArrayList<Category> categories;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        if (InmeApplication.token == null) {
            textLogout.setVisibility(View.GONE);
            textLogin.setVisibility(View.VISIBLE);
        }
        else {
            textLogout.setVisibility(View.VISIBLE);
            textLogin.setVisibility(View.GONE);
        }

        Drawable icon = getResources().getDrawable(R.drawable.ic_menu_store);
        // SRC_IN keeps the icon's shape but paints it entirely in the blue color.
        PorterDuffColorFilter blueColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        icon.setColorFilter(blueColorFilter);
        textLogin.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so load callbacks arrive only while this fragment
        // is resumed.
        InmeApplication.registerLoadListener(this);

        if (categories == null && dialog == null) {
            dialog = ProgressDialog.show(getActivity(), "INME", "Carregando informações...", true);
        }
    }

    @OnClick(R.id.login)
    public void onClickLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent, 12);
    }

    @Override
    public void onPause() {
        super.onPause();

        InmeApplication.unregisterLoadListener(this);
    }

    /**
     * Searches the loaded list for the first category with this id. If there is none it shows an
     * alert and stays on this screen.
     */
    void openCategory(int categoryId){
        if (categories != null) {
            Bundle args = new Bundle();
            args.putInt("category_id", categoryId);

            Category categorySelected = null;

            for (Category category : categories) {
                if (category.getId() == categoryId) {
                    categorySelected = category;
                    break;
                }
            }

            if (categorySelected == null) {
                AlertHelper.show(getActivity(), "Não foi possível encontrar produtos para a categoria selecionada.");
                return;
            }

            // The static field hands the category to the new fragment, since StoreSubCategory
            // reads it rather than the arguments. It must be set before the transaction commits.
            StoreSubCategory.category = categorySelected;
            StoreSubCategory fragment = new StoreSubCategory();
            fragment.setArguments(args);
            // Added to the back stack under "store", so back returns to this screen.
            getFragmentManager().beginTransaction().replace(R.id.store_container_content, fragment).addToBackStack("store").commit();
        }
        else{
            AlertHelper.show(getActivity(), "Aguarde carregando...");
        }
    }

    @OnClick(R.id.logout)
    void onLogout() {

        // Clears the token and flags a reload before LoginActivity opens, so the next load runs
        // for a logged-out state.
        InmeApplication.setToken(null);
        InmeApplication.setNeedReload(true);

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 13);
    }

    @OnClick(R.id.category_men)
    void onClickMen() {
        openCategory(2);
    }

    @OnClick(R.id.category_boy)
    void onClickBoy() {
        openCategory(1);
    }

    @OnClick(R.id.category_baby)
    void onClickBaby() {
        openCategory(3);
    }

    @OnClick(R.id.category_accessory)
    void onClickAccessory() {
        openCategory(4);
    }

    @OnClick(R.id.category_matching)
    void onClickMatching() {
        // Same loading guard as openCategory, but the matching screen needs no category lookup.
        if (categories != null)
            getFragmentManager().beginTransaction().replace(R.id.store_container_content, new StoreMatchingFragment()).addToBackStack("store").commit();
        else
            AlertHelper.show(getActivity(), "Aguarde carregando...");
    }

    @Override
    public void onLoad() {
        // setNeedReload(false) is called only when this fragment was showing its dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;

            InmeApplication.setNeedReload(false);
        }

        // Runs on every load, including reloads that had no dialog, so openCategory always
        // searches the latest list.
        categories = InmeApplication.getCategoryArrayList();
    }

    @Override
    public void onLoadFailed() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // The alert shows on every failure; categories keeps whatever list it had before.
        AlertHelper.show(getActivity(), "Não foi possível carregar os produtos.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result codes are ignored: any return from LoginActivity restarts
        // MainActivity. NEW_TASK with CLEAR_TASK drops the existing task, and the old activity is
        // finished as well.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
