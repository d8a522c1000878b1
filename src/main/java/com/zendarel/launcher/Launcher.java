package com.zendarel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zendarel.launcher.LauncherSettings.Favorites;
import com.zendarel.launcher.leftscreen.AppInstallInterface;
import com.zendarel.launcher.search.SearchPage;
import com.zendarel.launcher.theme.ThemeManager;

import java.util.ArrayList;

/**
 * The home screen: pages of app icons, folders and widgets above a hotseat.
 */
public class Launcher extends FragmentActivity implements View.OnClickListener {
    /** The network state given to {@link ChekWifi}: mobile data; 0 is another connection. */
    public static final int PHONE = 1;

    /** Told when the network connection changes. */
    public interface ChekWifi {
        void setWifiState(int state);
    }

    /** Every bound folder icon. */
    public ArrayList<FolderIcon> folderIcons = new ArrayList<FolderIcon>();

    private LauncherAppState mApp;
    private LauncherModel mModel;
    private DeviceProfile mDeviceProfile;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private CellLayout mHotseat;
    private final ArrayList<ChekWifi> mChekWifis = new ArrayList<ChekWifi>();

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int state = info.getType() == ConnectivityManager.TYPE_MOBILE ? PHONE : 0;
                for (ChekWifi chekWifi : new ArrayList<ChekWifi>(mChekWifis)) {
                    chekWifi.setWifiState(state);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = LauncherAppState.getInstanceSafely(this);
        mApp.setLauncher(this);
        mModel = mApp.getModel();
        mDeviceProfile = new DeviceProfile(this);

        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mWorkspace.setup(this);
        mHotseat = (CellLayout) findViewById(R.id.hotseat);
        mHotseat.getLayoutParams().height = mDeviceProfile.hotseatHeightPx;
        mHotseat.setGridSize(mDeviceProfile.numColumns, 1);

        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addDataScheme("package");
        registerReceiver(mModel, packages);

        mModel.startLoader();
        mApp.getThemeManager().setLauncher(this);
        ThemeManager.applyTheme(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getSearchPage().hideSearchPageWithoutEffect();
        closeFolder();
        ThemeManager.applyTheme(intent);
    }

    @Override
    public void onBackPressed() {
        if (getSearchPage().isShown()) {
            getSearchPage().hideSearchPage();
            return;
        }
        closeFolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mConnectivityReceiver);
        unregisterReceiver(mModel);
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
        closeFolder();
        mWorkspace.removeAllViews();
        mHotseat.removeAllViews();
        folderIcons.clear();
        mWorkspace.ensureScreen(0);
        for (ItemInfo item : items) {
            View view = createItemView(item);
            if (view != null) {
                mWorkspace.addInScreenFromBind(view, item.container, item.screenId, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            }
        }
    }

    /** The view of an item: an icon, a folder icon; null for what has no view yet. */
    View createItemView(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            BubbleTextView icon = new BubbleTextView(this);
            icon.applyFromShortcutInfo((ShortcutInfo) item);
            icon.setOnClickListener(this);
            return icon;
        } else if (item instanceof FolderInfo) {
            FolderIcon icon = FolderIcon.fromInfo(this, (FolderInfo) item);
            folderIcons.add(icon);
            return icon;
        }
        return null;
    }

    /** Places the item in the first free cell of the pages, adding a page when all are full. */
    void findFreeCell(ItemInfo item) {
        int[] cell = new int[2];
        int screen = 0;
        while (!mWorkspace.ensureScreen(screen).findCellForSpan(cell, item.spanX, item.spanY)) {
            screen++;
        }
        item.container = Favorites.CONTAINER_DESKTOP;
        item.screenId = screen;
        item.cellX = cell[0];
        item.cellY = cell[1];
    }

    void onPackageChanged(String packageName, boolean added) {
        if (mSearchInstallListener != null) {
            mSearchInstallListener.onSuccess(packageName, added);
        }
        if (!added) {
            mApp.getThemeManager().checkThemeChange();
        }
    }

    void onPageChanged(int page) {
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            Utilities.startActivitySafely(this, ((ShortcutInfo) tag).intent);
        } else if (tag instanceof FolderInfo) {
            openFolder((FolderIcon) v);
        }
    }

    public void openFolder(FolderIcon folderIcon) {
        closeFolder();
        Folder folder = folderIcon.getFolder();
        mDragLayer.addView(folder, folder.makeLayoutParams());
    }

    public void closeFolder() {
        Folder folder = mWorkspace == null ? null : mWorkspace.getOpenFolder();
        if (folder != null) {
            ((ViewGroup) folder.getParent()).removeView(folder);
        }
    }

    public SearchPage getSearchPage() {
        return (SearchPage) findViewById(R.id.search_page);
    }

    private AppInstallInterface mSearchInstallListener;

    /** The search page's listener, told of every app installed or removed. */
    public void setAppInstallInterface_searchpage(AppInstallInterface listener) {
        mSearchInstallListener = listener;
    }
}
