/*
 * Feeds a ListView with one order's items. Each row loads the picture with Picasso, resized to 200
 * by 200 and cropped to the center, next to the product name, size and quantity.
 */
package net.zalbeto.android.inme.history.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.models.OrderItem;

/**
 * The items of one order: picture, product, size and quantity.
 */
public class HistoryItemsAdapter extends BaseAdapter {

    private ArrayList<OrderItem> items;

    public HistoryItemsAdapter(ArrayList<OrderItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since the items carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field below is set again, so nothing from the
        // previous item remains.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        OrderItem item = items.get(position);
        // Loading into an ImageView cancels Picasso's earlier load into the same view, so a
        // recycled row does not end up with the previous item's picture.
        Picasso.with(parent.getContext()).load(item.getProduct_image()).resize(200, 200).centerCrop().into((ImageView) view.findViewById(R.id.image_product));
        ((TextView) view.findViewById(R.id.text_name)).setText(item.getProduct());
        ((TextView) view.findViewById(R.id.text_size)).setText("Tamanho: " + item.getSize());
        ((TextView) view.findViewById(R.id.text_quantity)).setText("Quantidade: " + item.getQuantity());
        return view;
    }
}
