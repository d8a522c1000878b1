/*
 * Draws six green bars that wave one after another as a loading indicator. While mStarted is set,
 * a Handler message repeats every 10 ms, adding 0.015 to mCurrentPercent and redrawing. onDraw
 * turns that value into each bar's height through a sine that is offset by 0.3 per bar. show()
 * starts the chain and the constructors call it, hide() lets it stop at the next message, and
 * detaching from the window pauses it.
 */
package com.zendarel.launcher.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View{
	private Paint mPaint = new Paint();
	private int width = -1;
	private static final float ANIM_DELAY = 0.3f;
	private static final int ANIM_COUNT = 6;
	private float mCurrentPercent = 0f;
	private boolean mStarted = false;
	private int measuredHeight;
	private int measuredWidth;
	private int height;
	private int margin;
	private int span;
	public LoadingView(Context context) {
		this(context, null);
	}
	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(false);
		mPaint.setStyle(Paint.Style.FILL);
		show();
	}


	private static final int MSG_REFRESH = 0;
	private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    if (mStarted) {
                        mCurrentPercent += 0.015;
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 10);
                        invalidate();
                    } else{
                        // The chain ends here: no new message is posted, and the wave restarts
                        // from zero on the next show().
                        mCurrentPercent = 0;
                    }
                    break;
            }

            return true;
        }
    });
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// Six bars and five equal gaps fill eleven widths: at 220 px wide, each bar is 20 px and
		// the bars start at 0, 40, …, 200.
		width = measuredWidth/(11);
		height = measuredHeight/2;
		span = width;
		// Bars rest at half the height and the sine swings them by up to half the height either
		// way, so each bar's bottom stays between 0 and the full height.
		margin = measuredHeight/2;
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < ANIM_COUNT; i++) {
			float step = ANIM_DELAY * i;
			float waveHeight = 0;
			int startX = i * (width + span);
			// Bar i starts moving once the value reaches 0.3 × i, about 20 ticks after the bar
			// before it; the value keeps growing, so the sine keeps cycling.
			if (mCurrentPercent >= step) {
				waveHeight = (float) Math.sin((mCurrentPercent - step) * Math.PI) * margin;
			}
			canvas.drawRect(startX, 0, startX + width, height + waveHeight, mPaint);
		}
	}
	
	public void show() {
		mStarted = true;
		// One refresh chain at a time
		mHandler.removeMessages(MSG_REFRESH);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 10);
	}
	
	public void hide() {
		mStarted = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the chain on reattach only if hide() was not called in the meantime.
		if (mStarted) show();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the window nothing is drawn: refreshing stops until it is attached again.
		mHandler.removeMessages(MSG_REFRESH);
	}
	

}
