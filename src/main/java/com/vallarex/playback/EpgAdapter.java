/*
 * Lists a channel's programme guide for playback, each row showing start and end times, the title
 * and a replay icon. When an attached ChalAdapter reports that the selected channel is the one
 * playing, the row equal to curEpg instead shows the playing icon and the suffix "(click again for
 * full screen)", and its holder is kept in selViewHolder. next and prev step from curEpgIndex,
 * clamped to the list's ends, and use the position as the SparseArray key.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ethtv.R;
import com.utils.AppMain;

public class EpgAdapter extends BaseAdapter {

 public LayoutInflater layoutInflater;
  public SparseArray<EpgObj> epgList;
   public StringBuilder stringBuilder = new StringBuilder();
   public ChalAdapter chalAdapter;
   public ViewHolder selViewHolder;
   /**
    * epgNum caches the size set by setDatas. curEpgIndex is the playing programme's position, and
    * selEpgIndex only stores a position for callers.
    */
   public int epgNum,curEpgIndex, selEpgIndex;
   public EpgObj curEpg;

     public static class ViewHolder
    {
        public TextView title;

         public ImageView iv;
    }
  public EpgAdapter(){

      // The inflater is built once from the application context and reused for every row.
      layoutInflater  = LayoutInflater.from(AppMain.ctx());
  }

    public void attachChalAdapter(ChalAdapter chalAdapter) {
        this.chalAdapter = chalAdapter;
    }

    @Override
    public int getCount() {
        return epgNum;
    }

    @Override
    public Object getItem(int i) {
         return epgList!=null && i<epgNum?epgList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public EpgObj getCurEpg() {
        return curEpg;
    }

    public int getCurEpgIndex() {
        return curEpgIndex;
    }

    public int getSelEpgIndex() {
        return selEpgIndex;
    }

    public ViewHolder getSelViewHolder() {
        return selViewHolder;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(view == null){
            // With a null parent, the layout_ attributes on the row's root element are not
            // applied.
            view = layoutInflater.inflate(R.layout.epgitem,null);
            viewHolder = new ViewHolder();

            viewHolder.title = view.findViewById(R.id.epgitem);
            viewHolder.iv = view.findViewById(R.id.epgImg);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        EpgObj epgObj = epgList.get(i);
        stringBuilder.setLength(0);
        stringBuilder.append(epgObj.getShowPlayTime()).append("-").append(epgObj.getShowEndTime()).append(" ").append(epgObj.getTitle());

        boolean isPlayingRow = false;

        // With no ChalAdapter attached, no row is marked as playing.
        if (chalAdapter!=null){

           boolean sameChal =  chalAdapter.isSameChal();

           // The match relies on EpgObj.equals. When the selected channel differs from the current
           // one, every row shows as replayable.
           if (sameChal && curEpg!=null && curEpg.equals(epgObj)){
               viewHolder.iv.setImageResource(R.drawable.onplay);
               viewHolder.title.setText(stringBuilder.toString()+"(再次点击全屏)");
               isPlayingRow = true;
                // Kept so callers can reach the playing row through getSelViewHolder.
                selViewHolder = viewHolder;
           }
        }


         // Other rows get the replay icon and plain label set explicitly, so a recycled view that
         // last showed the playing state is reset.
         if (!isPlayingRow){
             viewHolder.title.setText(stringBuilder);
             viewHolder.iv.setImageResource(R.drawable.huikan);
         }

        return view;
    }

    public EpgObj next(){
        int index =  curEpgIndex+1;
        // Clamped to the last index, so at the end next returns the current programme again.
        // Example: with 5 programmes and curEpgIndex 4, index 5 becomes 4.
        if (index>=epgNum){
           index = epgNum-1;
         }
          return epgList==null?null:epgList.get(index);
     }

    public EpgObj prev(){
        int index =  curEpgIndex-1;
        // Clamped at 0, so prev at the first programme returns that programme.
        if (index<0){
            index = 0;
        }
        return epgList==null?null:epgList.get(index);
    }
    
    public void setCurEpg(EpgObj curEpg) {
        this.curEpg = curEpg;
    }

    public void setCurEpgIndex(int curEpgIndex) {
        this.curEpgIndex = curEpgIndex;
    }

    public void setDatas(SparseArray<EpgObj> epgList){
          this.epgList = epgList;
          epgNum=epgList==null?0:epgList.size();
          notifyDataSetChanged();
    }

    public void setSelEpgIndex(int selEpgIndex) {
        this.selEpgIndex = selEpgIndex;
    }

    public void setSelViewHolder(ViewHolder selViewHolder) {
        this.selViewHolder = selViewHolder;
    }
}
