/*
 * Base activity for the VOD screens that ties a connectivity receiver and two run-once teardown
 * steps to the lifecycle. onCreate builds the receiver, onStart clears the stop flag and registers
 * it, and onStop and onDestroy route into stopExecution and destroyExecution. Both are guarded by
 * flags, so subclasses may call them early, and the onExecStop and onExecDestroy hooks still fire
 * once per stop and once per instance. Connectivity changes reach subclasses through
 * onNetworkChanged, and changeFragment records each new fragment in the shared FragmentTracker
 * while swapping it into the main container.
 */
package com.models.vod.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.ethtv.R;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.vod.core.util.FocusUtil;

import core.vod.main.util.FragmentTracker;

public class BaseActivity extends FragmentActivity {
    
    public static final String TAG = BaseActivity.class.getSimpleName();
    
    /**
     * Static, so it holds no implicit activity reference; the link is the activity field, which
     * destroyExecution clears so that broadcasts arriving after teardown stop at the null check.
     */
    public static class NetworkReceiver extends BroadcastReceiver {
        
        public BaseActivity activity;
        
        public NetworkReceiver(BaseActivity act) {
            this.activity = act;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity==null)return;
            final String action = intent.getAction();
            MLog.d(TAG, "action = "+action);
            // The filter also admits locale changes, but only connectivity broadcasts are passed
            // on; others are only logged.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isConnected = Utils.isNetAvailable(context);
                activity.onNetworkChanged(isConnected);
            }
        }
    }
    
    public NetworkReceiver mReceiver;
    
    /**
     * Subclass hook, empty here; it runs on the main thread because the receiver is registered
     * without a handler.
     */
    public void onNetworkChanged(boolean isConnected){
        
    }
    
    public boolean actRestarted;

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new NetworkReceiver(this);
        // Nothing else in the shown code sets this; only the setter changes it after creation.
        actRestarted = false;
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        MLog.d(TAG, "attachBaseContext");
        // Wrapped before super so the wrapped context becomes the base that every later context
        // lookup goes through.
        super.attachBaseContext(FocusUtil.wrapContext(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyExecution();
    }

    public void onExecDestroy(){
        
    }
    
    /**
     * Set once and never cleared, so the cleanup and onExecDestroy run at most once per instance,
     * whether onDestroy or a subclass calls first.
     */
    public boolean execDestroyed;
    
    public void destroyExecution(){
        if (execDestroyed) return;
        execDestroyed = true;
        
        if (mReceiver!=null) {
            mReceiver.activity = null;
            mReceiver = null;
        }
        
        onExecDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopExecution();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset before registering so the matching stopExecution will unregister this
        // registration.
        execStopped = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    public void onExecStop(){
        
    }
    
    /**
     * True from a stopExecution until the next onStart.
     */
    public boolean execStopped;
    
    /**
     * unregisterReceiver throws for a receiver that is not registered, so the flag lets this run
     * once per onStart even when called before onStop; a screen that leaves from onCreate, before
     * its first onStart, has nothing to unregister.
     */
    public void stopExecution(){
        if (execStopped) return;
        execStopped = true;
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            MLog.d(TAG, "stopExecution before the first start");
        }
        onExecStop();
    }    
    
    @Override
    public android.content.res.Resources getResources() {
        android.content.res.Resources res = super.getResources(); 
        // Let the resource adapter adjust the resources for a base size of 1280
        AppCompatDelegateImpl.f_2.a(res, 1280);
        return res;        
    }
    
    /**
     * A fragment already in the tracker is not added or counted again, yet every call still
     * replaces the container contents and pushes a back-stack entry.
     */
    public void changeFragment(Fragment fragment) {
        FragmentTracker tracker = FragmentTracker.getInstance();
        if (fragment != null && !tracker.fragments.contains(fragment)) {
            tracker.fragments.add(fragment);
            tracker.count++;
        }
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.main_fragment_container, fragment).commit();
    } 
    
}
