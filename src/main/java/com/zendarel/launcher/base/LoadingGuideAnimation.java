/*
 * A full-screen loading overlay. Once setLauncher supplies the launcher, it starts the particle
 * view and a 10 s fade of the loading image, from opaque to transparent and back. After 5 s it
 * hides itself and takes the launcher out of fullscreen, and it swallows every touch while
 * visible.
 */
package com.zendarel.launcher.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.InsettableFrameLayout;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;

/**
 * 即美Launcher加载动画虚屏
 */
public class LoadingGuideAnimation extends InsettableFrameLayout implements View.OnClickListener{
	private int density;
	private TextView loadingTv;
	private ImageView loadingimg;
	private int widthPixels;
	private ImageView img;
	private Launcher mLauncher;
	private ParticleView mPv1;//粒子动画的控件


	public LoadingGuideAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * mLauncher must be set before initView, which reads display metrics through it; the child
	 * views must already be inflated.
	 */
	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
		initView();
		startAnim();
	}


    public void startAnim() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startOurTravel();
            }
        }, 5000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps it from reaching the launcher beneath while the overlay is
        // up.
        return true;
    }

    private void initView(){
		mPv1 = (ParticleView) findViewById(R.id.pv_1);
		mPv1.startAnim();
        //loading界面初始化
        density = (int) mLauncher.getResources().getDisplayMetrics().density;
        widthPixels = mLauncher.getResources().getDisplayMetrics().widthPixels;
        loadingTv = (TextView) findViewById(R.id.loading_tv);
        loadingimg = (ImageView)findViewById(R.id.loading_img);
		ObjectAnimator animator = ObjectAnimator.ofFloat(loadingimg,"alpha",1.0f,0.0f,1.0f);
		animator.setDuration(10000);
		animator.start();
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * Runs 5 s after startAnim, near the middle of the image fade, when the image is at or near
     * its most transparent.
     */
    private void startOurTravel() {
        this.setVisibility(View.GONE);
        mLauncher.toggleFullscreen(false);
    }
	
	
}
