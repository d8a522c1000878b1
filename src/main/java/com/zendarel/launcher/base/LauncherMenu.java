/*
 * A bottom-anchored menu overlay for the launcher. Opening it refreshes the set-default item,
 * snapshots the screen and blurs it over the wallpaper as its background, then shows the menu
 * either at once or with a slide. Each item click logs an analytics event, runs its action and
 * closes the menu without animation. mState moves between closed, animating and open, and
 * mOldState tells the slide listeners which way they are going. setLauncher must be called before
 * the menu is opened or clicked, because showing, blurring and click handling all go through
 * mLauncher.
 */
package com.zendarel.launcher.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.enrique.stackblur.NativeStackBlur;
import com.zendarel.launcher.BaseContainerView;
import com.zendarel.launcher.InsettableFrameLayout;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.jimeidefault.DefaultLauncherResolver;
import com.zendarel.launcher.jimeisetting.JiMeiSettingActivity;
import com.zendarel.launcher.util.FontManager;
import com.zendarel.launcher.widget.WidgetsContainerView;
import com.umeng.analytics.MobclickAgent;

public class LauncherMenu extends InsettableFrameLayout implements View.OnClickListener{

	private TextView mWidget;
	private TextView mSetDefault;
	private TextView mDeskSetting;
	private TextView mSystemSetting;
	private LinearLayout mMenu;
	
	public static final int MENUE_STATE_CLOSE = 0;//菜单关闭状态
	public static final int MENUE_STATE_ANIMATING = 1;//菜单正在打开或关闭的动画过程中
	public static final int MENUE_STATE_OPEN = 2;//菜单打开状态
	/**
	 * 菜单当前状态
	 */
	private int mState;
	/**
	 * 上一个菜单状态 用于自动更改菜单状态
	 */
	private int mOldState;
	/**
	 * 背景默认透明阈值
	 */
	private static final int MAX_BACKGROUND_OPACITY = 220;
	
	/**
	 * Drawable whose alpha the show and slide code fades; it starts as the XML background and is
	 * replaced by each successful blur.
	 */
	private Drawable mBackground;
	
	/**
	 * Alpha the background reaches when fully open: 255 over a blurred background, otherwise
	 * MAX_BACKGROUND_OPACITY, 220 of 255.
	 */
	private int mBackgroundFinalOpacity;

	private static final int ANIMATION_DURATION = 200;
	/**
	 * 菜单打开和关闭时的高度
	 */
	private int animationHeight;
	
	private WallpaperManager mWallpaperManager;
	
	private Bitmap mDeskScreenshot;
	
	private WidgetsContainerView mWidgetsView;
	
	private Launcher mLauncher;
	
	/**
	 * 设置背景模糊时的缩放比例
	 */
	private static final int BLUR_BACKGROUND_SCALE = 4;
	/**
	 * 背景模糊半径
	 */
	private static final int BLUR_BACKGROUND_RADIUS = 10 * BLUR_BACKGROUND_SCALE;
	
	public LauncherMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public void initView() {

		// The menu layout is added in the constructor, before the XML children finish inflating,
		// and is pinned to the bottom of this frame; onFinishInflate then looks up the items
		// inside it.
		mMenu = (LinearLayout) inflate(getContext(), R.layout.menu_launcher, null);
		FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        params.gravity = Gravity.BOTTOM;
		addView(mMenu, params);
		mState = MENUE_STATE_CLOSE;
		mBackgroundFinalOpacity = MAX_BACKGROUND_OPACITY;
		mWallpaperManager = WallpaperManager.getInstance(getContext());
		
	}
	
	
	public void setLauncher(Launcher launcher){
		this.mLauncher = launcher;
		//获取widget容器
		this.mWidgetsView = launcher.getWidgetsView();
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		animationHeight = mMenu.getMeasuredHeight();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		FontManager.updateChildViewFont(getContext(), mMenu);
		mWidget = (TextView) findViewById(R.id.menu_widgets);
		mSystemSetting = (TextView)findViewById(R.id.menu_setting);
		mDeskSetting = (TextView)findViewById(R.id.menu_desktop_setting);
		mSetDefault = (TextView)findViewById(R.id.menu_set_default);
		
		mWidget.setOnClickListener(this);
		mSystemSetting.setOnClickListener(this);
		mDeskSetting.setOnClickListener(this);
		mSetDefault.setOnClickListener(this);
		
		mBackground = getBackground();
		
		// Bounce for the set-default item, scaling 1 → 1.2 → 1 over 500 ms; the slide listener
		// starts it when an opening slide ends.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(
				"scaleX", 1f, 1.2f, 1f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(
				"scaleY", 1f, 1.2f, 1f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				mSetDefault, pvhScaleX, pvhScaleY);
		animator.setDuration(500);
		animator.setInterpolator(new BounceInterpolator());
		mScaleAnimator = animator;
	}
	//这里响应菜单点击的地方
	@Override
	public void onClick(View v) {
		// Logs the resource name of the clicked item, so mLauncher must already be set; every
		// click, including unknown ids, then closes the menu instantly below.
		MobclickAgent.onEvent(mLauncher, "launcher_menu_click", mLauncher.getResources().getResourceName(v.getId()));
		switch (v.getId()) {
		case R.id.menu_set_default:
			setDefaultLauncher();
			break;
		case R.id.menu_widgets:
			showWidgets(mWidgetsView);
		    break;
		case R.id.menu_desktop_setting:
			getContext().startActivity(new Intent(
					getContext(),
					JiMeiSettingActivity.class));
			break;
		case R.id.menu_setting:
			getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
		//隐藏菜单
		showMenu(false, false);
	}
	
	/**
	 * 直接跳转到系统的Launcher选择解析界面
	 */
	public void setDefaultLauncher() {
		DefaultLauncherResolver.start(mLauncher);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	
	//显示出WidgetsView
	public void showWidgets(BaseContainerView containerView) {
		// Only a WidgetsContainerView is shown; null or any other container does nothing.
		if (containerView instanceof WidgetsContainerView) mLauncher.pubshowWidgetsView(false, true);
	}

	/**
	 *通过此方法统一控制菜单的显示与关闭
	 *animate true    显示动画
	 *			false   不显示动画	
	 * */
	public void toggle(boolean animate) {
		// While a slide is running neither branch matches, so toggling is ignored until the slide
		// ends.
		if (mState == MENUE_STATE_CLOSE) {
			showMenu(true, animate);
		} else if (mState == MENUE_STATE_OPEN) {
			// 隐藏menu
			showMenu(false, animate);
		}

	}
	
	/**
	 * 更新菜单里的item
	 */
	public void updateMenuItems() {
		//如果自己不是默认Launcher 则显示“设为Launcher”
		if(!mLauncher.isDefaultLauncher()) {
            mSetDefault.setVisibility(View.VISIBLE);
		} else {
            mSetDefault.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  @param show true  显示menu
	           false 隐藏menu
	 *  @param animate  true 显示动画
	           false 不显示动画	
	 */
	public void showMenu(boolean show, boolean animate) {

		if (show) {
			updateMenuItems();
			//1、拍摄Launcher屏幕截图
			mDeskScreenshot = takeScreenshot(BLUR_BACKGROUND_SCALE);
			//2、对背景进行模糊处理
			int blurRadius = BLUR_BACKGROUND_RADIUS / BLUR_BACKGROUND_SCALE;
			boolean isBlured = blurBackground(blurRadius);
			if (!isBlured) {// 如果没做模糊则设置默认背景透明度
				mBackgroundFinalOpacity = MAX_BACKGROUND_OPACITY;
			} else {
				mBackgroundFinalOpacity = 255;
			}
			
		}
		//判断是否需要隐藏菜单的动画
		if (!animate) {
			// A slide still running settles first, so its end cannot undo this state.
			if (mAnim != null) mAnim.cancel();
			// cancel() has already run the slide's cancel and end callbacks, which set mState and
			// visibility from mOldState; the assignments here come after them and so take effect.
			if (show) {
				// A slide may have left the menu below the edge and the background clear.
				mMenu.setTranslationY(0);
				mBackground.setAlpha(mBackgroundFinalOpacity);
				this.setVisibility(View.VISIBLE);
				mState = MENUE_STATE_OPEN;
			} else {
				this.setVisibility(View.GONE);
				mState = MENUE_STATE_CLOSE;
			}
		} else {
			this.smoothShowMenu(show);
		}
	}

	public void smoothShowMenu(boolean open) {
		// Does nothing while a slide runs or when the menu is already in the requested state;
		// otherwise mOldState records the starting state so the listeners know whether this slide
		// opens or closes.
		if(mState == MENUE_STATE_ANIMATING || (open && mState == MENUE_STATE_OPEN)
				|| (!open && mState == MENUE_STATE_CLOSE)) {
			
		} else {
			mOldState = mState;
			mState = MENUE_STATE_ANIMATING;
			// Height is read once at the start; progress 1 means fully opaque and in place,
			// progress 0 means clear and one menu height below.
			final float height = mMenu.getHeight();
			mAnim = ValueAnimator.ofFloat(0, 1);
			mAnim.setDuration(ANIMATION_DURATION);
			mAnim.setInterpolator(new AccelerateInterpolator());
			// Closing runs progress from 1 to 0, replacing the 0 → 1 values set above.
			if (!open)mAnim.setFloatValues(1.0f, 0.0f);
			
			mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float progress = (Float)animation.getAnimatedValue();
					//背景透明度
					int alpha = (int)(mBackgroundFinalOpacity * progress);
					float translationY = height * (1 - progress);
					mBackground.setAlpha(alpha);
					mMenu.setTranslationY(translationY);
				}
			});
			mAnim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// Opening must make the view visible before the first frame moves the menu in.
					if(mOldState == MENUE_STATE_CLOSE)setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Android also calls onAnimationEnd after onAnimationCancel, so a cancelled
					// slide passes here too; an opening slide, finished or cancelled, ends by
					// starting the bounce.
					if(mOldState == MENUE_STATE_CLOSE) {
						mState = MENUE_STATE_OPEN;
						mScaleAnimator.start();
					} else if(mOldState == MENUE_STATE_OPEN) {
						mState = MENUE_STATE_CLOSE;
						// A menu closed by a slide ends INVISIBLE, while the instant path in
						// showMenu uses GONE.
						setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					if(mOldState == MENUE_STATE_CLOSE) {
						mState = MENUE_STATE_OPEN;
					} else if(mOldState == MENUE_STATE_OPEN) {
						mState = MENUE_STATE_CLOSE;
						setVisibility(View.INVISIBLE);
					}
				}
			});
			mAnim.start();
		}
	}
	
	Animator mScaleAnimator;
	// The last slide
	private ValueAnimator mAnim;
	/**
	 * 对背景图片截图后进行模糊处理
	 * @param blurRadius 模糊半径
	 * @return 是否做了模糊处理
	 */
	private boolean blurBackground(int blurRadius) {
		// Returns false without touching the background when the screenshot or the quarter-scale
		// wallpaper bitmap is null; showMenu then uses the 220 opacity.
		boolean result = false;
		if(mDeskScreenshot != null) {
			Bitmap bmpBackground = mLauncher.getWallpaperBitmap(BLUR_BACKGROUND_SCALE);
			if(bmpBackground != null) {
				// The screenshot is drawn over the wallpaper at the origin. The blurred result
				// then becomes this view's background, darkened by a gray multiply and shown at
				// full alpha.
				Canvas canvas = new Canvas(bmpBackground);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				//设置背景
				canvas.drawBitmap(bmpBackground, 0, 0, paint);
				//设置桌面截图
				canvas.drawBitmap(mDeskScreenshot, 0, 0, paint);
				bmpBackground = NativeStackBlur.process(bmpBackground, blurRadius);
				
				mBackground = new BitmapDrawable(getResources(), bmpBackground);
				mBackground.setAlpha(255);
				mBackground.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				setBackground(mBackground);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 截取桌面截屏
	 * @param scale 缩小比例
	 * @return 缩小后的截图
	 */
	private Bitmap takeScreenshot(int scale) {
		// Copies the window's root view from its drawing cache, shrunk by scale in each direction:
		// a 1080 × 1920 window at scale 4 gives 270 × 480. The cache is turned off again once the
		// scaled copy exists.
		View rootView = mLauncher.getWindow().getDecorView().getRootView();
		int maxHeight = rootView.getHeight()/scale;
		int maxWidth = rootView.getWidth()/scale;
		rootView.setDrawingCacheEnabled(true);
		Bitmap orignal = rootView.getDrawingCache();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(orignal, maxWidth, maxHeight, false);
		rootView.setDrawingCacheEnabled(false);
		return scaledBitmap;
	}
}
