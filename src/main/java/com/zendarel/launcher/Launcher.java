/*
 * Runs the home screen. onCreate finds the views, registers the connectivity and package receivers
 * and starts the model's loader. Binding goes through bindWorkspace, which clears the pages, the
 * hotseat and folderIcons, rebuilds a view for each item through createItemView and then fetches
 * the pushed ads. Taps are dispatched by the tapped view's tag. A long-press either starts a drag
 * or opens the launcher menu. Back and new intents close the open panels in a fixed order. The
 * other methods use fields set in onCreate, so they assume it has run.
 */
package com.zendarel.launcher;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.zendarel.launcher.LauncherSettings.Favorites;
import com.zendarel.launcher.adutils.AdDownloadManager;
import com.zendarel.launcher.adutils.AdIcon;
import com.zendarel.launcher.adutils.AdInfo;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.allapps.AllAppsContainerView;
import com.zendarel.launcher.base.LauncherBlurBackground;
import com.zendarel.launcher.base.LauncherContextMenu;
import com.zendarel.launcher.base.LauncherContextMenuContainer;
import com.zendarel.launcher.base.LauncherMenu;
import com.zendarel.launcher.base.LoadingGuideAnimation;
import com.zendarel.launcher.jimeiwidget.DataTimeWidget;
import com.zendarel.launcher.jimeiwidget.SearchWidget;
import com.zendarel.launcher.jimeiwidget.jimeiwitcher.MyTubiao;
import com.zendarel.launcher.leftscreen.AppInstallInterface;
import com.zendarel.launcher.leftscreen.NewsFragment;
import com.zendarel.launcher.leftscreen.UsedAppManager;
import com.zendarel.launcher.search.SearchPage;
import com.zendarel.launcher.theme.ThemeManager;
import com.zendarel.launcher.util.CheckUpdateUtils;
import com.zendarel.launcher.util.FontManager;
import com.zendarel.launcher.util.SetDefaultGuideUtil;
import com.zendarel.launcher.widget.WidgetsContainerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen: pages of app icons, folders and widgets above a hotseat.
 */
public class Launcher extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener {
    /** The network state given to {@link ChekWifi}: mobile data; 0 is another connection. */
    public static final int PHONE = 1;

    /** Told when the network connection changes. */
    public interface ChekWifi {
        /**
         * Called only while a network is connected, with PHONE for mobile data or 0 for any other
         * type; a disconnect calls nothing.
         */
        void setWifiState(int state);
    }

    /** The launcher's own widgets, found by their labels. */
    public static final List<CustomAppWidget> CUSTOM_WIDGETS = Arrays.<CustomAppWidget>asList(new DataTimeWidget(),
            new SearchWidget());
    public static final List<CustomShortcut> CUSTOM_SHORTCUTS = Arrays.<CustomShortcut>asList(new MyTubiao());
    /**
     * When onNewIntent receives this action, all apps opens after everything else has been closed.
     */
    private static final String ACTION_SHOW_ALL_APPS = "com.abclauncher.showallapps";
    /**
     * Used as the blur background's duration both when a folder opens and when it closes.
     */
    private static final int FOLDER_BLUR_DURATION = 300;

    /** Every bound folder icon. */
    public ArrayList<FolderIcon> folderIcons = new ArrayList<FolderIcon>();

    private LauncherAppState mApp;
    private LauncherModel mModel;
    private DeviceProfile mDeviceProfile;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private CellLayout mHotseat;
    private DragController mDragController;
    private LauncherContextMenuContainer mLcmContainer;
    private LauncherContextMenu mLauncherContextMenu;
    private LauncherMenu mLauncherMenu;
    private LauncherBlurBackground mBlurBackground;
    private AllAppsContainerView mAppsView;
    private WidgetsContainerView mWidgetsView;
    /**
     * onLongClick sets this to true on a page's empty space; other code reads or resets it through
     * isOnLongClick and setIsOnLongClick.
     */
    private boolean mIsOnLongClick;
    /**
     * setChekWifi appends to this list, so a listener added twice is told twice.
     */
    private final ArrayList<ChekWifi> mChekWifis = new ArrayList<ChekWifi>();
    /**
     * Both install listeners stay null until their setters run; onPackageChanged skips a null one.
     */
    private AppInstallInterface mNewsInstallListener;
    private AppInstallInterface mSearchInstallListener;

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, or one that is not connected, no listener is called.
            if (info != null && info.isConnected()) {
                int state = info.getType() == ConnectivityManager.TYPE_MOBILE ? PHONE : 0;
                // Iterates a copy, so a listener that registers another during the callback does
                // not break the loop.
                for (ChekWifi chekWifi : new ArrayList<ChekWifi>(mChekWifis)) {
                    chekWifi.setWifiState(state);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First run means no favorites database file exists yet; it decides below whether the
        // loading guide is shown full screen.
        boolean firstRun = !getDatabasePath(LauncherProvider.DATABASE_NAME).exists();
        mApp = LauncherAppState.getInstanceSafely(this);
        // LauncherAppState.setLauncher also passes this activity to the model, so the model's
        // binds reach it.
        mApp.setLauncher(this);
        mModel = mApp.getModel();
        // Made before the views because the hotseat height below and FolderIcon.updatePreview read
        // it.
        mDeviceProfile = new DeviceProfile(this);
        mDragController = new DragController(this);

        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mWorkspace.setup(this);
        mHotseat = (CellLayout) findViewById(R.id.hotseat);
        mHotseat.getLayoutParams().height = mDeviceProfile.hotseatHeightPx;
        // The hotseat is a single row with as many cells as a page has columns.
        mHotseat.setGridSize(mDeviceProfile.numColumns, 1);
        mDragLayer.setup(mDragController);
        mBlurBackground = (LauncherBlurBackground) findViewById(R.id.blur_background);
        mAppsView = (AllAppsContainerView) findViewById(R.id.apps_view);
        mWidgetsView = (WidgetsContainerView) findViewById(R.id.widgets_view);
        mLauncherMenu = (LauncherMenu) findViewById(R.id.launcher_menu);
        mLauncherMenu.setLauncher(this);
        mLcmContainer = (LauncherContextMenuContainer) findViewById(R.id.lcm_container);
        // Inflated with no parent, so it is not in the view tree yet; it is registered to hear
        // about drags.
        mLauncherContextMenu = (LauncherContextMenu) getLayoutInflater().inflate(R.layout.launcher_context_menu, null);
        mDragController.addDragListener(mLauncherContextMenu);
        if (firstRun) {
            LoadingGuideAnimation loading = (LoadingGuideAnimation) findViewById(R.id.loading_guide);
            loading.setVisibility(View.VISIBLE);
            loading.setLauncher(this);
            toggleFullscreen(true);
        }

        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, and a filter without this scheme would not
        // match them.
        packages.addDataScheme("package");
        registerReceiver(mModel, packages);

        getSupportFragmentManager().beginTransaction().add(R.id.left_screen, new NewsFragment()).commit();
        mModel.startLoader();
        FontManager.hiFontApply(this);
        mApp.getThemeManager().setLauncher(this);
        // The intent that started the launcher may carry a theme to apply; onNewIntent does the
        // same for later intents.
        ThemeManager.applyTheme(getIntent());
        CheckUpdateUtils.getInstance(this).checkUpdate();
    }

    /** Home (or an intent sent to the launcher): closes what is open, then acts on the intent. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see this one.
        setIntent(intent);
        getSearchPage().hideSearchPageWithoutEffect();
        hideLauncherContextMenu();
        mLauncherMenu.showMenu(false, false);
        mAppsView.setVisibility(View.GONE);
        showWidgetsView(false);
        closeFolder();
        // All apps opens only after the search page, the menus, the widgets panel and any folder
        // have been closed above.
        if (ACTION_SHOW_ALL_APPS.equals(intent.getAction())) {
            onClickAllAppsButton(null);
        }
        FontManager.hiFontApply(this);
        ThemeManager.applyTheme(intent);
    }

    /** Back closes the topmost open part. */
    @Override
    public void onBackPressed() {
        // Each press closes only the topmost open part, in this order; with nothing open,
        // closeFolder does nothing.
        SearchPage searchPage = getSearchPage();
        if (searchPage.isShown()) {
            searchPage.hideSearchPage();
        } else if (mLcmContainer.getVisibility() == View.VISIBLE) {
            hideLauncherContextMenu();
        } else if (mLauncherMenu.getVisibility() == View.VISIBLE) {
            mLauncherMenu.showMenu(false, true);
        } else if (isAllAppsVisible()) {
            mAppsView.setVisibility(View.GONE);
        } else if (isWidgetsViewVisible()) {
            showWidgetsView(false);
        } else {
            closeFolder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mConnectivityReceiver);
        unregisterReceiver(mModel);
        // A newer Launcher may already have registered itself; clearing it then would detach the
        // model from that launcher.
        if (mApp.getLauncher() == this) {
            mApp.setLauncher(null);
        }
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public CellLayout getHotseat() {
        return mHotseat;
    }

    /** The hotseat for -101, page screenId for -100; null for a folder. */
    public CellLayout getCellLayout(long container, long screenId) {
        if (container == Favorites.CONTAINER_HOTSEAT) {
            return mHotseat;
        }
        return container == Favorites.CONTAINER_DESKTOP ? mWorkspace.getScreenWithId(screenId) : null;
    }

    /** Keeps the listener; every one kept is told of network changes. */
    public void setChekWifi(ChekWifi chekWifi) {
        mChekWifis.add(chekWifi);
    }

    /** Shows the loaded items, replacing what was bound before. */
    void bindWorkspace(ArrayList<ItemInfo> items) {
        // The open folder belongs to an icon that is about to be removed, so it is closed first.
        closeFolder();
        mWorkspace.removeViews(0, mWorkspace.getPageCount());
        mHotseat.removeAllViews();
        // createItemView adds each folder icon again, so the list matches the new views.
        folderIcons.clear();
        // Page 0 exists even when there are no items.
        mWorkspace.ensureScreen(0);
        for (ItemInfo item : items) {
            bindItem(item);
        }
        // Ads are fetched again only after all saved items have been placed.
        bindAds();
    }

    /** Puts the item's view (if it has one) in its cell. */
    private void bindItem(ItemInfo item) {
        // An item whose view is null is skipped and gets no cell.
        View view = createItemView(item);
        if (view != null) {
            mWorkspace.addInScreenFromBind(view, item.container, item.screenId, item.cellX, item.cellY,
                    item.spanX, item.spanY);
        }
    }

    /** The view of an item: an icon, a folder icon; null for what has no view yet. */
    View createItemView(ItemInfo item) {
        // The type checks below choose the view; a type that matches none of them yields null.
        if (item instanceof ShortcutInfo) {
            BubbleTextView icon = new BubbleTextView(this);
            icon.applyFromShortcutInfo((ShortcutInfo) item);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            return icon;
        } else if (item instanceof FolderInfo) {
            FolderIcon icon = FolderIcon.fromInfo(this, (FolderInfo) item);
            // fromInfo already routes this icon's taps to the Launcher; only long-press is added
            // here. Each call also adds the icon to folderIcons.
            icon.setOnLongClickListener(this);
            folderIcons.add(icon);
            return icon;
        } else if (item instanceof LauncherAppWidgetInfo) {
            for (CustomAppWidget widget : CUSTOM_WIDGETS) {
                // The first custom widget whose label equals the item's customWidget wins. A null
                // or unknown customWidget matches nothing and falls through to null.
                if (widget.getLabel().equals(((LauncherAppWidgetInfo) item).customWidget)) {
                    View view = getLayoutInflater().inflate(widget.getWidgetLayout(), null);
                    view.setTag(item);
                    view.setOnLongClickListener(this);
                    return view;
                }
            }
        } else if (item instanceof AdInfo) {
            // The ad supplies its own view; no listeners are set here.
            return ((AdInfo) item).getAdIcon();
        }
        return null;
    }

    /** Places the item in the first free cell of the pages, adding a page when all are full. */
    void findFreeCell(ItemInfo item) {
        int[] cell = new int[2];
        int screen = 0;
        // Tries pages from 0 upward; for example, with pages 0 and 1 full and space on page 2, the
        // item lands on page 2. The loop stops only when a page has room.
        while (!mWorkspace.ensureScreen(screen).findCellForSpan(cell, item.spanX, item.spanY)) {
            screen++;
        }
        // Any container the item had before, such as a folder or the hotseat, is replaced by the
        // desktop.
        item.container = Favorites.CONTAINER_DESKTOP;
        item.screenId = screen;
        item.cellX = cell[0];
        item.cellY = cell[1];
    }

    void onPackageChanged(String packageName, boolean added) {
        if (mSearchInstallListener != null) {
            // The search page hears first, then the installed-ad record or theme check runs, then
            // the left screen.
            mSearchInstallListener.onSuccess(packageName, added);
        }
        if (added) {
            // On install the package is recorded for the ads; on removal the theme manager checks
            // the current theme again.
            AdUtils.putAdPackageInstalled(this, packageName);
        } else {
            mApp.getThemeManager().checkThemeChange();
        }
        if (mNewsInstallListener != null) {
            mNewsInstallListener.onSuccess(packageName, added);
        }
    }

    void onPageChanged(int page) {
        SetDefaultGuideUtil.isNeedShowSetDefaultLauncherActivity(this, page);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            // Only a launch that succeeds is recorded as a used app.
            if (Utilities.startActivitySafely(this, ((ShortcutInfo) tag).intent)) {
                UsedAppManager.getInstance().saveTask(((ShortcutInfo) tag).packageName);
            }
        } else if (tag instanceof FolderInfo) {
            // fromInfo gives a FolderIcon its FolderInfo tag, so the cast holds for views built
            // there.
            openFolder((FolderIcon) v);
        } else if (tag instanceof AdInfo) {
            onClickAd((AdIcon) v, (AdInfo) tag);
        }
    }

    public void openFolder(FolderIcon folderIcon) {
        closeFolder();
        Folder folder = folderIcon.getFolder();
        // Inserted just above the blur background in the drag layer's children, so the blur sits
        // between the folder and what lies beneath.
        mDragLayer.addView(folder, mDragLayer.indexOfChild(mBlurBackground) + 1, folder.makeLayoutParams());
        mBlurBackground.show(true, FOLDER_BLUR_DURATION);
    }

    public void closeFolder() {
        // Does nothing if onCreate has not yet found the workspace or no folder is open.
        Folder folder = mWorkspace == null ? null : mWorkspace.getOpenFolder();
        if (folder != null) {
            ((ViewGroup) folder.getParent()).removeView(folder);
            mBlurBackground.show(false, FOLDER_BLUR_DURATION);
        }
    }

    /** A long-press on an item starts its drag; on a page's empty space it opens the launcher menu. */
    @Override
    public boolean onLongClick(View v) {
        // A CellLayout here is a page's empty space; any other view is an item, and its drag
        // starts.
        if (v instanceof CellLayout) {
            setIsOnLongClick(true);
            // The event's value tells a long-press apart from the menu key in onKeyUp.
            MobclickAgent.onEvent(this, "launcher_menu_show", "long_press");
            mLauncherMenu.toggle(true);
        } else {
            mWorkspace.startDrag(v);
        }
        // Always consumes the long-press, so no click follows it.
        return true;
    }

    public boolean isOnLongClick() {
        return mIsOnLongClick;
    }

    public void setIsOnLongClick(boolean isOnLongClick) {
        mIsOnLongClick = isOnLongClick;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public LauncherContextMenuContainer getLcmContainer() {
        return mLcmContainer;
    }

    public LauncherContextMenu getLauncherContextMenu() {
        return mLauncherContextMenu;
    }

    public void hideLauncherContextMenu() {
        // INVISIBLE keeps the menu's layout; onBackPressed treats only VISIBLE as open.
        mLcmContainer.setVisibility(View.INVISIBLE);
    }

    public LauncherMenu getLauncherMenu() {
        return mLauncherMenu;
    }

    /** A new mutable copy of the wallpaper at 1/scale of the screen, or null. */
    public Bitmap getWallpaperBitmap(int scale) {
        Drawable wallpaper;
        try {
            // If reading the wallpaper throws SecurityException, or there is no wallpaper, null is
            // returned.
            wallpaper = WallpaperManager.getInstance(this).getDrawable();
        } catch (SecurityException e) {
            return null;
        }
        if (wallpaper == null) {
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With scale 4 on a 1080 x 1920 screen the bitmap is 270 x 480, and the whole wallpaper is
        // drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels / scale, dm.heightPixels / scale, Bitmap.Config.ARGB_8888);
        wallpaper.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        wallpaper.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void toggleFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public WidgetsContainerView getWidgetsView() {
        return mWidgetsView;
    }

    /** Shows the widgets panel, fading in when animated, from its top when resetPageToZero. */
    public void pubshowWidgetsView(boolean animated, boolean resetPageToZero) {
        // The widgets_scroll child returns to its top-left.
        if (resetPageToZero) {
            mWidgetsView.findViewById(R.id.widgets_scroll).scrollTo(0, 0);
        }
        // When animated, the alpha starts at 0 and fades to 1; otherwise it starts at 1, and the
        // animation changes nothing.
        mWidgetsView.setAlpha(animated ? 0f : 1f);
        showWidgetsView(true);
        mWidgetsView.animate().alpha(1f);
    }

    public void showWidgetsView(boolean show) {
        mWidgetsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isWidgetsViewVisible() {
        return mWidgetsView.getVisibility() == View.VISIBLE;
    }

    /** Opens all apps, in place of the widgets panel that may have called it. */
    public void onClickAllAppsButton(View v) {
        // v is not read; onNewIntent calls this with null. The app list is taken from the model on
        // each call.
        showWidgetsView(false);
        mAppsView.setApps(mModel.getAllAppList().data);
        mAppsView.setVisibility(View.VISIBLE);
    }

    public boolean isAllAppsVisible() {
        return mAppsView.getVisibility() == View.VISIBLE;
    }

    /** Whether HOME resolves to this launcher. */
    public boolean isDefaultLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no default home chosen, the system's chooser resolves instead, so this returns
        // false.
        ResolveInfo info = getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && getPackageName().equals(info.activityInfo.packageName);
    }

    /** Puts the item on the first free cells of the pages, saves it there and shows it. */
    public void addItemToWorkspace(ItemInfo item) {
        // findFreeCell sets the item's container, page and cell before they are saved.
        findFreeCell(item);
        // NO_ID means the item has no saved row yet, so it is inserted; otherwise its existing row
        // gets the new position.
        if (item.id == ItemInfo.NO_ID) {
            LauncherModel.addItemToDatabase(item);
        } else {
            LauncherModel.updateItemInDatabase(this, item);
        }
        // The model's list of workspace items gains the item, as well as the view bound below.
        LauncherModel.sBgWorkspaceItems.add(item);
        bindItem(item);
        // Shows the page where the item landed.
        mWorkspace.snapToPage((int) item.screenId);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            MobclickAgent.onEvent(this, "launcher_menu_show", "key_menu");
            mLauncherMenu.toggle(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** The pages were bound anew: the pushed ads are fetched and placed again. */
    private void bindAds() {
        // The static ad lists are emptied before the fetch, so no ad from the previous bind
        // remains.
        AdUtils.adinfos.clear();
        AdUtils.adViews.clear();
        AdUtils.getPushInfo(this);
    }

    /** A tap on an ad downloads and installs its app; further taps wait until that ends. */
    private void onClickAd(AdIcon icon, AdInfo info) {
        // The flag is cleared before the download starts, which ignores repeated taps until it is
        // set again.
        if (info.isCanClick()) {
            info.setCanClick(false);
            AdDownloadManager.down(this, info, icon);
        }
    }

    /** The left screen's listener, told of every app installed or removed. */
    public void setAppInstallInterface_newsfragment(AppInstallInterface listener) {
        mNewsInstallListener = listener;
    }

    public SearchPage getSearchPage() {
        // Looked up each time it is called; no reference is kept.
        return (SearchPage) findViewById(R.id.search_page);
    }

    /** The search page's listener, told of every app installed or removed. */
    public void setAppInstallInterface_searchpage(AppInstallInterface listener) {
        mSearchInstallListener = listener;
    }
}
