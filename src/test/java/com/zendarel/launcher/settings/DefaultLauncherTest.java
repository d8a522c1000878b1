/*
 * Robolectric tests of the flow that brings the user to make this launcher the default home app:
 * starting the resolver activity with a two-step toast, choosing which chooser it opens, a home
 * key guide when build.prop reports a UI version property, a prompt that appears after six page
 * flips, step tips drawn over a chooser window, and a watcher of the running task's top activity.
 * Outcomes are read from started intents held by activity and application shadows, the latest
 * toast, and the views the shadow window manager holds.
 */
package com.zendarel.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.HomeKey.HomeKeyActivity;
import com.zendarel.HomeKey.HomeKeyManager;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.SetDefaultLauncherActivity;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.jimeidefault.DefaultLauncherResolver;
import com.zendarel.launcher.jimeidefault.ResetLauncherActivity;
import com.zendarel.launcher.jimeidefault.ResolverTips;
import com.zendarel.launcher.jimeidefault.StdResolverActivity;
import com.zendarel.launcher.jimeidefault.TopActivityManager;
import com.zendarel.launcher.util.SetDefaultGuideUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherTest {
    /**
     * A fresh folder for each test, removed once it ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setDefaultFlowClearsTheChoiceAndOpensTheChooserThisMachineHas() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context, so the intent is taken from the application's
        // shadow.
        DefaultLauncherResolver.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultLauncherResolver.class.getName(), started.getComponent().getClassName());
        assertEquals("第1步:点击屏幕上方“默认应用”\n第2步:点击“桌面”,再选中“极美桌面”", ShadowToast.getTextOfLatestToast());

        // Creating the resolver with the intent it was started with must start a chooser and then
        // finish.
        DefaultLauncherResolver resolver = Robolectric.buildActivity(DefaultLauncherResolver.class, started).create().get();
        // no Settings app with a home screen here and no vendor chooser: the app-hosted chooser
        Intent chooser = shadowOf(resolver).getNextStartedActivity();
        assertEquals(StdResolverActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(resolver.isFinishing());
        // After the flow the reset activity's enabled state is back at the manifest default, and
        // creating it finishes at once.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ResetLauncherActivity.class)));
        assertTrue(Robolectric.buildActivity(ResetLauncherActivity.class).create().get().isFinishing());
    }

    @Test
    public void homeKeyGuideOpensTheChooserThroughHomeKeyActivityWithItsTip() throws Exception {
        // A system folder whose build.prop has a UI version property; DIR_ANDROID_ROOT is replaced
        // by reflection so Environment.getRootDirectory() returns this folder.
        File system = tmp.newFolder("system");
        Files.write(new File(system, "build.prop").toPath(), "ro.miui.ui.version.name=V12\n".getBytes("UTF-8"));
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", system);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        // The manager is given the launcher before gotoSetActivity, which starts the guide from
        // it.
        HomeKeyManager.getInstance().init(launcher);
        HomeKeyManager.getInstance().gotoSetActivity();

        Intent guide = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeKeyActivity.class.getName(), guide.getComponent().getClassName());
        HomeKeyActivity a = Robolectric.buildActivity(HomeKeyActivity.class, guide).create().get();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The guide opens the framework's own ResolverActivity by component and shows its own
        // two-step toast.
        assertEquals(new ComponentName("android", "com.android.internal.app.ResolverActivity"), chooser.getComponent());
        assertEquals("第1步:点击屏幕中的“极美桌面”\n第2步:点击屏幕左上角 返回 按钮", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void setDefaultPromptComesAfterTheSixthPageFlip() {
        // Sixty more apps give the workspace more than two pages, so pages 1 and 2 both exist to
        // flip between.
        for (int i = 0; i < 60; i++) {
            Device.installApp("com.example.app" + i, "App " + i, "com.example.app" + i + ".Main");
        }
        // The page index is set before the launcher is built, so the count starts from page 1.
        ReflectionHelpers.setStaticField(SetDefaultGuideUtil.class, "currPageIndex", 1);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        assertTrue(launcher.getWorkspace().getChildCount() > 2);
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // the permission request of the update check
        }
        // snapToPage(1 + flip % 2) alternates pages 2, 1, 2, 1, 2, 1; no prompt may be started
        // before any of these six flips, and one must be queued after the sixth.
        for (int flip = 1; flip <= 6; flip++) {
            assertNull(shadowOf(launcher).getNextStartedActivity());
            launcher.getWorkspace().snapToPage(1 + flip % 2);
        }
        Intent prompt = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SetDefaultLauncherActivity.class.getName(), prompt.getComponent().getClassName());
        SetDefaultLauncherActivity a = Robolectric.buildActivity(SetDefaultLauncherActivity.class, prompt).setup().get();
        // Confirming the prompt starts the resolver activity through the application.
        a.findViewById(com.zendarel.launcher.R.id.set_default_ok).performClick();
        assertEquals(DefaultLauncherResolver.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooserLayoutShowsTheStepTipsOverTheAppAndAlwaysUntilTheyClose() throws Exception {
        Robolectric.buildActivity(DefaultLauncherResolver.class).create();
        // a chooser as the framework's: this app's row and the "always" button
        Activity chooser = Robolectric.setupActivity(Activity.class);
        LinearLayout list = new LinearLayout(chooser), row = new LinearLayout(chooser);
        TextView name = new TextView(chooser);
        name.setText(R.string.app_name);
        row.addView(name);
        Button always = new Button(chooser);
        always.setText("始终");
        // The button gets the framework's button_always id, looked up by name in the android
        // package, as a real chooser's button has.
        always.setId(chooser.getResources().getIdentifier("button_always", "id", "android"));
        list.addView(row);
        list.addView(always);
        chooser.setContentView(list);
        ResolverTips.getInstance().setResolverActivity(chooser);
        // ResolverTips runs on each global layout of the chooser's window, the point where it
        // places its tips.
        chooser.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(ResolverTips.getInstance());
        // After one step there is one tip over the app row and one over the always button; after
        // 50 more steps no tip window is left.
        Wait.steps(1);
        assertEquals(Arrays.asList("1. 极美桌面", "2. 始终"), tips(chooser));
        Wait.steps(50);
        assertEquals(Collections.emptyList(), tips(chooser));
    }

    @Test
    public void topActivityWatchTellsWhenAListedActivityReachesTheTop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        // The only running task, with the framework chooser on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = chooser;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // An array so the anonymous handler can store the message object while the variable itself
        // stays effectively final.
        Object[] told = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told[0] = msg.obj;
            }
        };
        // The chooser is added to the watched list before start, which posts to the handler with
        // TOP_ACTIVITY_PRESENT.
        TopActivityManager.getInstance(app).addActivity(chooser).start(handler, TopActivityManager.TOP_ACTIVITY_PRESENT);
        Wait.until(() -> told[0] != null);
        // The message object is the component that reached the top.
        assertEquals(chooser, told[0]);
    }

    /**
     * Texts of the TextViews among the views added to this activity's window manager, in the order
     * the shadow holds them.
     */
    private static List<String> tips(Activity a) {
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(WindowManager.class));
        return wm.getViews().stream().filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }
}
