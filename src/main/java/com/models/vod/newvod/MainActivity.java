/*
 * Hosts the VOD screens in one fragment container and picks the first fragment from the launching
 * Intent. A VODKind parcel leads to a special, extra or main category fragment, a VODMovie leads
 * to its detail, and otherwise the fragment_Flag extra chooses a FavHistoryFragment in one of two
 * modes or the main category list. While started, an ActResultListener is registered with
 * ActManager. A false result, from the manager or from the reconnect check in onNetworkChanged,
 * pops back to the first entry, sets a result carrying the info text and tears the activity down.
 * Teardown pops every tracked fragment, drops the FragmentTracker singleton and finishes.
 */
package com.models.vod.newvod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import core.vod.main.fragment.ExtraKindFragment;
import core.vod.main.fragment.FavHistoryFragment;
import core.vod.main.fragment.MainKindFragment;
import core.vod.main.fragment.SpecialKindFragment;
import core.vod.main.fragment.VodDetailFragment;
import core.vod.main.util.FragmentTracker;

import com.android.ethtv.R;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.manager.ActManager;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.vod.core.helper.VodHelper;

public class MainActivity extends BaseActivity {

    public static final String TAG = "Vod/Main";
	public static final String INFO_KEY = "INFO_KEY";
	
	/**
	 * Defaults to 2 when the Intent lacks the extra; read only in onCreate and cleared in onPause.
	 */
	public Integer fragment_Flag=null;

	public View contentV;
	
	public MainKindFragment mainKindFragment;
	
	public FavHistoryFragment favHistoryFragment;

	public ActResultListener mOnActListener;
	
	public ActManager exActer;
	
	public UsrInfo usrInfo;
	
	/**
	 * True when the current start follows a stop. The connectivity broadcast is sticky, so
	 * registering in onStart delivers one at once; this flag makes onNetworkChanged skip that one.
	 */
	public boolean isBackground;
	
    /**
     * Static entry point the listener uses to unregister the receiver and listener before
     * destroying.
     */
    public static  void stopActivity(MainActivity act) {
        act.stopExecution();
    } 
	
	@Override
    public void onExecDestroy() {
	    MLog.d(TAG, "execExDestroy");
	    FragmentTracker tracker = FragmentTracker.getInstance();
	    if (tracker.fragments != null) {
	        FragmentManager fm = getSupportFragmentManager();
	        // Pops once per tracked fragment; for a count of 3 it pops three entries and leaves
	        // count at -1.
	        while (tracker.count-- > 0) {
	            fm.popBackStack();
	        }
	        tracker.fragments.clear();
	        tracker.fragments = null;
	    }
	    // Cleared after the list is emptied so the tracker state does not outlive this activity.
	    FragmentTracker.instance = null;
        // Cuts the listener's back-reference so a late onAct stops at its null check.
        if(mOnActListener!=null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        finish();
    }

    @Override
    public void onExecStop() {
        MLog.d(TAG, "execExStop");
        // Pairs with addActListener in onStart, so a stopped screen gets no results.
        exActer.delActListener(mOnActListener);
    }
    
	/**
	 * The top fragment is the tracker entry at count - 1. A full-screen detail fragment consumes
	 * the press: it messages its handler while the menu is shown, and otherwise restores the small
	 * view and leaves full screen. Everything else goes to the default back handling.
	 */
	@Override
    public void onBackPressed() {
        FragmentTracker tracker = FragmentTracker.getInstance();
        int count = tracker.count;
        Fragment fragmentTop;
        if (count == 0) {
            fragmentTop = null;
        } else {
            fragmentTop = tracker.fragments.get(count - 1);
        }
        if (fragmentTop instanceof VodDetailFragment) {
            VodDetailFragment frag = (VodDetailFragment) fragmentTop;
            if (frag.fullScreen) {
                if (frag.menuView.isShown()) {                        
                    Utils.sendMsg(frag.handler, 57);
                } else {
                    frag.smallScreenView.setVisible(true);
                    frag.exitFullScreen();
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_activity_main);
		MLog.d(TAG,"onCreate "+this);
		contentV = findViewById(android.R.id.content);
		// Clears the background of the content view and each ancestor, walking up until getParent
		// returns null.
		View vv = contentV;
		while (vv!=null) {
			vv.setBackgroundResource(0);
			vv = (View)vv.getParent();
		}

        Intent intent = getIntent();
        Parcelable kindInfo = null;
        if (intent != null) {
            kindInfo = intent.getParcelableExtra(getString(R.string.load_datas));
            fragment_Flag=intent.getIntExtra("fragment_Flag",2);

        }

		// A hot-pid kind takes precedence, then the kid value Integer.MAX_VALUE-2, and any other
		// kind gets the main category fragment with that kind.
		if (kindInfo instanceof VODKind) {
		    VODKind kindDest=((VODKind) kindInfo);
			int kid = kindDest.getKid();
			if (kindDest.getPid()==VodHelper.HOT_PID){
                super.changeFragment(new SpecialKindFragment(kindDest));
            }else if (kid== Integer.MAX_VALUE-2){
                ExtraKindFragment fragment =new ExtraKindFragment();
                super.changeFragment(fragment);
            } else {
				super.changeFragment(mainKindFragment = new MainKindFragment(kindDest));
			}
		} else if(kindInfo instanceof VODMovie){
			VodDetailFragment vodDetailFragment =VodDetailFragment.newInstance(this, (VODMovie) kindInfo);
			changeFragment(vodDetailFragment);

		}else{
			// The switch has no default, so any other flag value adds no fragment.
			switch(fragment_Flag){
				case 0:
					favHistoryFragment=new FavHistoryFragment(true);
					super.changeFragment(favHistoryFragment);
					break;
				case 1:
					favHistoryFragment=new FavHistoryFragment(false);
					super.changeFragment(favHistoryFragment);
					break;
				case 2:
					mainKindFragment = new MainKindFragment(null);
					super.changeFragment(mainKindFragment);
			}
		}
		
		// Set at the end of onCreate, which the framework always runs before the onStart that uses
		// it.
		exActer = ActManager.getIns();
		usrInfo = UsrInfo.Ins();
	}
	
	@Override
	public void onStart() {	    
        // Read before super.onStart clears execStopped: true means this start follows a stop.
        isBackground = execStopped;	    
        super.onStart();
        MLog.d(TAG,"onStart");
        
        // One listener per start: onExecStop removes it, so each start registers a fresh one.
        mOnActListener = new ActResultListener(this);
        exActer.addActListener(mOnActListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		fragment_Flag=null;
		MLog.d(TAG,"onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		MLog.d(TAG,"onResume");
	}
	
	/**
	 * Example: back from the background, isBackground is true, so the broadcast sent on
	 * registration is skipped and the flag cleared. A later connect with the flag false asks
	 * ActManager whether the user is authorized and feeds the answer to the listener as if the
	 * manager had sent it.
	 */
	@Override
	public void onNetworkChanged(boolean isConnected) {	    
	    if (isConnected && !isBackground) {
            mOnActListener.onAct(exActer.isAuthorized(), "");            
	    }
	    isBackground = false;
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FragmentTracker tracker = FragmentTracker.getInstance();
			int lastFrag= tracker.count;
			// A count of 1 means only the root fragment is left, so this back press leaves the
			// activity, unless that is a detail in full screen, which onBackPressed steps out of.
			if(lastFrag==1 && !(tracker.fragments.get(0) instanceof VodDetailFragment && ((VodDetailFragment) tracker.fragments.get(0)).fullScreen)){
			    stopExecution();
			    destroyExecution();
			}
		}
		// Teardown above runs before the key is passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, and holds the activity only through a field that onExecDestroy clears.
	 */
	public static class ActResultListener extends OnSimpleActListener {

		public MainActivity activity;
		
		public ActResultListener(MainActivity act) {
			activity = act;
			
		}

		@Override
		public void onAct(final boolean result, final String info) {
		    MLog.d(TAG, "onAct "+result+" "+info);
		    if (activity == null)return;
			
			// runOnUiThread runs at once on the UI thread and posts otherwise, so the fragment and
			// finishing work always happens on the main thread.
			activity.runOnUiThread(() -> {
					    if (!result) {
                            int backStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
                            // Pop back to the first entry
                            for (int i = backStackCount; i > 1; --i)
                                activity.getSupportFragmentManager().popBackStack();
                            Intent intent = new Intent();
                            // Carries the manager's info text back to whichever activity started
                            // this one.
                            intent.putExtra(INFO_KEY, info);
                            activity.setResult(Activity.RESULT_OK, intent);
                            // Stopping first unregisters the receiver and listener;
                            // destroyExecution then clears the tracker and finishes.
                            stopActivity(activity);
                            activity.destroyExecution();						
					    }
					});
		}

	}
	
	

}
