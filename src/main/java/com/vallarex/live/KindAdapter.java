/*
 * Lists category names in an MListView, one text row per Kind, reusing views through a ViewHolder
 * stored in the tag. The list starts null and is replaced whole by setDatas, which refreshes the
 * view; binding is skipped while the list scrolls.
 */
package com.vallarex.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ethtv.R;
import com.views.MListView;

import java.util.List;

public class KindAdapter extends BaseAdapter {
    public List<Kind> kinds;

    @Override
    public int getCount() {
        // A null list, before setDatas runs, counts as empty, so no rows are shown.
        return kinds==null?0:kinds.size();
    }

    @Override
    public Object getItem(int i) {
        return getCount()>=0?kinds.get(i):null ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kind_item,null);

            holder.nameTextV = view.findViewById(R.id.kind_name);
            view.setTag(holder);
        }else {

            holder = (ViewHolder) view.getTag();
        }

        // While scrolling, the recycled view is returned unbound and keeps its previous name.
        boolean isScrolling = ((MListView)viewGroup).isScrolling;
        if (isScrolling){
            return view;
        }

        holder.nameTextV.setText(kinds.get(i).getName());

        return view;
    }

    public void setDatas(List<Kind> kinds){
        this.kinds = kinds;
        
        notifyDataSetChanged();

    }

    public static class ViewHolder {
        public TextView nameTextV;
    }
}
