/*
 * The kinds row of the home screen. getItemCount returns the count field, not kindList's size, so
 * callers must set both. Every holder receives focus, click, long-click and key listeners when it
 * is created. Each listener looks up the holder's current position and forwards the event to every
 * OnAdapterItemListener. Holders are kept in views so clearViews can detach all of them.
 * selectedPos is only read here, by getSelectedKind, and must be set by the caller.
 */
package com.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ethtv.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.datas.VODKind;
import com.vod.core.util.FocusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds row of the home screen. A kind that takes the focus is selected; the listeners hear
 * selection, clicks, long clicks and keys.
 */
public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.TopViewHolder> {
    public ArrayList<VODKind> kindList;
    public RecyclerView recyclerView;
    public Context context;
    /**
     * Must not exceed kindList's size, or onBindViewHolder throws IndexOutOfBoundsException.
     */
    public int count;
    /**
     * -1 means no selection. Any index outside kindList makes getSelectedKind return null.
     */
    public int selectedPos = -1;
    /**
     * A plain list, so every dispatch walks a copy. A listener may then add or remove listeners
     * during its callback.
     */
    public List<OnAdapterItemListener> listeners = new ArrayList<>();
    public List<TopViewHolder> views = new ArrayList<>();

    public HomeTopAdapter(Context context) {
        this.context = context;
    }

    public void addRvItemListener(OnAdapterItemListener listener) {
        listeners.add(listener);
    }

    public VODKind getSelectedKind() {
        return kindList != null && selectedPos >= 0 && selectedPos < kindList.size() ? kindList.get(selectedPos) : null;
    }

    /**
     * Works only for a position whose holder is currently attached. Otherwise nothing happens.
     */
    public void focusItem(int position) {
        RecyclerView rv = recyclerView;
        RecyclerView.ViewHolder vh = rv == null ? null : rv.findViewHolderForAdapterPosition(position);
        if (vh != null) FocusUtil.requestFocus(vh.itemView, true, true);
    }

    /**
     * After this, existing holders dispatch to no one, and listeners must be added again before
     * events reach anyone.
     */
    public void clearViews() {
        for (TopViewHolder holder : views) {
            holder.itemView.setOnFocusChangeListener(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnKeyListener(null);
        }
        views.clear();
        listeners.clear();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @NonNull
    @Override
    public TopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TopViewHolder holder = new TopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_item, parent, false));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // The position is read at event time, not when the holder was created, because
            // recycled holders show other positions. NO_POSITION is returned while an adapter
            // change is pending.
            int pos = holder.getAdapterPosition();
            // The selected state follows focus both ways, but listeners hear only the gain.
            v.setSelected(hasFocus);
            if (hasFocus && pos != RecyclerView.NO_POSITION) {
                for (OnAdapterItemListener l : new ArrayList<>(listeners)) l.onItemSelected(v, pos);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            for (OnAdapterItemListener l : new ArrayList<>(listeners)) l.onItemClick(v, pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return false;
            for (OnAdapterItemListener l : new ArrayList<>(listeners)) l.onItemLongClick(v, pos);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return false;
            for (OnAdapterItemListener l : new ArrayList<>(listeners)) l.onItemKeyCode(v, pos, event, keyCode);
            // Returning false lets the key go on to default handling, such as moving focus.
            return false;
        });
        views.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TopViewHolder holder, int position) {
        holder.nameV.setText(kindList.get(position).getName());
    }

    public static class TopViewHolder extends RecyclerView.ViewHolder {
        public TextView nameV;

        public TopViewHolder(View itemView) {
            super(itemView);
            nameV = itemView.findViewById(R.id.home_top_item_name);
        }
    }
}
