/*
 * Robolectric tests of the update check that a launched Launcher runs against StubServer. They
 * cover three cases: a newer version opens a dialog whose download goes to the package installer,
 * the dialog's layout and close control, and an equal version code that shows no dialog. setUp
 * starts the server, clears its request log and grants the phone-state and storage permissions
 * before each test, so each test sees only its own requests.
 */
package com.zendarel.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void newerVersionShowsDialogAndItsDownloadIsHandedToTheInstaller() throws Exception {
        Robolectric.setupActivity(Launcher.class);
        // The dialog is fetched through Wait.get rather than read at once, since setupActivity
        // returns before the update reply makes the launcher show it.
        Dialog dialog = Wait.get(ShadowDialog::getLatestDialog);
        assertTrue(dialog.isShowing());
        // Expects the offered version in the up_version view.
        assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.up_version)).getText().toString());

        dialog.findViewById(R.id.update_apply_pb).performClick();
        // The installer intent is recognised by its ACTION_VIEW action; Wait.get keeps retrying
        // until such an intent has been started, since the download ends after the click returns.
        Intent install = Wait.get(() -> Wait.started(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        File apk = new File(LauncherSettings.Path.UPDATE_PATH + "CheckUpdateTodown_1.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent must point at the downloaded file, and that file must hold bytes.
        assertTrue(apk.length() > 0);
        // Handing the download on also closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void dialogShowsItsHeaderAboveThePanelAndButtonAndItsCloseControlClosesIt() throws Exception {
        Robolectric.setupActivity(Launcher.class);
        Dialog dialog = Wait.get(ShadowDialog::getLatestDialog);
        // One Wait step lets the dialog lay out, so positions and heights are real before they are
        // compared.
        Wait.steps(1);
        View header = dialog.findViewById(R.id.top_ver);
        int[] headerAt = new int[2], panelAt = new int[2];
        header.getLocationInWindow(headerAt);
        dialog.findViewById(R.id.pLayout).getLocationInWindow(panelAt);
        // The panel must start exactly where the header ends: the header's top y plus its height
        // equals the panel's top y.
        assertEquals(headerAt[1] + header.getHeight(), panelAt[1]);
        assertTrue(dialog.findViewById(R.id.update_apply_pb).getHeight() < header.getHeight());
        // The close control is tapped through a touch event rather than performClick, so its touch
        // handling runs.
        Wait.touch(dialog.findViewById(R.id.cacel), 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // An installed versionCode of 2 makes the app's version equal to the offered one, so no
        // dialog should follow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Robolectric.setupActivity(Launcher.class);
        // Waiting for the update request first means the null check below cannot pass just because
        // the reply has not arrived yet.
        Wait.until(() -> StubServer.requests().stream().anyMatch(r -> r.startsWith("/api/Index/update")));
        // A further second of main-looper time gives any dialog the reply could trigger a chance
        // to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
