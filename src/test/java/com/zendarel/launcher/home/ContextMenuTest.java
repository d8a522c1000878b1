/*
 * Tests the long-press context menu of home-screen items under Robolectric. A touch through the
 * window, held past the long-press timeout, opens it. The tests check which buttons show for apps,
 * folders and shortcuts, where the menu sits, and what each button does. Rename, folder release
 * and deletion are checked again after getModel().forceReload(), so they must survive a reload of
 * the model. longPressAndRelease and onPages are public and static so other tests can use them;
 * onPages reads the model's static list of workspace items.
 */
package com.zendarel.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarel.launcher.CellLayout;
import com.zendarel.launcher.FolderIcon;
import com.zendarel.launcher.FolderInfo;
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherModel;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.ShortcutInfo;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.allapps.CreateShortcutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {
    private Launcher launcher;

    @Before
    public void setUp() {
        Device.installApps();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // the first-run loading guide takes every touch until it hides
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Long-press then release without moving: the context menu opens. */
    public static void longPressAndRelease(View v) {
        // The hold is 100 ms past the system long-press timeout, so the long press fires before
        // the finger lifts.
        Wait.touch(v, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /**
     * A button counts as shown only when the menu's container is visible as well as the button
     * itself.
     */
    private boolean shown(int id) {
        return launcher.getLcmContainer().getVisibility() == View.VISIBLE
                && launcher.getLauncherContextMenu().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        launcher.getLauncherContextMenu().findViewById(id).performClick();
    }

    /**
     * Opens the rename dialog from the menu, types the title into the dialog's EditText and
     * confirms. Idling the looper lets the change reach the model and the views before the caller
     * checks them.
     */
    private void rename(String title) {
        click(R.id.btn_rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void appMenuOpensAtTheIconInfoAndUninstallAndRenameIsKeptAfterReload() {
        View icon = launcher.getHotseat().getChildAt(2);
        String pkg = ((ItemInfo) icon.getTag()).packageName;
        longPressAndRelease(icon);
        assertTrue(shown(R.id.btn_app_info) && shown(R.id.btn_rename) && shown(R.id.btn_uninstall));
        assertFalse(shown(R.id.btn_delete) || shown(R.id.btn_free));
        View menu = launcher.getLauncherContextMenu();
        // The menu is centred horizontally on the icon: the two midpoints, each found with integer
        // division, must be equal.
        assertEquals(icon.getLeft() + icon.getWidth() / 2, menu.getLeft() + menu.getWidth() / 2);
        // A hold of 0 makes a plain tap through the window rather than a long press.
        Wait.touch(menu.findViewById(R.id.btn_app_info), 0);
        Intent info = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(pkg, info.getData().getSchemeSpecificPart());
        // After an action the menu container is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, launcher.getLcmContainer().getVisibility());
        // A tap on another hotseat app must now launch it, so the hidden menu no longer takes
        // touches.
        View app = launcher.getHotseat().getChildAt(0);
        Wait.touch(app, 0);
        assertEquals(((ShortcutInfo) app.getTag()).intent.getComponent(), shadowOf(launcher).getNextStartedActivity().getComponent());

        longPressAndRelease(icon);
        click(R.id.btn_uninstall);
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(pkg, uninstall.getData().getSchemeSpecificPart());

        longPressAndRelease(icon);
        rename("我的应用");
        assertEquals("我的应用", ((TextView) icon).getText().toString());
        // forceReload rebuilds the views from stored data, so the new title must have been saved,
        // not only shown.
        launcher.getModel().forceReload();
        assertEquals("我的应用", ((TextView) launcher.getHotseat().getChildAt(2)).getText().toString());
    }

    @Test
    public void folderMenuRenamesAndReleasesTheFolder() {
        FolderIcon folderIcon = launcher.folderIcons.get(0);
        FolderInfo folder = folderIcon.getFolderInfo();
        longPressAndRelease(folderIcon);
        assertTrue(shown(R.id.btn_free) && shown(R.id.btn_rename));
        assertFalse(shown(R.id.btn_app_info) || shown(R.id.btn_delete));
        rename("常用");
        assertEquals("常用", folderIcon.getText().toString());
        assertEquals("常用", ((TextView) folderIcon.getFolder().getEditTextRegion()).getText().toString());

        longPressAndRelease(folderIcon);
        click(R.id.btn_free);
        // Release removes the icon from the launcher's folder list and detaches its view.
        assertFalse(launcher.folderIcons.contains(folderIcon));
        assertEquals(null, folderIcon.getParent());
        launcher.getModel().forceReload();
        for (FolderIcon icon : launcher.folderIcons) {
            assertFalse(icon.getFolderInfo().folderType == folder.folderType);
        }
        // folder still holds the released apps' items, and each must now be in the workspace item
        // list. The failure message prints that list.
        for (ItemInfo app : folder.getContents()) {
            assertTrue(LauncherModel.sBgWorkspaceItems.toString(), onPages(app.packageName));
        }
    }

    @Test
    public void appInsideAnOpenFolderGetsItsMenuAtItsOwnPlace() {
        longPressAndRelease(launcher.getHotseat().getChildAt(2));
        launcher.hideLauncherContextMenu();
        FolderIcon folderIcon = launcher.folderIcons.get(0);
        folderIcon.performClick();
        View app = ((android.view.ViewGroup) folderIcon.getFolder().getContent()).getChildAt(0);
        longPressAndRelease(app);
        View menu = launcher.getLauncherContextMenu();
        // One frame is drawn so the menu is laid out at its new place before its position is read.
        Wait.frames(menu.getRootView(), 1);
        int[] appAt = new int[2];
        int[] menuAt = new int[2];
        app.getLocationInWindow(appAt);
        menu.getLocationInWindow(menuAt);
        int menuBottom = menuAt[1] + menu.getHeight();
        // The menu's bottom edge must fall inside the app's vertical span, from its top up to but
        // not including its bottom.
        assertTrue(menuBottom >= appAt[1] && menuBottom < appAt[1] + app.getHeight());
        click(R.id.btn_app_info);
        assertEquals(((ItemInfo) app.getTag()).packageName,
                shadowOf(launcher).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void allAppsShortcutFromTheWidgetsPanelOpensAllAppsAndIsDeletedForGood() {
        ViewGroup list = (ViewGroup) launcher.findViewById(R.id.widgets_list);
        // The last entry of the widgets list adds the all-apps shortcut, and the reload puts it on
        // a page.
        list.getChildAt(list.getChildCount() - 1).performClick();
        launcher.getModel().forceReload();
        View shortcut = allAppsShortcut();
        shortcut.performClick();
        assertEquals("com.abclauncher.showallapps", shadowOf(launcher).getNextStartedActivity().getAction());
        longPressAndRelease(shortcut);
        assertTrue(shown(R.id.btn_delete));
        // Only delete is offered for this shortcut; rename, app info and release stay hidden.
        assertFalse(shown(R.id.btn_rename) || shown(R.id.btn_app_info) || shown(R.id.btn_free));
        click(R.id.btn_delete);
        assertEquals(null, shortcut.getParent());
        launcher.getModel().forceReload();
        // After a reload the shortcut is still absent, so the deletion was saved.
        assertEquals(null, allAppsShortcut());
    }

    @Test
    public void shortcutInsideAnOpenFolderIsDeletedFromItsMenu() {
        FolderIcon folderIcon = launcher.folderIcons.get(0);
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
        shortcut.title = "全部应用";
        shortcut.intent = CreateShortcutActivity.shortcutintent();
        shortcut.iconBitmap = ShortcutInfo.customIcon(shortcut.intent, launcher);
        shortcut.container = folderIcon.getFolderInfo().id;
        // The shortcut is added straight into the folder's model and icon rather than through the
        // widgets list.
        folderIcon.addItem(shortcut);
        folderIcon.performClick();
        ViewGroup content = (ViewGroup) folderIcon.getFolder().getContent();
        longPressAndRelease(content.findViewWithTag(shortcut));
        assertTrue(shown(R.id.btn_delete));
        click(R.id.btn_delete);
        assertEquals(null, content.findViewWithTag(shortcut));
        assertFalse(folderIcon.getFolderInfo().getContents().contains(shortcut));
        // Deleting from the menu also hides the menu.
        assertEquals(View.INVISIBLE, launcher.getLcmContainer().getVisibility());
    }

    /**
     * Searches the CellLayout pages in order for the first child whose ItemInfo title is "全部应用"
     * and returns it, or null. Every page child is assumed to carry an ItemInfo tag.
     */
    private View allAppsShortcut() {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            if (!(launcher.getWorkspace().getChildAt(i) instanceof CellLayout)) {
                continue;
            }
            ViewGroup page = (ViewGroup) launcher.getWorkspace().getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                if ("全部应用".equals(String.valueOf(((ItemInfo) page.getChildAt(j).getTag()).title))) {
                    return page.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * True when any item in LauncherModel.sBgWorkspaceItems has the package name; items without
     * one never match because pkg.equals(null) is false.
     */
    public static boolean onPages(String pkg) {
        for (ItemInfo item : LauncherModel.sBgWorkspaceItems) {
            if (pkg.equals(item.packageName)) {
                return true;
            }
        }
        return false;
    }
}
