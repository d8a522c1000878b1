/*
 * Draws numbered guide tips as overlay windows on top of a home chooser, so the user sees which
 * items to tap. One shared instance holds the context, set by DefaultLauncherResolver, and the
 * current chooser activity, set by each chooser subclass when it registers the instance as a
 * global-layout listener. On the first layout pass it searches the chooser's view tree for this
 * app's entry, an always-use control and an allow button, and fills fixed slots of mStepInfos. It
 * then shows one fading tip over each found view. showTopTips draws a full-width banner instead,
 * and a delayed handler message removes every tip and empties the slots.
 */
package com.zendarel.launcher.jimeidefault;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;

public class ResolverTips implements ViewTreeObserver.OnGlobalLayoutListener {
	private static final int ANIMATION_DURATION = 700;
	
	private static ResolverTips mInstance = null;
	
	/**
	 * Pairs of resource id name and package, tried in order for the always-use control of various
	 * chooser layouts; pairs not defined on the device resolve to 0 and are skipped.
	 */
	private static final String[][] mSetAsDefaultResIDNameArr = { { "oppo_resolver_checkbox_option", "oppo" },
																{ "always_option", "android.miui" },
																{ "alwaysUse", "android" },
																{ "alwaysUseText", "com.lge" },
																{ "amigo_button_always", "amigo" },
																{ "button_always", "android" },
																{ "mz_alwaysUse", "flyme" },
																{ "mz_alwaysUse", "android" },
																{ "nubia_button_always", "nubia" },
																{ "romui_v2_button_always", "lenovo" },
																{ "v5_always_option", "miui" } };

	/**
	 * Pairs of id name and package for an allow button; the first one found in the view tree wins.
	 */
	private static final String[][] mAllowResIDNameArr = { { "allow_button", "com.lge" },
															{ "allow_button", "android" } };

	/**
	 * Set on the chooser subclasses through setIntent before super.onCreate, so the chooser is
	 * built for home apps.
	 */
	public static final Intent getHomeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static final Intent getLollipopResolverIntent() {
		Intent	intent = new Intent(Settings.ACTION_HOME_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity");
		intent.setComponent(comp);
		
		return intent;
	}
	
	/**
	 * Explicit intent to Settings PreferredSettingsActivity that carries this package name, the
	 * home selector intent, a matching filter and a label as extras; ctx supplies only the package
	 * name.
	 */
	public static Intent getHuaweiResolverIntent(Context ctx) {
		Intent selector = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        
        final String packageName = ctx.getPackageName();
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
        intent.putExtra("preferred_app_package_name", packageName);
        intent.putExtra("is_user_confirmed", true);
        intent.putExtra("preferred_app_intent", selector);
        intent.putExtra("preferred_app_intent_filter", filter);
        intent.putExtra("preferred_app_label", "默认桌面设置");
        return intent;
	}
	
	private Context mContext = null;
	private Activity mActivity = null;
	/**
	 * Slots by meaning: 0 is an always-use checkbox, 1 is this app's row, 2 is an always-use
	 * button and 3 is an allow button; empty slots are skipped when tips are numbered.
	 */
	private StepInfo[] mStepInfos = new StepInfo[4];
	/**
	 * Overlay views currently added, indexed by step number, with the top banner in slot 0; the
	 * close message removes each non-null one.
	 */
	private View[] mGuideTipsArr = new View[3];

	private class StepInfo {
		View view = null;
		CharSequence title = null;
		
		public StepInfo(View view, String title) {
			super();
			this.view = view;
			this.title = title;
		}
		
		/**
		 * Takes the title from the view's own text; a view that is not a TextView gets an empty
		 * title.
		 */
		public StepInfo(View view) {
			this(view, getTextFromView(view));
		}	
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Message 1 comes from closeTipsDelay and removes every overlay, then replaces
				// mStepInfos with empty slots so a later chooser starts fresh.
				case 1:
				{
					WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			        for (int i = 0; i < mGuideTipsArr.length; i ++) {
			        	if (mGuideTipsArr[i] != null) {
			        		AlertWindow.removeWindow(wm, mGuideTipsArr[i]);
			        		mGuideTipsArr[i] = null;
			        	}
			        }
			        mStepInfos = new StepInfo[4];
				}
			}
			
			return true;
		}
	});
	
	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so the tips are built once, on the first layout, when
		// the views have their screen positions.
		View decor = mActivity.getWindow().getDecorView();
		decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		showStepTips(decor);
	}
	
	public void closeTipsDelay(long delay) {
        mHandler.sendEmptyMessageDelayed(1, delay);
	}
	
	public final Intent getResolverIntent() {
		Intent resolverIntent = getHomeIntent();
		// Uses the framework package "android" and the activity's superclass name, so
		// StdResolverActivity yields com.android.internal.app.ResolverActivity; mActivity must be
		// set first.
		ComponentName comp = new ComponentName("android", mActivity.getClass().getSuperclass().getName());
		resolverIntent.setComponent(comp);
		
		return resolverIntent;
	}
	
	/**
	 * Created lazily without locking, and every caller shares the one instance.
	 */
	public static ResolverTips getInstance() {
		if (mInstance == null) {
			mInstance = new ResolverTips();
		}
		
		return mInstance;
	}
	
	public void setContext(Context ctx) {
		mContext = ctx;
	}
	
	public void setResolverActivity(Activity activity) {
		mActivity = activity;
	}
	
	public void showStepTips(View drawRoot) {
		// This app's entry is searched only when it is not already the last chosen home activity,
		// by matching the app name string against TextViews.
		if ( ! DefaultLauncherResolver.isLastChosenActivity(mContext)) {
			findViewByText(drawRoot, drawRoot.getResources().getString(R.string.app_name));
		}
		showDefault(drawRoot);
		showAllow(drawRoot);
		
		// stepCount counts only filled slots, so numbering has no gaps: if only slots 1 and 3 are
		// filled, they become tips 1 and 2.
		int stepCount = 0;
		for (int i = 0; i < mStepInfos.length; i ++) {
			StepInfo si = mStepInfos[i];

			if (si != null) {
				showAlertWindow(si.view, si.title, stepCount ++);
			}
		}
	}
	
	public void showHuaweiTips() {
		showTopTips(R.string.app_name, R.string.resolver_guide_change);
	}
	
	public void showLollipopTips() {
		showTopTips(R.string.app_name, R.string.resolver_guide_home);
	}

	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showTopTips(int firstStepId, int secondStepId) {
		String first = mContext.getString(firstStepId);
		TextView tips = (TextView)LayoutInflater.from(mContext).inflate(R.layout.resolver_guide_tips_step, null);
		// Two numbered lines, with the app name passed as the format argument of the second string
		// resource.
		tips.setText("1. " + first + "\n2. " + mContext.getString(secondStepId, first));
		mGuideTipsArr[0] = tips;
		// Full width and content height, placed at the top-left by AlertWindow's gravity.
		AlertWindow.alertWindow((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE), tips, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startSpecialAnim(final View target, int step) {
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, "alpha", new float[] {0f, 1f});
		// Each later step waits one more duration, so the tips fade in one after another: step 2
		// starts at 1400 ms and is fully visible at 2100 ms.
		fadeIn.setStartDelay(step * ANIMATION_DURATION);
		fadeIn.setDuration(ANIMATION_DURATION);
		fadeIn.start();
	}

	private void showDefault(View drawRoot) {
		Resources res = mContext.getResources();
		for (int i = 0; i < mSetAsDefaultResIDNameArr.length; i ++) {
			final String idNameArr[] = mSetAsDefaultResIDNameArr[i];
			int aid = res.getIdentifier(idNameArr[0], "id", idNameArr[1]);
			
			// getIdentifier returns 0 when the name is not defined in that package.
			if (aid > 0) {
				View alwaysUseView = drawRoot.findViewById(aid);
				// If the id exists but is not in this tree, the framework id button2 is tried
				// instead.
				if (alwaysUseView == null) {
					aid = mContext.getResources().getIdentifier("button2", "id", "android");
					alwaysUseView = drawRoot.findViewById(aid);
				}
				if (alwaysUseView != null) {
					if (alwaysUseView instanceof CheckBox) {
						/*
						 * 复选框已勾选则不再提示
						 */
						if (((CheckBox)alwaysUseView).isChecked()) {
							// A checked box means no tip is needed, and break ends the whole scan,
							// not just this pair.
							break;
						}
					}
					
					// A checkbox goes to slot 0 and any other view to slot 2; a later matching
					// pair overwrites the same slot.
					StepInfo si = new StepInfo(alwaysUseView);
					if (alwaysUseView instanceof CheckBox) {
						mStepInfos[0] = si;
					}
					else {
						mStepInfos[2] = si;
					}
					// When the LG id exists on the device and the view is not a checkbox, the tip
					// frames the view's parent, while the title stays the view's own text.
					if (res.getIdentifier("alwaysUseText", "id", "com.lge") > 0 && ! (alwaysUseView instanceof CheckBox)) {
						si.view = ((View)alwaysUseView.getParent());
					}
				}
			}
		}
	}
	
	private String getTextFromView(View view) {
		String title = "";
		
		if (view instanceof TextView) {
			title = ((TextView)view).getText().toString();
		}
		
		return title;
	}
	
	private void showAllow(View drawRoot) {
		Resources res = mContext.getResources();
		// Runs once; the break only leaves the for loop.
		do {
			for (int i = 0; i < mAllowResIDNameArr.length; i ++) {
				int aid = res.getIdentifier(mAllowResIDNameArr[i][0], "id", mAllowResIDNameArr[i][1]);
				if (aid > 0) {
					View allowView = drawRoot.findViewById(aid);
					
					if (allowView != null) {
						mStepInfos[3] = new StepInfo(allowView);
						break;
					}
				}
			}
		} while (false);
	}

	private void findViewByText(View view, String content) {
		findViewByText(view, content, 0);
	}

	private void findViewByText(View view, String content, int rankingLevel) {
		// The cast needs a ViewGroup: callers pass the decor view, and recursion passes only
		// ViewGroups.
		ViewGroup viewGroup = (ViewGroup)view;
		Rect visibleFrame = new Rect();

		for (int i = 0; i < viewGroup.getChildCount(); i ++) {
			View childView = viewGroup.getChildAt(i);

			if (childView instanceof TextView) {
				TextView titleView = (TextView)childView;
				CharSequence title = titleView.getText();
				
				// String.equals matches only when the text is a String with the same content, so
				// spanned or other CharSequence text never matches.
				if (content.equals(title)) {
					View rootView = childView;
					
					// Climbs from the matching text to the row whose parent is an AbsListView.
					// rootView becomes null if the climb reaches a null parent or a ViewRootImpl
					// first, or if the SDK is ICE_CREAM_SANDWICH or lower.
					do {
						if (rootView.getParent() instanceof AbsListView) {
							break;
						}
						else if (rootView.getParent() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH
                                					&& ! (rootView.getParent() instanceof ViewRootImpl)) {
							rootView = (View)rootView.getParent();
						}
                				else {
							rootView = null;
                        				break;
                				}
					} while (true);
					
					if (rootView == null) {
						rootView = childView;
						
						// Fallback to the nearest LinearLayout, starting with the TextView itself.
						do {
							if (rootView instanceof LinearLayout) {
								break;
							 }
							
							 rootView = (View)rootView.getParent();
						} while (true);
					}
					
					// Each match overwrites slot 1, so the last match in depth-first order wins.
					mStepInfos[1] = new StepInfo(rootView, content);
				}
			}
			
			childView.getGlobalVisibleRect(visibleFrame);
			if (childView instanceof ViewGroup) {
				findViewByText(childView, content, rankingLevel + 1);
			}
		}
	}

	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showAlertWindow(View tagView, CharSequence title, int step) {
		Rect visibleFrame = new Rect();
		int offHeader = (int) mContext.getResources().getDimension(R.dimen.resolver_guide_header);
		int offBoard = (int) mContext.getResources().getDimension(R.dimen.resolver_guide_board);

		tagView.getGlobalVisibleRect(visibleFrame);
		final int[] loc = new int[2];
		tagView.getLocationOnScreen(loc);
		// Uses the on-screen position, widened by offBoard on the left, right and bottom and
		// raised by offHeader on top; a view at (100,400), visible 300x80, with offBoard 10 and
		// offHeader 40 gives (90,360,410,490).
		visibleFrame.set(loc[0] - offBoard, loc[1] - offHeader, loc[0] + visibleFrame.width() + offBoard, loc[1] + visibleFrame.height() + offBoard);
		Log.d(getClass().getSimpleName(), visibleFrame.toString());

	    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    TextView tips = (TextView)inflater.inflate(R.layout.resolver_guide_tips_step, null);
	    tips.setText((step + 1) + ". " + title);
	    // Stored by step so the close message can remove it.
	    mGuideTipsArr[step] = tips;
	    startAddAnimation(tips, step, visibleFrame);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startAddAnimation(final View tipsBody, int step, Rect visibleFrame) {
		// Starts transparent so it stays hidden until its delayed fade-in, and is added at the
		// exact frame through AlertWindow.
		tipsBody.setAlpha(0f);
		AlertWindow.alertWindow((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE), tipsBody, visibleFrame);
		startSpecialAnim(tipsBody, step);
	}
}
