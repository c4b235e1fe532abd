/*
 * Supplies channel rows to an MListView. Each row shows the channel number, blank when it is 0,
 * then the name, plus a play tag that is visible only on the row whose name equals the one last
 * passed to setCurName. Rows reuse inflated views through a ViewHolder kept in the view's tag, and
 * binding is skipped while the list scrolls. MImageTarget is a Glide target that holds its
 * ImageView weakly: a loaded drawable is shown stretched, and on failure the app icon is shown
 * centred.
 */
package com.vallarex.live;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import com.android.ethtv.R;
import com.vallarex.playback.Chal;
import com.views.MListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChalAdapter extends BaseAdapter {
    public List<Chal> chals;
    public String name;
    /**
     * Scratch buffer shared by every getView call; it is cleared before each row label is built,
     * so no new builder is allocated per row.
     */
    public StringBuilder stringBuilder = new StringBuilder();


    public static class MImageTarget extends SimpleTarget<Drawable> {
        /**
         * Weak, so a pending load does not keep the row's ImageView alive; once the view is
         * collected, the callbacks change nothing.
         */
        public WeakReference<ImageView> reference;

        public MImageTarget( ImageView view) {
            super();
            reference = new WeakReference<>(view);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
             
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onLoadStarted(@Nullable Drawable drawable) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            ImageView image = reference.get();
            if (image!=null){

                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(R.mipmap.app_icon);
            }
        }


        /**
         * After this, later callbacks find null and leave the view untouched.
         */
        public void release(){
            reference.clear();
        }


        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

            ImageView image = reference.get();
            if (image!=null){

                // FIT_XY stretches the loaded image to fill the view, unlike the FIT_CENTER used
                // for the fallback icon.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageDrawable(resource);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void setRequest(Request request) {

        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {

        }
    }


    /**
     * A null list is replaced by an empty one, so getCount never sees null.
     */
    public ChalAdapter(List<Chal> chals) {
        this.chals = chals;
        if (this.chals==null){
            this.chals = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return chals.size();
    }

    @Override
    public Object getItem(int i) {
        return chals.get(i);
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.epg_item,null);

            holder.playTagV = view.findViewById(R.id.imgPlayTag);
            holder.nameTextV = view.findViewById(R.id.channelName);
            view.setTag(holder);
        }else {

            holder = (ViewHolder) view.getTag();
        }

        // The cast means this adapter works only inside an MListView. While it scrolls, the view
        // goes back unbound and keeps whatever content it last showed.
        boolean isScrolling = ((MListView)viewGroup).isScrolling;
        if (isScrolling){
            return view;
        }

        Chal chal = chals.get(i);
        stringBuilder.setLength(0);
        // Example: a channel with id 5 named News gives "5 News"; with id 0 the label is " News",
        // with a leading space.
        holder.nameTextV.setText(stringBuilder.append(chal.getId()==0?"":chal.getId()).append(" ").append(chal.getName()));

        // Matching is by name, so every channel sharing that name gets the tag. INVISIBLE rather
        // than GONE keeps the space the tag takes.
        if (!TextUtils.isEmpty(name) && name.equals(chal.getName())){
            holder.playTagV.setVisibility(View.VISIBLE);
        }else {
            holder.playTagV.setVisibility(View.INVISIBLE);
        }




        return view;
    }

    /**
     * Only stores the name; rows change on their next getView, since nothing here calls
     * notifyDataSetChanged.
     */
    public void setCurName(String name) {
        this.name = name;
    }

    public static class ViewHolder {
        public ImageView playTagV;
        public TextView nameTextV;
    }
}
