/*
 * Sits over the launcher's drag layer and turns a downward vertical swipe into a pull of the
 * search page. onInterceptTouchEvent watches moves, and once a qualifying move begins while no
 * other launcher interaction is active, it calls beginDrag and claims the gesture. onTouchEvent
 * then feeds the finger's offset from the down point to handleDrag, and on release chooses between
 * flingDrag, sliding back, or hiding. endDrag resets the drag flag, recycles the velocity tracker
 * and clears the launcher's long-click flag. The layout must contain a SearchPage with id
 * search_page, and the Launcher must exist at construction.
 */
package com.zendarel.launcher.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.zendarel.launcher.InsettableFrameLayout;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.NewsView;

public class DragLayerWrapper extends InsettableFrameLayout {
	private static final String TAG = "DragLayerWrapper";
	private static final boolean DEBUG = true;

	private final static int MIN_DISTANCE_FOR_FLING = 25;

	private SearchPage mSearchPage;

	private float mTransY = 0;
	private boolean mIsBeingDragged = false;
	private float mTouchSlop;
	private int mMaximumVelocity;
	private int mMinimumVelocity;
	private float mInitialMotionX;
	private float mLastMotionX;
	private float mInitialMotionY;
	private float mLastMotionY;
	private VelocityTracker mVelocityTracker;
	private int mFlingDistance;
	
	private NewsView mNewsView;
	
	private Launcher mLauncher;

	public DragLayerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		// Half of the paging slop, so the pull starts with less travel than a page swipe.
		mTouchSlop = configuration.getScaledPagingTouchSlop() / 2;
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		float density = context.getResources().getDisplayMetrics().density;
		// 25 dp in pixels; at density 2 this gives 50 px.
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		
		mLauncher = LauncherAppState.getInstance().getLauncher();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mSearchPage = (SearchPage) findViewById(R.id.search_page);
		// Read once after inflation; half of this distance is the release threshold that opens the
		// page.
		mTransY = mSearchPage.getSearchPageDefaultTransY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Up or cancel always ends any drag and lets children receive the event.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		// Once dragging, every later event in the gesture goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = event.getX();
			mLastMotionY = mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			final float y = event.getY();
			final float dx = x - mLastMotionX;
			// mLastMotionX and mLastMotionY change only on down or when the drag starts, so dx and
			// dy are measured from the down point and slow moves still add up past the slop.
			final float dy = y - mLastMotionY;
			
			// Only a downward move (positive dy) that is more vertical than horizontal starts a
			// pull, and only while the search page is hidden.
			if (canDrag() && dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && !mSearchPage.isShown()) {
				mLastMotionY = y;
				mSearchPage.beginDrag();
				mIsBeingDragged = true;
			}
			break;

		default:
			break;
		}

		if (!mIsBeingDragged) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
		}

		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);

		final int action = event.getAction();

		// Masking drops the pointer index bits; secondary pointer events match no case and are
		// just tracked.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int initialVelocity = (int) velocityTracker.getYVelocity();

				final float y = event.getY();
				int totalDelta = (int) (y - mInitialMotionY);

				// With mTransY 600, a release 300 px below the down point opens the page; with a
				// fling distance of 50 px, an 80 px release also opens it if its speed exceeds the
				// minimum.
				if (totalDelta >= (mTransY / 2)
						|| (totalDelta > mFlingDistance && Math
								.abs(initialVelocity) > mMinimumVelocity)) {
					mSearchPage.flingDrag(totalDelta);
				} else if (totalDelta > 0) {
					// A short downward pull slides the page back from totalDelta to 0.
					mSearchPage.startSlideAnimation(totalDelta, 0);
				} else {
					// A pull that ended at or above the down point hides the page at once.
					mSearchPage.hideSearchPageWithoutEffect();
				}

				endDrag();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				final float y = event.getY();
				// The offset is absolute from the down point, not per event.
				final int diffY = (int) (y - mInitialMotionY);

				mSearchPage.handleDrag(diffY);
				mLastMotionY = y;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mSearchPage.hideSearchPageWithoutEffect();
				endDrag();
			}
			break;
		}

		// Always consuming keeps the rest of the gesture coming to this view.
		return true;
	}
	
	private boolean canDrag(){
		// Drags start only when no item drag, long click, open folder, workspace scroll, all-apps
		// view or widgets view is active.
		return (!mLauncher.getDragController().isDragging() && !mLauncher.isOnLongClick() && 
				mLauncher.getWorkspace().getOpenFolder() == null && !mLauncher.getWorkspace().isScrolling() && 
				!mLauncher.isAllAppsVisible() && !mLauncher.isWidgetsViewVisible());
	}

	private void endDrag() {
		mIsBeingDragged = false;
		
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		
		// A long click earlier in the gesture is cleared so it does not block the next pull in
		// canDrag.
		if (mLauncher.isOnLongClick())
			mLauncher.setIsOnLongClick(false);
	}
}
