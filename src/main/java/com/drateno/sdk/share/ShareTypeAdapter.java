/*
 * Feeds a list of share targets into an AdapterView, one row per ShareItem showing its icon and
 * label. getShareType maps a clicked position back to that row's share type. The list is stored by
 * reference, so later changes to it show up on the next bind.
 */
package com.drateno.sdk.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.sdk.share.constants.Yodo1SNSType;

import java.util.ArrayList;

public class ShareTypeAdapter extends BaseAdapter {

    /**
     * Holds a row's two child views so a recycled row can be rebound without looking them up
     * again.
     */
    public class ViewHolder {
        public ImageView icon;			// 图标
        public TextView  name;          // 名称
    }

    public static class ShareItem{
        public int      iconResId;      // 图标res id
        public String   label;          // 文字标签
        public Yodo1SNSType shareType;
    }

    private final LayoutInflater inflater;
    private final Context               context;
    private final ArrayList<ShareItem>  items;

    public ShareTypeAdapter(Context context, ArrayList<ShareItem> shareItems){
        this.context=context;
        items=shareItems;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Returns null when the item stored at that position is null; a position outside the list
     * still throws from ArrayList.get.
     */
    public Yodo1SNSType getShareType(int position){
        if (items.get(position)!=null) {
            return items.get(position).shareType;
        }
        return null;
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
        // Row ids are just positions, so they change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();

        // A new row is inflated without attaching it to a parent and is tagged with its holder; a
        // recycled row reuses the holder found in its tag.
        if (convertView==null) {
            convertView = inflater.inflate(RR.layout(context, "drateno_games_item_sharetype"), null,false);
            holder.icon = (ImageView) convertView.findViewById(RR.id(context,"cashier_item_sharetype_icon"));
            holder.name = (TextView) convertView.findViewById(RR.id(context,"cashier_item_sharetype_name"));

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.icon.setImageResource(items.get(position).iconResId);
        holder.name.setText(items.get(position).label);
        // The size is reapplied on every bind, in scaled pixels, which is the default unit of
        // setTextSize.
        holder.name.setTextSize(16);

        return convertView;
    }
}
