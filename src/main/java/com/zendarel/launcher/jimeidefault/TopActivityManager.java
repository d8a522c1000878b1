/*
 * Watches whether a registered activity is on top of the running task and reports when that
 * changes. One shared instance takes its ActivityManager from the first non-null Context.
 * addActivity fills the watch list. Each onExecute poll flips an internal flag on every change, so
 * only transitions are reported, never steady states.
 */
package com.zendarel.launcher.jimeidefault;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TopActivityManager extends MonitorManager.TaskThread {
	public final static int TOP_ACTIVITY_PRESENT = 0;
	public final static int TOP_ACTIVITY_DISMISS = TOP_ACTIVITY_PRESENT + 1;
	
	private static TopActivityManager mInstance = null;

	private ActivityManager mActivityManager = null;
	private List<ComponentName> mTopActivities = new ArrayList<ComponentName>();
	private boolean mWaittingActivity = true;
	
	private TopActivityManager(){}
	
	public static TopActivityManager getInstance(Context context) {
		if(mInstance == null)
			mInstance = new TopActivityManager();
		return mInstance.init(context);
	}
	
	public static TopActivityManager getInstance() {
		return getInstance(null);
	}
	
	public TopActivityManager init(Context context) {
		if(mActivityManager == null) {
			if(context != null)
				mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return this;
	}
	
	public TopActivityManager addActivity(ComponentName activity) {
		if(!mTopActivities.contains(activity))
			mTopActivities.add(activity);
		return this;
	}
	
	@Override
	public void stop() {
		super.stop();
		mTopActivities.clear();
	}
	
	@Override
	protected boolean onExecute(Message msg) {
		boolean statusChanged = false;
		if(!mTopActivities.isEmpty()) {
			// This needs mActivityManager, so an earlier getInstance or init call must have passed
			// a non-null Context.
			ComponentName topActivity = mActivityManager.getRunningTasks(1).get(0).topActivity;
			boolean present = mTopActivities.contains(topActivity);
			// Example: the flag is true and a registered activity is now on top, so present is
			// true. The flag becomes false, and a TOP_ACTIVITY_PRESENT request returns true with
			// msg.obj set. Later polls return false until that activity leaves the top.
			if(present == mWaittingActivity) {
				mWaittingActivity = !mWaittingActivity;
				// report only when the new state is the one the caller asked for
				statusChanged = present == (msg.what == TOP_ACTIVITY_PRESENT);
				if(statusChanged){
					msg.obj = topActivity;
				}
				Log.d(getClass().getSimpleName(), topActivity.toString());
			}
		}
		return statusChanged;
	}
	
}
