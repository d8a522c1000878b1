package com.zendarel.launcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * A drag of a long-pressed item: the item's view follows the finger and, on release, moves to the
 * free cell under it. Listeners learn when a drag starts and ends.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final int mTouchSlop;
    private final ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    private View mDragView;
    private boolean mDragging;
    private boolean mMoved;
    private boolean mShouldShowContextMenu;
    private float mDownX;
    private float mDownY;

    public DragController(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDragListener(DragListener listener) {
        mListeners.add(listener);
    }

    public boolean isDragging() {
        return mDragging;
    }

    public void setShouldShowContextMenu(boolean show) {
        mShouldShowContextMenu = show;
    }

    public boolean isShouldShowContextMenu() {
        return mShouldShowContextMenu;
    }

    public void startDrag(View view, DragSource source, Object info) {
        mDragView = view;
        mDragging = true;
        mMoved = false;
        for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
            listener.onDragStart(source, info, DRAG_ACTION_MOVE);
        }
    }

    /**
     * Sees every touch of the DragLayer first; takes them over while a drag runs. An UP taken over
     * here reaches no onTouchEvent, so it ends the drag here.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
        } else if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            return onTouchEvent(ev);
        }
        return mDragging;
    }

    /** The touches of the DragLayer while a drag runs. */
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(dx, dy) > mTouchSlop) {
                    mMoved = true;
                    mShouldShowContextMenu = false;
                }
                if (mMoved) {
                    mDragView.setTranslationX(dx);
                    mDragView.setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragView.setTranslationX(0);
                mDragView.setTranslationY(0);
                if (mMoved && ev.getActionMasked() == MotionEvent.ACTION_UP && mDragView.getParent() instanceof CellLayout) {
                    ((CellLayout) mDragView.getParent()).moveToCellAt(mDragView,
                            mDragView.getLeft() + mDragView.getWidth() / 2 + (int) dx,
                            mDragView.getTop() + mDragView.getHeight() / 2 + (int) dy);
                }
                mDragging = false;
                for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
                    listener.onDragEnd();
                }
                mDragView = null;
                break;
        }
        return true;
    }
}
