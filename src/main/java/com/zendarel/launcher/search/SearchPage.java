/*
 * A full-screen search panel that slides in over the launcher on top of a blurred mix of wallpaper
 * and screenshot. One slide value drives it: handleDrag turns that value into the view's alpha,
 * its scroll offset and the background's alpha. beginDrag or showSearchPageFromOuter prepares the
 * panel hidden and offset, flingDrag animates it open, and hideSearchPage animates it closed and
 * hides the parent frame. Typed text goes, trimmed, to the LoadSearchData singleton, which feeds
 * the RecyclerView's adapter. With empty input, a grid of suggestion cells shows recently used
 * apps or fallback titles. mTransY, mShowSearchView, mBlurBackDrawable and mScreenShot are shared
 * by the drag methods and the animator callbacks.
 */
package com.zendarel.launcher.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.enrique.stackblur.NativeStackBlur;
import com.zendarel.launcher.DeviceProfile;
import com.zendarel.launcher.InsettableFrameLayout;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.leftscreen.AppInstallInterface;
import com.zendarel.launcher.leftscreen.UsedAppManager;
import com.zendarel.launcher.jimeisetting.JiMeiSettingActivity;
import com.zendarel.launcher.theme.ui.activity.ThemeMainActivity;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Expects its parent to be a FrameLayout, because several methods cast getParent() to one to
 * change its visibility and background; it also handles clicks for the cancel and delete controls.
 */
public class SearchPage extends InsettableFrameLayout implements View.OnClickListener {

    /**
     * While true, handleDrag logs on every call, which means every animation frame.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "SearchPage";
    /**
     * mBlurBackground holds the blurred wallpaper-plus-screenshot bitmap, and mBlurBackDrawable
     * wraps it as the parent's background. The drawable's alpha follows slide progress from 0 to
     * 255.
     */
    private Bitmap mBlurBackground = null;
    private Bitmap mScreenShot = null;
    private Bitmap mWallPaper = null;
    private BitmapDrawable mBlurBackDrawable = null;
    /**
     * The full slide distance in pixels: status bar height plus the search_title and search_view
     * dimensions. handleDrag and startSlideAnimation divide by it, so they assume it is positive.
     */
    private float mTransY = 0;
    /**
     * Set true by flingDrag and cleared by the hide paths. startSlideAnimation uses it to choose
     * its duration formula and its end action.
     */
    private boolean mShowSearchView = false;
    private LinearLayout mSearchPage, searchlin;
    private LinearLayout mSearchResultLayout;
    private LinearLayout mSearchResultDefault;
    private GridView mSearchGridView;
    private EditText mSearchInput;
    private ImageView mSearchDelete;
    private TextView mSearchCancel;
    private RecyclerView mSearchList;
    private SearchAdapter mSearchAdapter;
    private InputMethodManager mInputMethodManager;
    /**
     * Fallback suggestion titles from the search_suggests array; their count fixes how many cells
     * the grid has.
     */
    private String[] mTitleString;
    private int mSuggestIconSize;
    private AppInstallInterface mInstallListener;
    /**
     * Guards hideSearchPage so that repeated calls during a dismissal do not start a second
     * animator; the dismiss animation's end resets it.
     */
    private boolean mDismissAnimationStart = false;

    /**
     * Duration in milliseconds for the full mTransY distance; slide animations use a share of it
     * in proportion to the distance left.
     */
    private static final int RESUME_ANIMATION_DURATION = 400;
    private Launcher mLauncher;
    private HashMap<String, List<Object>> mSearchData = new HashMap<String, List<Object>>();

    /**
     * initView runs here, before onFinishInflate, so the inflated search_page layout is already a
     * child when onFinishInflate looks its views up by id.
     */
    public SearchPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = LauncherAppState.getInstance().getLauncher();

        initView();
    }

    /**
     * Redraws only the suggestion grid; the search result list is updated through LoadSearchData.
     */
    private void refreshAdapter() {
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * On every reported install success, whatever the package or the added flag, the grid is
     * redrawn, because recent-app cells may change.
     */
    private void initAppInstallListener() {
        mInstallListener = new AppInstallInterface() {
            @Override
            public void onSuccess(String packageName, boolean added) {
                refreshAdapter();
            }
        };
        mLauncher.setAppInstallInterface_searchpage(mInstallListener);
    }

    private void initView() {
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mSuggestIconSize = LauncherAppState.getInstance().getLauncher().getDeviceProfile().iconSizePx;
        // The layout is inflated without a parent and then added to fill this frame.
        mSearchPage = (LinearLayout) View.inflate(getContext(), R.layout.search_page, null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        addView(mSearchPage, lp);
        mTitleString = LauncherAppState.getInstance().getContext()
                .getResources().getStringArray(R.array.search_suggests);
        initAppInstallListener();
    }

    /**
     * The view lookups and adapter setup need the search_page children added by the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchlin = (LinearLayout) findViewById(R.id.search_lin);
        mSearchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchResultDefault = (LinearLayout) findViewById(R.id.search_result_default);
        mSearchGridView = (GridView) findViewById(R.id.search_result_gridview);
        mSearchList = (RecyclerView) findViewById(R.id.search_result_listview);
        mSearchInput = (EditText) findViewById(R.id.search_input);
        mSearchInput.requestFocus();
        mSearchCancel = (TextView) findViewById(R.id.search_cancel);
        mSearchCancel.setOnClickListener(this);
        mSearchDelete = (ImageView) findViewById(R.id.search_iv_delete);
        mSearchDelete.setOnClickListener(this);
        // Must run before any drag, because every slide calculation reads mTransY; it uses the
        // launcher window's visible frame for the status bar height.
        initSearchPageTransPotionY();

        mSearchAdapter = new SearchAdapter();
        // This adapter is also given to the LoadSearchData singleton, so search results reach the
        // list through it.
        final SearchResultAdapter mSearchListAdapter = new SearchResultAdapter(this);
        mSearchList.setLayoutManager(new LinearLayoutManager(getContext(),  LinearLayoutManager.VERTICAL, false));
        mSearchGridView.setAdapter(mSearchAdapter);
        mSearchList.setAdapter(mSearchListAdapter);
        // Any change in scroll state, including the start of a drag, hides the soft keyboard.
        mSearchList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Utilities.hideSoftInput(mInputMethodManager, mSearchInput);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        LoadSearchData.getInstance().setAdapter(mSearchListAdapter);
        mSearchInput.addTextChangedListener(new TextWatcher() {

            // TextWatcher calls before, on and after in that order for each edit. Here the default
            // panel is hidden and non-blank trimmed text is searched; for example, "  ab "
            // searches "ab" and "   " searches nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mSearchResultDefault.setVisibility(View.GONE);
                String seachContent = String.valueOf(mSearchInput.getText())
                        .trim();
                if (!TextUtils.isEmpty(seachContent)) {
                    LoadSearchData.getInstance().search(seachContent);
                    // The reported value is the time from beforeTextChanged to the return of
                    // search(), cast to int, sent with the query text.
                    mEndSearchTime = System.currentTimeMillis();
                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put("search_words_and_time", seachContent);
                    MobclickAgent.onEventValue(getContext(), "search_time", m, (int) (mEndSearchTime - mStartSearchTime));
                }
            }

            // Shows the result layout on every edit, deletions included. afterTextChanged undoes
            // this when the trimmed text ends up empty, and also records the start time for the
            // timing event.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                mSearchResultLayout.setVisibility(View.VISIBLE);
                mStartSearchTime = System.currentTimeMillis();

            }

            @Override
            public void afterTextChanged(Editable s) {
                String seachContent = String.valueOf(mSearchInput.getText())
                        .trim();
                if (TextUtils.isEmpty(seachContent)) {
                    mSearchResultLayout.setVisibility(View.GONE);
                    mSearchResultDefault.setVisibility(View.VISIBLE);
                }
            }
        });
        // Fires for fallback cells, whose TextView is made non-clickable. Cells showing a recent
        // app handle their own click on the TextView. Positions 0 to 3 open system settings,
        // wallpaper, theme and desktop settings.
        mSearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden at once, without animation, before any activity starts.
                hideSearchPageWithoutEffect();
                HashMap<String, String> m = new HashMap<String, String>();
                switch (position) {
                    case 0:
                        m.put("type", "setting");
                        getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                        break;
                    case 1:
                        Intent intent=new Intent(getContext(),ThemeMainActivity.class);
                        intent.putExtra("MenuChoice", "wallpaper");
                        m.put("type", "wallpaper");
                        getContext().startActivity(intent);
                        break;
                    case 2:
                        Intent intent1=new Intent(getContext(),ThemeMainActivity.class);
                        intent1.putExtra("MenuChoice", "theme");
                        m.put("type", "theme");
                        getContext().startActivity(intent1);
                        break;
                    case 3:
                        m.put("type", "deskSetting");
                        getContext().startActivity(new Intent(getContext(), JiMeiSettingActivity.class));
                        break;
                }
                // Logged after the switch; for a position outside 0 to 3 the map stays empty.
                MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
            }
        });
    }

    public String getKeyWords() {
        return mSearchInput.getText().toString().trim();
    }

    /**
     * For example, a 72 px status bar with a 48 px title and a 120 px search view gives mTransY =
     * 240.
     */
    private void initSearchPageTransPotionY() {
        Rect frame = new Rect();
        mLauncher.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        mTransY = statusBarHeight +
                mLauncher.getResources().getDimensionPixelSize(R.dimen.search_title) +
                mLauncher.getResources().getDimensionPixelSize(R.dimen.search_view);
    }

    public float getSearchPageDefaultTransY() {
        return mTransY;
    }

    /**
     * Delete clears the input, which makes the text watcher show the default panel again; cancel
     * logs the event and then runs the animated hide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                HashMap<String, String> m = new HashMap<String, String>();
                m.put("type", "cancel");
                MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_hide", m);
                hideSearchPage();
                break;
            case R.id.search_iv_delete:
                MobclickAgent.onEvent(mLauncher, "search_category", "search_delete");
                mSearchInput.setText("");
                break;
        }
    }

    /**
     * Preparation happens only when the panel is not on screen, so drags that start while it is
     * visible skip the blur and reset.
     */
    public void beginDrag() {
        if (!isShown()) {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("type", "slide");
            MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_show", m);
            beginDragPre();
        }
    }

    /**
     * Written by the text watcher: start in beforeTextChanged, end after a search is dispatched.
     */
    private long mStartSearchTime = 0;
    private long mEndSearchTime = 0;

    /**
     * Leaves the panel in the state handleDrag gives for a slide value of 0: visible but fully
     * transparent and scrolled by mTransY. A blur failure is reported and ignored, so the panel
     * still opens.
     */
    private void beginDragPre() {
        try {
            blurBackground(20);
        } catch (Exception e) {
            MobclickAgent.reportError(mLauncher, e);
        }
        Utilities.hideSoftInput(mInputMethodManager, mSearchInput);
        // Apps launched since the last opening change the recent-app cells.
        refreshAdapter();
        ((FrameLayout) getParent()).setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        setAlpha(0.0f);
        scrollTo(0, (int) mTransY);

    }

    /**
     * Opens the panel from a partial slide of totalDelta pixels. For example, with mTransY 240 and
     * totalDelta 120 it animates 120 to 240 over (120/240)*400 = 200 ms. At or beyond mTransY no
     * animation runs, so showSearchPage is not called from its end.
     */
    public void flingDrag(int totalDelta) {
        mShowSearchView = true;
        Utilities.showSoftInput(mInputMethodManager, mSearchInput);
        if (totalDelta < mTransY) {
            startSlideAnimation(totalDelta, mTransY);
        }

        // When the panel is on screen it becomes fully opaque at once; frames from the slide
        // animation then set alpha again through handleDrag.
        if (mSearchPage.isShown()) {

            if (mBlurBackDrawable != null) {
                mBlurBackDrawable.setAlpha(255);
            }
            setAlpha(1.0f);

        }

    }

    /**
     * Hides the parent at once, without animation. Unlike the animated hide, it leaves the scroll
     * offset, the alpha and the screenshot as they are.
     */
    public void hideSearchPageWithoutEffect() {
        mShowSearchView = false;
        Utilities.hideSoftInput(mInputMethodManager, mSearchInput);
        ((FrameLayout) getParent()).setVisibility(View.GONE);
    }

    /**
     * Opening by click runs the same preparation as a drag, then flings from 0, which uses the
     * full 400 ms.
     */
    public void showSearchPageFromOuter() {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("type", "click");
        MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_show", m);
        beginDragPre();
        flingDrag(0);
    }

    /**
     * Both branches make the parent visible; only an empty input shows the default suggestion
     * panel.
     */
    private void showSearchPage() {
        if (TextUtils.isEmpty(mSearchInput.getText())) {
            mSearchResultDefault.setVisibility(View.VISIBLE);
            ((FrameLayout) getParent()).setVisibility(View.VISIBLE);
        } else {
            mSearchResultDefault.setVisibility(View.GONE);
            ((FrameLayout) getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShown is false if this view or any ancestor is not visible, so a panel that is already
     * hidden is left alone.
     */
    public void hideSearchPage() {
        if (!mDismissAnimationStart && isShown()) {
            Utilities.hideSoftInput(mInputMethodManager, mSearchInput);
            mDismissAnimationStart = true;
            startDismissAnimation();
        }
    }

    /**
     * Captures the decor view at a reduced size; for example, a 1080x1920 window with scale 4
     * gives a 270x480 bitmap. The drawing cache is enabled only around the capture.
     */
    private Bitmap takeScreenshot(int scale) {
        final View rootView = mLauncher.getWindow().getDecorView().getRootView();
        int height = rootView.getHeight();
        int width = rootView.getWidth();

        rootView.setDrawingCacheEnabled(true);
        Bitmap screenshot = ThumbnailUtils.extractThumbnail(rootView.getDrawingCache(), width / scale, height / scale, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        rootView.setDrawingCacheEnabled(false);

        return screenshot;
    }

    /**
     * With no wallpaper bitmap, the parent gets a translucent dark colour and no blur drawable is
     * made. Otherwise the screenshot is composited onto the wallpaper, which is blurred and
     * darkened into a drawable that starts at alpha 0.
     */
    public void blurBackground(int radius) {
        mScreenShot = takeScreenshot(4);
        mWallPaper = mLauncher.getWallpaperBitmap(4);

        if (mWallPaper == null) {
            ((FrameLayout) getParent()).setBackgroundColor(Color.parseColor("#e0000000"));
        } else {
            // Drawing through Canvas(Bitmap) needs the wallpaper bitmap to be mutable; both layers
            // are at quarter scale and drawn from the top-left corner.
            Canvas canvas = new Canvas(mWallPaper);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(mWallPaper, 0f, 0f, paint);
            canvas.drawBitmap(mScreenShot, 0f, 0f, paint);

            mBlurBackground = NativeStackBlur.process(mWallPaper, radius);
            mBlurBackDrawable = new BitmapDrawable(getResources(), mBlurBackground);
            mBlurBackDrawable.setAlpha(0);
            // Multiplying by grey darkens the blurred image so the panel's content stays readable
            // over it.
            mBlurBackDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

            ((FrameLayout) getParent()).setBackground(mBlurBackDrawable);
        }

    }

    /**
     * Opening lasts (mTransY - from)/mTransY of 400 ms; closing lasts from/mTransY of it. For
     * example, closing from 60 with mTransY 240 takes 100 ms, and a negative result is clamped to
     * 0 ms.
     */
    public void startSlideAnimation(float from, float to) {
        float duration = 0;
        if (mShowSearchView) {
            duration = ((mTransY - from) * 1.0f / mTransY) * RESUME_ANIMATION_DURATION;
        } else {
            duration = (from * 1.0f / mTransY) * RESUME_ANIMATION_DURATION;
        }
        // A plain float animator; each frame passes its value to handleDrag as the slide size.
        ValueAnimator animator = ObjectAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transY = (Float) animation.getAnimatedValue();
                handleDrag((int) transY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mShowSearchView) {
                    showSearchPage();
                } else {
                    ((FrameLayout) getParent()).setVisibility(View.INVISIBLE);
                    if (mScreenShot != null) {
                        mScreenShot.recycle();
                        mScreenShot = null;
                    }
                }
            }
        });
        animator.setDuration(duration < 0 ? 0 : (long) duration);
        animator.start();
    }

    /**
     * Always animates from mTransY down to 0 over the full 400 ms, whatever the current slide
     * position.
     */
    public void startDismissAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(mTransY, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transY = (Float) animation.getAnimatedValue();
                handleDrag((int) transY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mScreenShot != null) {
                    mScreenShot.recycle();
                    mScreenShot = null;
                }
                ((FrameLayout) getParent()).setVisibility(View.GONE);
                mShowSearchView = false;
                mDismissAnimationStart = false;

            }
        });
        animator.setDuration(RESUME_ANIMATION_DURATION);
        animator.start();
    }

    /**
     * Slide sizes from 0 to mTransY map in a straight line. With mTransY 240, a slideSize of 60
     * gives alpha 0.25, background alpha 63 and scroll 180. Above mTransY the result is alpha 1
     * and scroll 0; below 0 it is alpha 0 and scroll -mTransY.
     */
    public void handleDrag(int slideSize) {
        float aplpha = 0.0f;
        int tranY = 0;
        if (slideSize > mTransY) {
            aplpha = 1.0f;
            tranY = 0;
        } else if (slideSize < 0) {
            aplpha = 0.0f;
            tranY = -(int) mTransY;
        } else {
            aplpha = (slideSize * 1.0f) / (mTransY);
            tranY = (int) (mTransY - slideSize);
        }

        if (mBlurBackDrawable != null) {
            int backgroundAplpha = (int) (255 * aplpha);
            mBlurBackDrawable.setAlpha(backgroundAplpha);
        }
        if (DEBUG)
            Log.d(TAG, "slideSize:" + slideSize + " aplpha:" + aplpha + " tranY:" + tranY);

        setAlpha(aplpha);
        // Scrolling is skipped when tranY equals mTransY, which is the slideSize 0 case, so the
        // offset set in beginDragPre stays.
        if (tranY < mTransY) {
            scrollTo(0, tranY);
        }

    }

    private static final String[] DRABLE_NAME = {
            "phone",
            "contacts",
            "message",
            "browser",
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Cached in each cell's tag so that recycled cells skip the findViewById call.
     */
    static class ViewHolder {
        public TextView suggestItem;

        public ViewHolder(View view) {
            suggestItem = (TextView) view.findViewById(R.id.search_suggest_item);
        }
    }

    /**
     * The cell count always equals the number of fallback titles; a cell shows a recent app only
     * when the used-app list reaches that position.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTitleString.length;
        }

        @Override
        public Object getItem(int position) {
            return mTitleString[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.search_suggest_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Read again on every getView call. For example, with 2 used apps and 4 titles, cells
            // 0 and 1 show apps and cells 2 and 3 show titles.
            final List<String> usedapp = UsedAppManager.getInstance().getTaskList();
            if (!OtherUtils.isEmpty(usedapp) && usedapp.size() > position) {
                PackageManager pm = getContext().getPackageManager();
                Drawable drawable = UsedAppManager.getInstance().getAppIcon(pm, usedapp.get(position));
                DeviceProfile profile = LauncherAppState.getInstance().getLauncher().getDeviceProfile();
                // Bounds must be set by hand because setCompoundDrawables uses the drawable's own
                // bounds rather than its intrinsic size.
                if (drawable != null)
                    drawable.setBounds(0, 0, profile.iconSizePx, profile.iconSizePx);
                holder.suggestItem.setCompoundDrawables(null, drawable, null, null);
                holder.suggestItem.setText(UsedAppManager.getInstance().getAppTitle(pm, usedapp.get(position)));
                // The listener captures this list and position; it launches the package's launch
                // intent and does nothing when the package has none.
                holder.suggestItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(usedapp.get(position));
                        if (intent != null)
                            getContext().startActivity(intent);
                    }
                });
            } else {
                // Every property is reset because the recycled view may last have shown an app
                // cell with an icon and a click listener.
                holder.suggestItem.setCompoundDrawables(null, null, null, null);
                holder.suggestItem.setText(mTitleString[position]);
                holder.suggestItem.setOnClickListener(null);
                holder.suggestItem.setClickable(false);
            }
            return convertView;
        }
    }
}
