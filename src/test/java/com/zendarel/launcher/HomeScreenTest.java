/*
 * Checks under Robolectric what the home screen shows and how it answers taps. Before each test,
 * Device.installApps puts apps on the device and a fresh Launcher is built. Every app inside a
 * folder must match that folder's category and label through CategoryData. Apps outside folders,
 * on the hotseat and screen 0, must fall in the others category. The tap tests read the started
 * activity from the shadow's queue of started intents.
 */
package com.zendarel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.launcher.common.CategoryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Launcher launcher;

    @Before
    public void setUp() {
        Device.installApps();
        // setup() takes the activity through create, start and resume, so the workspace, hotseat
        // and folder icons are laid out before any test reads them.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Copies the direct children of a group into a list, so hotseat and page children can be
     * joined and walked as one.
     */
    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }

    @Test
    public void homeScreenShowsCategoryFoldersAppsAndHotseat() {
        assertFalse(launcher.folderIcons.isEmpty());
        for (FolderIcon icon : launcher.folderIcons) {
            for (ItemInfo item : icon.getFolderInfo().getContents()) {
                String category = CategoryData.get(item.packageName);
                // Folder types are offsets into FOLDER_CATEGORIES starting at 10, so a folder of
                // type 19 must hold only apps whose category is entry 9.
                assertEquals(LauncherModel.FOLDER_CATEGORIES[icon.folderType - 10], category);
                // The folder's label is the string resource whose name is the category itself,
                // looked up by name at run time.
                assertEquals(launcher.getString(launcher.getResources().getIdentifier(category, "string",
                        launcher.getPackageName())), icon.getText().toString());
            }
        }
        List<String> loose = new ArrayList<String>();
        List<View> icons = children(launcher.getHotseat());
        // Screen id 0 is the first page; its loose icons are checked together with the hotseat's.
        icons.addAll(children(launcher.getWorkspace().getScreenWithId(0)));
        for (View v : icons) {
            // Only views tagged with a ShortcutInfo are loose apps; folder icons and other views
            // are passed over.
            if (v.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) v.getTag();
                assertEquals("folder_type_others", CategoryData.get(info.packageName));
                loose.add(((TextView) v).getText().toString());
            }
        }
        assertTrue(loose.contains("电话"));
        // The hotseat must have one child per column of the device profile, so no cell is left
        // empty.
        assertEquals(launcher.getDeviceProfile().numColumns, launcher.getHotseat().getChildCount());
    }

    @Test
    public void tapOnIconLaunchesItsApp() {
        View icon = launcher.getHotseat().getChildAt(0);
        icon.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each test sees
        // only the activities it started itself.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(((ShortcutInfo) icon.getTag()).intent.getComponent(), started.getComponent());
    }

    @Test
    public void tapOnFolderOpensItWithItsAppsAndBackClosesIt() {
        FolderIcon folderIcon = launcher.folderIcons.get(0);
        // No folder may be open before the tap, so the open folder found after the click is the
        // one this tap opened.
        assertNull(launcher.getWorkspace().getOpenFolder());
        folderIcon.performClick();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertNotNull(folder);
        assertEquals(folderIcon.getText().toString(), ((TextView) folder.getEditTextRegion()).getText().toString());
        ViewGroup content = (ViewGroup) folder.getContent();
        // The open folder shows one child view per item in the folder's model.
        assertEquals(folderIcon.getFolderInfo().getContents().size(), content.getChildCount());
        content.getChildAt(0).performClick();
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
        // Back must close the folder; getOpenFolder gives null again afterwards.
        launcher.onBackPressed();
        assertNull(launcher.getWorkspace().getOpenFolder());
    }
}
