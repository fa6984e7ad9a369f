package com.drateno.android.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.kit.RR;

import java.util.ArrayList;

/**
 * The cashier's pay types; a tap selects one (the first one at start) and marks it selected.
 */
public class PayTypeAdapter extends BaseAdapter {

    public static class PayTypeItem {
        public int iconResId;
        public String name;
        public PayType payType;
    }

    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<PayTypeItem> items;
    /**
     * Index into items. It is never reset when the list changes, which is why getSelectedPayType
     * checks it against the size.
     */
    private int selected = 0;

    public PayTypeAdapter(Context context, ArrayList<PayTypeItem> payItems) {
        this.context = context;
        items = payItems;
        inflater = LayoutInflater.from(context);
    }

    public PayType getSelectedPayType() {
        // An empty list gives null.
        return selected < items.size() ? items.get(selected).payType : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(RR.layout(context, "drateno_games_item_paytype"), viewGroup, false);
        }
        // A recycled view still carries the previous row's icon, text, selected state and
        // listener, so all of them are bound again.
        ImageView icon = (ImageView) convertView.findViewById(RR.id(context, "cashier_item_paytype_icon"));
        TextView name = (TextView) convertView.findViewById(RR.id(context, "cashier_item_paytype_name"));
        icon.setImageResource(items.get(position).iconResId);
        name.setText(items.get(position).name);
        convertView.setSelected(position == selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind captures its own position. Redrawing moves the selected state off the
                // old row.
                selected = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
