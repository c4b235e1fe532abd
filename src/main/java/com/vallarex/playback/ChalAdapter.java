/*
 * Backs a playback channel list, looking up each position as a SparseArray key. It tracks the
 * current channel (curChal, curChalIndex) and the selected one (selChal, selChalIndex).
 * setCurChalIndex points both at the same channel, setSelChalIndex moves only the selection, and
 * isSameChal reports whether the two match. Separately, selectedPosition and viewHolder track
 * which row's name is activated.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ethtv.R;

public class ChalAdapter extends BaseAdapter {
    public SparseArray<Chal> chals;
    /**
     * The holder of the row at selectedPosition, which setSelectedPosition clears before it
     * activates another; getView sets it when it binds that row.
     */
    public ViewHolder viewHolder = null;
    public int curChalIndex;
    public int selectedPosition = 0;
    public int selChalIndex;
    public Chal curChal;
    public Chal selChal;

    /**
     * Cached size of chals, refreshed only by setDatas; getCount and getItem use it instead of the
     * array.
     */
    public int chalNum;



    @Override
    public int getCount() {
        return chalNum;
    }

    public Chal getCurChal() {
        return curChal;
    }

    public Chal getSelChal() {
        return selChal;
    }

    public int getSelChalIndex() {
        return selChalIndex;
    }

    @Override
    public Object getItem(int i) {
        // Gives null for a null array, a position at or past chalNum, or a position with no entry
        // under that key.
        return chals!=null && i<chalNum?chals.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chalitem, viewGroup, false);

            holder.idTextV = view.findViewById(R.id.chalitem_order);
            holder.nameTextV = view.findViewById(R.id.chalitem);
              view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (i == selectedPosition) {
            viewHolder = holder;
        }

        Chal chal = chals.get(i);
        holder.idTextV.setText(String.valueOf(chal.getId()));
        holder.nameTextV.setText(chal.getName());

        return view;
    }

    public boolean isSameChal(){
        return selChalIndex==curChalIndex;
    }

    public void setCurChal(Chal curChal) {
        this.curChal = curChal;
    }

    public void setCurChalIndex(int curChalIndex) {
        this.curChalIndex = curChalIndex;
        this.selChalIndex = curChalIndex;
        // Both indexes and both channels move together, so isSameChal is true right after this; an
        // index with no entry leaves both channels null.
        this.curChal = (Chal) getItem(curChalIndex);
        this.selChal = this.curChal;
      }

    public void setDatas(SparseArray<Chal> chals){
          this.chals = chals;
        // If the array changes later without another setDatas call, getCount goes stale.
        this.chalNum = chals==null?0:chals.size();
        notifyDataSetChanged();
    }

    public void setSelChal(Chal selChal) {
        this.selChal = selChal;
    }

    public void setSelChalIndex(int selChalIndex) {
        this.selChalIndex = selChalIndex;
        // Example: with the current index at 3, calling this with 5 makes isSameChal false until
        // setCurChalIndex(5) runs.
        this.selChal = (Chal) getItem(selChalIndex);
    }

    /**
     * Keeps at most one row activated: the remembered row is cleared before v is activated.
     * Choosing the same position again clears it. When i differs, viewHolder must already be set,
     * which needs getView to have bound the selected row once.
     */
    public void setSelectedPosition(View v,int i) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (selectedPosition==i){
            holder.nameTextV.setActivated(false);
        }else {

            viewHolder.nameTextV.setActivated(false);
            holder.nameTextV.setActivated(true);
        }

        // The chosen row is remembered even when it was just deactivated, so clearing it on the
        // next different choice is harmless.
        viewHolder = holder;
        selectedPosition = i;
    }

    public static class ViewHolder
    {

        public TextView idTextV,nameTextV;
    }
}
