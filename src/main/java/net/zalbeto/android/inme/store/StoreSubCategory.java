/*
 * Lists the subcategories of one category and opens a product category screen for the one tapped.
 * The static category field must be set before the view is created, since onViewCreated requests
 * its subcategories by id and fills the list when the call succeeds. A tap passes the subcategory
 * id to openCategory. openCategory looks that id up among the application's categories and
 * replaces the store content with a StoreCategoryFragment on the back stack.
 */
package net.zalbeto.android.inme.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.CategoryInteractor;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.SubCategory;

public class StoreSubCategory extends Fragment {

    /**
     * Set by the caller before this fragment is shown. It is read in onViewCreated, so a null
     * value here throws there.
     */
    public static Category category;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    ArrayList<SubCategory> subCategories;
    private ArrayList<Category> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_sub_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar navigation pops the back stack, returning to the screen that added this
                // fragment.
                getFragmentManager().popBackStackImmediate();
            }
        });

        // Taken before the request is sent; openCategory reads it later.
        categories = InmeApplication.getCategoryArrayList();

        // The result arrives through the listener. The layout manager and adapter are set only on
        // success, so on error the list stays empty and only the progress bar is hidden.
        CategoryInteractor.getSubCategories(category.getId(), new BaseInteractor.IArrayResultListener() {
            @Override
            public void success(ArrayList objects) {
                progressBar.setVisibility(View.GONE);
                subCategories = objects;
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(new SubcategoryAdapter(subCategories));
            }

            @Override
            public void error(String error) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Subcategory ids are matched against the ids of the application's categories, so a tapped
     * subcategory opens only if a Category with the same id exists. Otherwise an alert is shown
     * and nothing changes. While categories is null, a waiting alert is shown instead.
     */
    void openCategory(int category_id) {
        if (categories != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", category_id);
            Category found = null;
            for (Category category : categories) {
                if (category.getId() == category_id) {
                    found = category;
                    break;
                }
            }
            if (found == null) {
                AlertHelper.show(getActivity(), "Não foi possível encontrar produtos para a categoria selecionada.");
                return;
            }
            // The target category is passed through StoreCategoryFragment's static field, which
            // has to be set before that fragment's view is built.
            StoreCategoryFragment.category = found;
            StoreCategoryFragment fragment = new StoreCategoryFragment();
            // addToBackStack lets back return to this list.
            getFragmentManager().beginTransaction().replace(R.id.store_container_content, fragment).addToBackStack("store").commit();
        } else {
            AlertHelper.show(getActivity(), "Aguarde carregando...");
        }
    }

    class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubCategoryHolder> {

        ArrayList<SubCategory> arrayList;

        SubcategoryAdapter(ArrayList<SubCategory> subCategories) {
            this.arrayList = subCategories;
        }

        @Override
        public SubCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);
            return new SubCategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(SubCategoryHolder holder, int position) {
            final SubCategory subCategory = arrayList.get(position);
            holder.text_name.setText(subCategory.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks use the subcategory captured at bind time, so a recycled row opens
                    // the item it currently shows.
                    openCategory(subCategory.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class SubCategoryHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.text_name)
            TextView text_name;

            public SubCategoryHolder(View itemView) {
                super(itemView);
                // Binding in the constructor fills text_name once per holder; onBindViewHolder
                // then only sets its text.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
