/*
 * Shows a channel's days as a RecyclerView row, each item a short English weekday above the
 * month-day part of the date. The caller sets the days with setDatas, moves the mark with
 * markCurDate or resumeCurDate, and moves the focus with focusCurDate, which needs the
 * RecyclerView captured in onAttachedToRecyclerView. Clicks go to the WeekItemListener with the
 * item's position.
 */
package com.vallarex.playback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.listener.playback.WeekItemListener;

import com.android.ethtv.R;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * The week bar: one day per item. weekCurIndex is the day whose programme plays, weekSelIndex
 * the day being browsed; the marked day shows activated.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.DateHolder> {
    /**
     * Indexed by Calendar's day constants, so slot 0 is empty and slot 1 is Sunday.
     */
    public static final String[] WEEK_DAYS = new DateFormatSymbols(Locale.ENGLISH).getShortWeekdays();

    public List<ChalDate> chalDates;
    public RecyclerView recyclerView;
    public WeekItemListener listener;
    public int weekCurIndex = -1;
    public int weekSelIndex;
    /**
     * -1 marks no day, so no item shows activated.
     */
    public int markIndex = -1;

    public void setDatas(List<ChalDate> chalDates) {
        this.chalDates = chalDates;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a missing list or an index outside it, which lets focusCurDate ignore bad
     * indexes.
     */
    public ChalDate getSelDate(int index) {
        return chalDates != null && index >= 0 && index < chalDates.size() ? chalDates.get(index) : null;
    }

    public void setOnAdapterItemListener(WeekItemListener listener) {
        this.listener = listener;
    }

    public int getWeekCurIndex() {
        return weekCurIndex;
    }

    public void setWeekCurIndex(int weekCurIndex) {
        this.weekCurIndex = weekCurIndex;
    }

    public int getWeekSelIndex() {
        return weekSelIndex;
    }

    public void setWeekSelIndex(int weekSelIndex) {
        this.weekSelIndex = weekSelIndex;
    }

    /** Shows the day at index as the marked one. */
    public void markCurDate(int index) {
        markIndex = index;
        notifyDataSetChanged();
    }

    /** Takes the mark off, so the focus look alone shows. */
    public void resumeCurDate() {
        markCurDate(-1);
    }

    /** Gives the day at index the focus. */
    public void focusCurDate(int index) {
        if (recyclerView == null || getSelDate(index) == null) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        // The item has no view until it is laid out, so the method scrolls it into range and
        // retries after the next layout pass, until a holder exists.
        if (holder == null) {
            recyclerView.scrollToPosition(index);
            recyclerView.post(() -> focusCurDate(index));
        } else {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return chalDates == null ? 0 : chalDates.size();
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DateHolder holder = new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because items can move after binding; NO_POSITION
            // means the view is being removed.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) listener.onItemClick(v, pos);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        ChalDate date = chalDates.get(position);
        int weekId = date.getWeekId();
        // weekId runs 1 (Monday) to 7 (Sunday); the symbols run 1 (Sunday) to 7 (Saturday).
        String day = weekId >= 1 && weekId <= 7 ? WEEK_DAYS[weekId % 7 + 1] : "";
        String text = date.getDate() == null ? "" : date.getDate();
        // Everything after the first '-' is kept, so "yyyy-MM-dd" shows as "MM-dd"; a null date
        // gives an empty second line.
        holder.dateV.setText(day + "\n" + text.substring(text.indexOf('-') + 1));
        // The rebind after markCurDate's notifyDataSetChanged turns on the activated look only for
        // markIndex.
        holder.itemView.setActivated(position == markIndex);
    }

    public static class DateHolder extends RecyclerView.ViewHolder {
        public TextView dateV;

        public DateHolder(View itemView) {
            super(itemView);
            dateV = itemView.findViewById(R.id.week_item_v);
        }
    }
}
