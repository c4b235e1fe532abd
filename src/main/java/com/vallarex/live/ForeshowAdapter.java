/*
 * Shows a channel's programme guide in a RecyclerView, one row per EpgObj with its title and start
 * time. setCurForeImg finds the first programme whose end timestamp is still in the future, stores
 * its position in curPlayTV and rebinds every row so only that row shows the play tag;
 * scrollToCurFore then brings that position into view. markFocusV and resumeFocusV restyle the row
 * at selIndex when focus leaves or returns. Key-down events on a row, except D-pad down, are
 * passed to the ItemKeyListener.
 */
package com.vallarex.live;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ethtv.R;
import com.vallarex.playback.EpgObj;
import com.renbevia.live.LiveAct;
import com.utils.AppMain;
import com.vod.core.util.FocusUtil;

import java.util.ArrayList;
import java.util.List;

public class ForeshowAdapter extends RecyclerView.Adapter<ForeshowAdapter.MVHolder> {
    public List<EpgObj> epgObjs;
    public String name;
    /**
     * Set by callers to the position of the row that markFocusV and resumeFocusV look up.
     */
    public int selIndex;
    public RecyclerView listView;
    public StringBuilder stringBuilder = new StringBuilder();
    public ItemKeyListener itemKeyListener;
    public LiveAct context;
    /**
     * Position of the programme now airing, or -1 until setCurForeImg finds one.
     */
    public int curPlayTV = -1;

     public ForeshowAdapter(LiveAct context, List<EpgObj> epgObjs,  RecyclerView listView) {
        this.epgObjs = epgObjs;
        if (this.epgObjs==null){
            this.epgObjs = new ArrayList<>();
        }

        this.listView = listView;
         this.context = context;
    }

    public void scrollToCurFore(){
         if (epgObjs.isEmpty()){
             return;
         }
         try {

             // Any failure, such as a layout manager that is not a LinearLayoutManager, is caught
             // and ignored.
             LinearLayoutManager layoutManager = (LinearLayoutManager)listView.getLayoutManager();
             // The offset is the gap in pixels between the list's top edge and the row's top, so
             // the row does not sit flush against the edge.
             int dimension = (int) context.getResources().getDimension(R.dimen.fore_item_marginTop);
             // scroll to the current programme with the item's top margin as offset
             layoutManager.scrollToPositionWithOffset(curPlayTV, dimension);
         }catch (Exception e){
             e.getMessage();
         }
     }

    public List<EpgObj> getEpgObjs() {
        return epgObjs;
    }

    public void markFocusV(){
        // findViewHolderForAdapterPosition returns null when that row is not laid out, so rows off
        // screen are left as they are.
        MVHolder holder = (MVHolder)listView.findViewHolderForAdapterPosition(selIndex);
        if (holder!=null){

            holder.titleTextV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fore_nofous_text_color));
        }
     }

     public void resumeFocusV(){
         MVHolder holder = (MVHolder)listView.findViewHolderForAdapterPosition(selIndex);
         if (holder!=null){

             // Restores white text and reapplies focused styling to the same row that markFocusV
             // dimmed.
             holder.titleTextV.setTextColor(0xffffffff);
             holder.handleFocus(true);
         }
     }




    public static class MVHolder extends RecyclerView.ViewHolder {
        public TextView titleTextV,foreTime;
        public ImageView playTagV;
        public MVHolder(View itemView) {
            super(itemView);

            playTagV = itemView.findViewById(R.id.imgPlayTag);
            titleTextV = itemView.findViewById(R.id.fore_text);
            foreTime = itemView.findViewById(R.id.fore_time);
        }

        public void handleFocus(boolean focused){
             FocusUtil.applyFocus(titleTextV,focused,true);
        }

        public void initListener(ForeshowAdapter adapter){
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled, and the listener always returns false, so
                    // the event still goes on to the default handling.
                    if (event.getAction()==KeyEvent.ACTION_UP || adapter==null)return false;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:

                            // D-pad down is never forwarded to itemKeyListener, so moving down is
                            // left to the list's own focus search.
                            RecyclerView.ViewHolder holder = adapter.listView.getChildViewHolder(itemView);
                            int childLayoutPosition = holder != null ? holder.getLayoutPosition() : -1;
                            if (childLayoutPosition==adapter.epgObjs.size()-1) {
                                // last item reached: no special handling
                            }
                            break;
                        default:
                            // itemKeyListener is used without a null check, so setItemKeyListener
                            // must be called before rows can receive keys.
                            adapter.itemKeyListener.onItemKey(v, keyCode,event);
                            break;
                    }



                    return false;
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus){
                        titleTextV.setSelected(true);
                    }else {

                        titleTextV.setSelected(false);
                    }
                }
            });
        }

    }




    @Override
    public int getItemCount() {
        return epgObjs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MVHolder viewHolder, int i) {
         // Storing the holder as the tag lets code that holds only the item view reach it.
         viewHolder.itemView.setTag(viewHolder);
        viewHolder.titleTextV.setText(epgObjs.get(i).getTitle());
        viewHolder.foreTime.setText(epgObjs.get(i).getShowPlayTime());
        // Each bind creates new key and focus listeners, replacing those from the holder's
        // previous binding.
        viewHolder.initListener(this);

        // When curPlayTV is -1, the tag's visibility stays as the layout or an earlier binding
        // left it.
        if (curPlayTV!=-1){

            if (i==curPlayTV){
                viewHolder.playTagV.setVisibility(View.VISIBLE);
            }else {
                viewHolder.playTagV.setVisibility(View.INVISIBLE);
            }
        }

    }

    @NonNull
    @Override
    public MVHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the application context from AppMain; attachToRoot false uses the parent
        // only for layout parameters.
        return new MVHolder(LayoutInflater.from(AppMain.ctx()).inflate(R.layout.fore_item, viewGroup, false));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setCurForeImg(){
         try {
             // End timestamps are stored as strings of epoch seconds, so the clock is converted to
             // seconds before comparing.
             long nowSeconds = System.currentTimeMillis()/1000;

             // The first programme ending later than now becomes current. Example: now 1000 with
             // end times 900, 1100 and 1300 picks index 1.
             for (int i=0;i < epgObjs.size() ; i++){
                 long endSeconds = Long.parseLong(epgObjs.get(i).getEndTimestamp());

                 // If every programme has ended, curPlayTV keeps its previous value.
                 if (nowSeconds<endSeconds){
                     this.curPlayTV = i;
                     break;
                 }
             }
         }catch (Exception e){
             // A malformed timestamp ends the scan, and the earlier rows have already been passed
             // over, so curPlayTV is left unchanged.
             e.getMessage();
         }finally {
             // Runs even when parsing fails, so the rows always rebind with whatever curPlayTV
             // holds.
             notifyDataSetChanged();
         }
     }

     public void setItemKeyListener(ItemKeyListener itemKeyListener) {
        this.itemKeyListener = itemKeyListener;
    }

    public interface ItemKeyListener{
        void onItemKey(View v, int keyCode,KeyEvent event);
    }
}
