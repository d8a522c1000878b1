/*
 * A ViewPager that decides per gesture whether its parent may take the touch stream: it keeps
 * control while it can still page, and lets swipes past its first or last page go to the parent.
 */
package com.zendarel.launcher.leftscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YViewPager extends ViewPager {
	float oldX = 0;

	public YViewPager(Context context) {
		super(context);
	}

	public YViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Later moves are compared with this down position, not with the previous move.
			oldX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			// A rightward drag on the first page, or a leftward drag on the last page, cannot page
			// further, so the parent may intercept.
			if (getCurrentItem() == 0 && x > oldX) {
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			} else if (getCurrentItem() == getAdapter().getCount() - 1
					&& x < oldX) {
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);

			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
