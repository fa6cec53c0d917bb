package net.zalbeto.android.inme.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zalbeto.android.inme.R;

/**
 * Holds the store's screens in store_container_content, starting with StoreFragment. The screens
 * opened from there go on this fragment's child back stack.
 */
public class StoreContainerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.store_container_content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.store_container_content, new StoreFragment()).commit();
        }
    }
}
