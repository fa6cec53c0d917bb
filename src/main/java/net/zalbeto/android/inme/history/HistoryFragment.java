/*
 * Loads the user's orders each time the fragment resumes and shows each one as a two-line entry in
 * a ListView. The result arrives through a listener and is dropped if the fragment has lost its
 * activity by then. Tapping an entry stores that order in HistoryDetailActivity's static field
 * before starting the activity.
 */
package net.zalbeto.android.inme.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.helpers.AlertHelper;
import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.HistoryInteractor;
import net.zalbeto.android.inme.models.Order;

/**
 * The user's orders, reloaded each time the tab is shown; a tap opens HistoryDetailActivity.
 */
public class HistoryFragment extends Fragment {

    private ListView listview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (ListView) view.findViewById(R.id.listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a detail screen reloads the list.
        HistoryInteractor.history(new BaseInteractor.IArrayResultListener() {
            @Override
            public void success(ArrayList results) {
                // The raw list is taken to hold Order values; any other element type would fail in
                // the loop below with a ClassCastException.
                final ArrayList<Order> orders = results;
                ArrayList<String> lines = new ArrayList<>();
                for (Order order : orders) {
                    // For example, order 12 with status Enviado gives "Pedido 12 - " followed by
                    // the date, then Enviado on the next line.
                    lines.add("Pedido " + order.getId() + " - " + order.getDate() + "\n" + order.getStatus());
                }
                // The fragment may have been detached while the request ran; without an activity
                // there is no context for the adapter, so the result is dropped.
                if (getActivity() == null) return;
                listview.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes orders directly, since lines was built in the same
                        // order.
                        HistoryDetailActivity.order = orders.get(position);
                        startActivity(new Intent(getActivity(), HistoryDetailActivity.class));
                    }
                });
            }

            @Override
            public void error(String error) {
                if (getActivity() != null) {
                    AlertHelper.show(getActivity(), "Não foi possível carregar o histórico.");
                }
            }
        });
    }
}
