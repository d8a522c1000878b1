package com.zendarel.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.util.Random;

/**
 * The home screen's pages, side by side; a horizontal swipe moves to the next or previous page,
 * with the page effect chosen in desktop settings.
 */
public class Workspace extends ViewGroup implements DragSource {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private int mCurrentPage;
    private Launcher mLauncher;
    private View mDragView;
    /** The left screen (page -1), kept as the last child; null when there is none. */
    private View mLeftScreen;
    /** The page effect of this scroll: JIMeiEffectActivity's "effect", 0 (经典) to 6; 7 (随机) is one of 1 to 6. */
    private int mEffect;
    private final Random mRandom = new Random();

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeftScreen = findViewById(R.id.left_screen);
    }

    /** The number of home pages, without the left screen. */
    public int getPageCount() {
        return getChildCount() - (mLeftScreen == null ? 0 : 1);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** The page with that id (its position), or null. */
    public CellLayout getScreenWithId(long screenId) {
        View v = screenId >= 0 && screenId < getChildCount() ? getChildAt((int) screenId) : null;
        return v instanceof CellLayout ? (CellLayout) v : null;
    }

    /** Adds pages until there is one with that id, and returns it. */
    CellLayout ensureScreen(long screenId) {
        while (getPageCount() <= screenId) {
            CellLayout page = new CellLayout(getContext());
            DeviceProfile grid = mLauncher.getDeviceProfile();
            page.setGridSize(grid.numColumns, grid.numRows);
            page.setOnLongClickListener(mLauncher);
            addView(page, getPageCount());
        }
        return getScreenWithId(screenId);
    }

    /** Puts a bound item's view on a page (-100) or in the hotseat (-101), without a database write. */
    public void addInScreenFromBind(View child, long container, long screenId, int cellX, int cellY, int spanX, int spanY) {
        CellLayout layout = container == LauncherSettings.Favorites.CONTAINER_HOTSEAT
                ? mLauncher.getHotseat() : ensureScreen(screenId);
        layout.addViewToCell(child, cellX, cellY, spanX, spanY);
    }

    public Folder getOpenFolder() {
        DragLayer dragLayer = mLauncher.getDragLayer();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder) {
                return (Folder) child;
            }
        }
        return null;
    }

    public boolean isScrolling() {
        return mDragging || !mScroller.isFinished();
    }

    public void snapToPage(int page) {
        page = Math.max(mLeftScreen == null ? 0 : -1, Math.min(page, getPageCount() - 1));
        int delta = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta), 400));
        boolean changed = page != mCurrentPage;
        mCurrentPage = page;
        invalidate();
        if (changed && mLauncher != null) {
            mLauncher.onPageChanged(page);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            int left = getChildAt(i) == mLeftScreen ? -width : i * width;
            getChildAt(i).layout(left, 0, left + width, b - t);
        }
        if (mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    readEffect();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    readEffect();
                }
                if (mDragging) {
                    scrollBy((int) (mLastX - ev.getX()), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                int page = getWidth() == 0 ? mCurrentPage : Math.floorDiv(getScrollX() + getWidth() / 2, getWidth());
                if (velocity > mMinFlingVelocity && page >= mCurrentPage) {
                    page = mCurrentPage - 1;
                } else if (velocity < -mMinFlingVelocity && page <= mCurrentPage) {
                    page = mCurrentPage + 1;
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                snapToPage(page);
                break;
        }
        return true;
    }

    /** Reads the effect as a scroll starts, so a change made in settings applies on coming back. */
    private void readEffect() {
        String effect = SharedPreferencesUtils.getStringDate("effect");
        mEffect = effect.isEmpty() ? 0 : Integer.parseInt(effect);
        if (mEffect == 7) {
            mEffect = 1 + mRandom.nextInt(6);
        }
    }

    /** Transforms each page by its scroll progress while the pages scroll; pages at rest are flat. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            float progress = isScrolling() ? (page.getLeft() - l) / (float) getWidth() : 0;
            applyEffect(page, Math.max(-1, Math.min(1, progress)));
        }
    }

    /** Progress 0 is in place, -1 a page off to the left, 1 a page off to the right. */
    private void applyEffect(View page, float progress) {
        float w = page.getWidth();
        float h = page.getHeight();
        page.setPivotX(w / 2);
        page.setPivotY(h / 2);
        page.setTranslationX(0);
        page.setRotation(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        float scale = 1 - Math.abs(progress) / 2;
        switch (progress == 0 ? 0 : mEffect) {
            case 1: // 层叠: the page leaving to the left stays, shrinks and fades under the next one
                if (progress < 0) {
                    page.setTranslationX(-progress * w);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(1 + progress);
                }
                break;
            case 2: // 立方体: the pages turn as the sides of a cube
                page.setPivotX(progress < 0 ? w : 0);
                page.setRotationY(90 * progress);
                break;
            case 3: // 淡入淡出
                page.setAlpha(1 - Math.abs(progress));
                break;
            case 4: // 转盘: the pages turn about a point below the screen
                page.setPivotY(h * 2);
                page.setRotation(30 * progress);
                break;
            case 5: // 翻页: the page turns over in place, showing the next one on its back
                page.setTranslationX(-progress * w);
                page.setRotationY(-180 * progress);
                page.setAlpha(Math.abs(progress) < 0.5f ? 1 : 0);
                break;
            case 6: // 旋转: the page spins about its centre as it shrinks away
                page.setRotation(180 * progress);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
        }
    }

    /** The view being dragged, or last long-pressed. */
    public View getDragView() {
        return mDragView;
    }

    void startDrag(View child) {
        mDragView = child;
        mLauncher.getDragController().startDrag(child, this, child.getTag());
    }
}
