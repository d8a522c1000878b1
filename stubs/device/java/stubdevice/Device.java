package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Device stand-in (the host's part, for runs and tests under Robolectric): installs the apps of a
 * data file (package, label, launcher activity; tab separated) into Robolectric's package manager.
 */
public class Device {
    public static final String APPS = "stubs/device/apps.tsv";

    /** Installs the apps listed in the file given by -Dapps, or the default list; sets the brightness a device has. */
    public static void installApps() {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("apps", APPS)), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (f.length == 3 && !line.startsWith("#")) {
                    installApp(f[0], f[1], f[2]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs one app with a MAIN/LAUNCHER activity. */
    public static void installApp(String packageName, String label, String activity) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        ComponentName cn = new ComponentName(packageName, activity);
        ActivityInfo ai = shadow.addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        ai.applicationInfo.nonLocalizedLabel = label;
        ai.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadow.addIntentFilterForActivity(cn, filter);
    }
}
