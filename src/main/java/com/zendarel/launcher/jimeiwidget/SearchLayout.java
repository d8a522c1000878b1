/*
 * A search bar that starts hands-free voice search when some activity handles it, and otherwise
 * opens the launcher's search page. onFinishInflate takes the first child as the button, queries
 * for handlers of the voice action and picks the icon. onClick uses that same query result to
 * choose between starting voice search and asking the Launcher for its SearchPage.
 */
package com.zendarel.launcher.jimeiwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.search.SearchPage;

import java.util.List;

public class SearchLayout extends LinearLayout implements View.OnClickListener {
	private ImageButton voice;
	private Context mContext;
	/**
	 * Handlers of VOICE_SEARCH_HANDS_FREE, set in onFinishInflate. onClick reads it, so clicks
	 * depend on inflation having finished.
	 */
	private List activities;

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		this.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout's first child must be an ImageButton, or this cast fails.
		voice = (ImageButton) getChildAt(0);
		voice.setOnClickListener(this);
		PackageManager pm = mContext.getPackageManager();
		activities = pm.queryIntentActivities(
				new Intent("android.speech.action.VOICE_SEARCH_HANDS_FREE"), 0);

		if (activities.size() != 0) {
			voice.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.swidget_search_vioce));
		} else {
			voice.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.swidget_search));
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// A click on the bar itself, or on the button when no voice handler exists, opens the
		// search page. In that case mContext must be the Launcher activity for the cast to work.
		if ((activities.size() != 0) && (v == voice)) {
			try {
				Intent intent = new Intent(
						"android.speech.action.VOICE_SEARCH_HANDS_FREE");
				intent.putExtra("android.speech.extra.LANGUAGE_MODEL",
						"web_search");
				intent.putExtra("android.speech.extra.PROMPT", " start speak");
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			SearchPage searchPage = ((Launcher)mContext).getSearchPage();
			searchPage.showSearchPageFromOuter();
		}
	}

}
