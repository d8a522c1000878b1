/*
 * Detects which vendor system image the device runs by checking which build properties exist, then
 * sends the user to that system's screen for choosing the default home app, with a guided hint.
 * init must supply the Activity first, because every path below reads it. gotoSetActivity maps
 * getRomType's result to one goto...set method. That method walks a lazily filled list of
 * candidate package/class pairs and opens HomeKeyActivity for the first class that loads,
 * otherwise falling back to getlaunchersel's generic chooser. Separately, start checks the current
 * default home app and, when it is another package, schedules a delayed check that may show a
 * floating hint.
 */
package com.zendarel.HomeKey;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zendarel.launcher.theme.ui.utils.OtherUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeKeyManager {

    private static final String TAG = "HomeKeyManager";
    /**
     * Property names whose presence alone, not their value, marks a system family in getRomType.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_DEBUG_SF = "persist.hw.power.shutdown";
    private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";
    private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
    /**
     * Passed to containsKey like the others, so it is tested as a property name.
     */
    private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";
    private static final String KEY_COOLPAD_FALG_1 = "ro.yulong.version.release";
    private static final String KEY_COOLPAD_FALG_2 = "ro.yulong.version.audiolte";
    private static final String KEY_COOLPAD_FALG_3 = "persist.yulong.operators.mode";
    private static final String KEY_NUBIA_FALG_1 = "ro.build.nubia.rom.name";
    private static final String KEY_NUBIA_FALG_2 = "ro.build.nubia.rom.code";
    private static final String KEY_SMARTISAN_FALG_1 = "ro.smartisan.version";
    private static final String KEY_SMARTISAN_FALG_2 = "persist.smartisan.pastetool";
    private static final String KEY_COLOROS_FALG_1 = "ro.oppo.theme.version";
    private static final String KEY_COLOROS_FALG_2 = "persist.sys.oppo.region";
    private static final String KEY_FUNTOUCHOS_ROM_FALG_1 = "ro.vivo.product.platform";
    private static final String KEY_FUNTOUCHOS_ROM_FALG_2 = "ro.vivo.oem.support";

    public static HomeKeyManager homeKeyManager = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards, including the
     * Activity stored by init.
     */
    public static HomeKeyManager getInstance() {
        if (OtherUtils.isEmpty(homeKeyManager)) {
            homeKeyManager = new HomeKeyManager();
        }
        return homeKeyManager;
    }

    /**
     * Result of getRomType; OTHER_ROM is the default when no key matches or reading the properties
     * fails.
     */
    public enum ROM_TYPE {
        MIUI_ROM,
        FLYME_ROM,
        EMUI_ROM,
        COOLPAD_ROM,
        NUBIA_ROM,
        SMARTISAN_ROM,
        COLOROS_ROM,
        FUNTOUCHOS_ROM,
        OTHER_ROM
    }

    /**
     * Candidate screens per system, filled on first use by the matching goto method. List order is
     * priority order, and the size()==0 guard keeps repeated calls from appending duplicates.
     */
    private List<RomInfo> EMUI_list = new ArrayList<>();
    private List<RomInfo> TOS_list = new ArrayList<>();
    private List<RomInfo> GIONEEOS_list = new ArrayList<>();
    private List<RomInfo> QIKU_list = new ArrayList<>();
    private List<RomInfo> FLYMEOS_list = new ArrayList<>();
    private List<RomInfo> COLOROS_list = new ArrayList<>();
    private List<RomInfo> MIUI_list = new ArrayList<>();
    private List<RomInfo> FUNTOUCHOS_list = new ArrayList<>();
    private List<RomInfo> EUI_list = new ArrayList<>();
    private List<RomInfo> ZUK_list = new ArrayList<>();
    private List<RomInfo> ZTE_list = new ArrayList<>();
    private List<RomInfo> LENOVO_list = new ArrayList<>();
    private List<RomInfo> COOLPAD_list = new ArrayList<>();
    private List<RomInfo> YULONG_list = new ArrayList<>();
    private List<RomInfo> NUBIA_list = new ArrayList<>();
    private List<RomInfo> SMARTISAN_list = new ArrayList<>();

    /**
     * Set by init and used for system services, package contexts and starting activities; null
     * until init runs.
     */
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs about one second after start(). The hint is skipped only when the top name contains
     * this launcher's package name or "ResolverActivity". An empty name still shows it.
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs this manager,
        // so the delayed message is handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String activityName = getTopActivityName();
            Log.e(TAG, activityName + "1");
            if (!OtherUtils.isEmpty(activityName)) {
                // getTopActivityName yields a process name on newer systems and a class name on
                // older ones; contains matches the package name inside either form.
                if (activityName.contains(activity.getPackageName()) || activityName.contains("ResolverActivity"))
                    return;
                ToastFloat.getInstance().show();
            } else {
                ToastFloat.getInstance().show();
            }
        }
    };

    /**
     * Compares getHomeZendaRel's package with this literal; any other package schedules message 0
     * after 1000 ms.
     */
    public void start() {
        if (!getHomeZendaRel().equals("com.zendarel.launcher"))
            handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * The switch covers all nine ROM_TYPE constants, so each type reaches exactly one path, and
     * OTHER_ROM goes straight to the generic chooser.
     */
    public void gotoSetActivity() {
        ROM_TYPE rom_type = getRomType();
        switch (rom_type) {
            case MIUI_ROM:
                gotoMIUIset();
                break;
            case EMUI_ROM:
                gotoEMUIset();
                break;
            case FLYME_ROM:
                gotoFLYMEOSset();
                break;
            case COOLPAD_ROM:
                gotoCOOLPADset();
                break;
            case NUBIA_ROM:
                gotoNUBIAset();
                break;
            case SMARTISAN_ROM:
                gotoSMARTISANset();
                break;
            case COLOROS_ROM:
                gotoCOLOROSset();
                break;
            case FUNTOUCHOS_ROM:
                gotoFUNTOUCHOSset();
                break;
            case OTHER_ROM:
                HomeKeyManager.getlaunchersel(activity);
                break;
        }
    }

    /**
     * Opens the settings screen with hint index 2, the three-step text, placed at the top
     * (position 0).
     */
    private void gotoSMARTISANset() {
        if (SMARTISAN_list.size() == 0) {
            SMARTISAN_list.add(new RomInfo().setData("com.android.settings", "com.android.settings.Settings"));
        }
        for (RomInfo romInfo : SMARTISAN_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 2, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * With its single entry this either opens HomeKeyActivity for that resolver class, or opens
     * the generic chooser when the class does not load.
     */
    private void gotoNUBIAset() {
        if (NUBIA_list.size() == 0) {
            NUBIA_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivityZTE"));
        }
        for (RomInfo romInfo : NUBIA_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                break;
            } else
                HomeKeyManager.getlaunchersel(activity);
        }
    }


    /**
     * One resolver candidate with hint 0 at the top; the chooser opens if it does not load.
     */
    private void gotoYULONGset() {
        if (YULONG_list.size() == 0) {
            YULONG_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivityZTE"));
        }
        for (RomInfo romInfo : YULONG_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    private void gotoCOOLPADset() {
        if (COOLPAD_list.size() == 0) {
            COOLPAD_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivityZTE"));
        }
        for (RomInfo romInfo : COOLPAD_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    private void gotoLENOVOset() {
        if (LENOVO_list.size() == 0) {
            LENOVO_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivityZTE"));
        }
        for (RomInfo romInfo : LENOVO_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Tries the first resolver class and then the second; the first that loads is opened, with
     * hint 0 at the top.
     */
    private void gotoZTEset() {
        if (ZTE_list.size() == 0) {
            ZTE_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivityZTE"));
            ZTE_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
        }
        for (RomInfo romInfo : ZTE_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Single home-settings candidate, hint 0 at the top, otherwise the generic chooser.
     */
    private void gotoZUKset() {
        if (ZUK_list.size() == 0) {
            ZUK_list.add(new RomInfo().setData("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity"));
        }
        for (RomInfo romInfo : ZUK_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    private void gotoEUIset() {
        if (EUI_list.size() == 0) {
            EUI_list.add(new RomInfo().setData("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity"));
        }
        for (RomInfo romInfo : EUI_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Hint index 3, the one-line text, is shown at the bottom (position 1).
     */
    private void gotoFUNTOUCHOSset() {
        if (FUNTOUCHOS_list.size() == 0) {
            FUNTOUCHOS_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
        }
        for (RomInfo romInfo : FUNTOUCHOS_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 3, 1);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Three candidates checked in order. For example, if the settings class fails to load but the
     * second resolver class loads, the second is opened.
     */
    private void gotoCOLOROSset() {
        if (COLOROS_list.size() == 0) {
            COLOROS_list.add(new RomInfo().setData("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity"));
            COLOROS_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
            COLOROS_list.add(new RomInfo().setData("android", "com.android.internal.app.OppoResolverActivity"));
        }
        for (RomInfo romInfo : COLOROS_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 3, 1);
                // An extra long-duration Toast with nearly the same text as tips[3] is shown right
                // after HomeKeyActivity is started.
                Toast.makeText(activity, " 选择屏幕上方的“极美桌面”", Toast.LENGTH_LONG).show();
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * One resolver candidate with hint 1 at the bottom.
     */
    private void gotoFLYMEOSset() {
        if (FLYMEOS_list.size() == 0) {
            FLYMEOS_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
        }
        for (RomInfo romInfo : FLYMEOS_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 1, 1);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    private void gotoQIKUset() {
        if (QIKU_list.size() == 0) {
            QIKU_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
        }
        for (RomInfo romInfo : QIKU_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Two resolver candidates; the first is preferred when both load.
     */
    private void gotoGIONEEOSset() {
        if (GIONEEOS_list.size() == 0) {
            GIONEEOS_list.add(new RomInfo().setData("android", "com.amigo.internal.app.AmigoResolverActivity"));
            GIONEEOS_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
        }
        for (RomInfo romInfo : GIONEEOS_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    private void gotoTOSset() {
        if (TOS_list.size() == 0) {
            TOS_list.add(new RomInfo().setData("android", "com.tencent.qrom.app.TencentResolverActivity"));
        }
        for (RomInfo romInfo : TOS_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 0);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Two settings screens and a resolver in a separate package are tried in that order, each with
     * hint 1 at the bottom.
     */
    private void gotoEMUIset() {
        if (EMUI_list.size() == 0) {
            EMUI_list.add(new RomInfo().setData("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity"));
            EMUI_list.add(new RomInfo().setData("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
            EMUI_list.add(new RomInfo().setData("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity"));
        }
        for (RomInfo romInfo : EMUI_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 1, 1);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Hint 0 is shown at the bottom (position 1), unlike the other index-0 cases, which use the
     * top.
     */
    private void gotoMIUIset() {
        if (MIUI_list.size() == 0) {
            MIUI_list.add(new RomInfo().setData("android", "com.android.internal.app.ResolverActivity"));
        }
        for (RomInfo romInfo : MIUI_list) {
            if (isClassExist(romInfo.getPackagename(), romInfo.getClassname())) {
                gotoHomekeyActivity(romInfo, 0, 1);
                return;
            }
        }
        HomeKeyManager.getlaunchersel(activity);
    }

    /**
     * Families are checked in a fixed order and the first match wins. For example, a device
     * exposing both a MIUI_ROM key and an EMUI_ROM key is reported as MIUI_ROM.
     */
    public ROM_TYPE getRomType() {
        ROM_TYPE rom_type = ROM_TYPE.OTHER_ROM;
        try {
            // If BuildProperties throws IOException, the result stays OTHER_ROM.
            BuildProperties buildProperties = BuildProperties.newInstance();
            if (buildProperties.containsKey(KEY_MIUI_VERSION_CODE) || buildProperties.containsKey(KEY_MIUI_VERSION_NAME)) {
                rom_type = ROM_TYPE.MIUI_ROM;
            } else if (buildProperties.containsKey(KEY_EMUI_VERSION_CODE) || buildProperties.containsKey(KEY_EMUI_DEBUG_SF)) {
                rom_type = ROM_TYPE.EMUI_ROM;
            } else if (buildProperties.containsKey(KEY_FLYME_ID_FALG_VALUE_KEYWORD) ||
                    buildProperties.containsKey(KEY_FLYME_ICON_FALG) ||
                    buildProperties.containsKey(KEY_FLYME_SETUP_FALG) ||
                    buildProperties.containsKey(KEY_FLYME_PUBLISH_FALG)) {
                rom_type = ROM_TYPE.FLYME_ROM;
            } else if (buildProperties.containsKey(KEY_COOLPAD_FALG_1) ||
                    buildProperties.containsKey(KEY_COOLPAD_FALG_2) ||
                    buildProperties.containsKey(KEY_COOLPAD_FALG_3)) {
                rom_type = ROM_TYPE.COOLPAD_ROM;
            } else if (buildProperties.containsKey(KEY_NUBIA_FALG_1) ||
                    buildProperties.containsKey(KEY_NUBIA_FALG_2)) {
                rom_type = ROM_TYPE.NUBIA_ROM;
            } else if (buildProperties.containsKey(KEY_SMARTISAN_FALG_1) ||
                    buildProperties.containsKey(KEY_SMARTISAN_FALG_2)) {
                rom_type = ROM_TYPE.SMARTISAN_ROM;
            } else if (buildProperties.containsKey(KEY_COLOROS_FALG_1) ||
                    buildProperties.containsKey(KEY_COLOROS_FALG_2)) {
                rom_type = ROM_TYPE.COLOROS_ROM;
            } else if (buildProperties.containsKey(KEY_FUNTOUCHOS_ROM_FALG_1) ||
                    buildProperties.containsKey(KEY_FUNTOUCHOS_ROM_FALG_2)) {
                rom_type = ROM_TYPE.FUNTOUCHOS_ROM;
            }
        } catch (IOException e) {
            e.printStackTrace();
            rom_type = ROM_TYPE.OTHER_ROM;
        }
        return rom_type;
    }

    /**
     * Returns "" unless a name is found. From API 21 it takes the first running process and uses
     * its name only when that process is in the foreground; earlier versions use the class name of
     * the top activity of the most recent task.
     */
    private String getTopActivityName() {
        String activityName = "";
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> pis = manager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo topAppProcess = pis.get(0);
            if(topAppProcess != null && topAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activityName = topAppProcess.processName;
            }
        } else {
            //在5.0以前获取栈顶Activity类名
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo topTask = tasks.get(0);
            activityName = topTask.topActivity.getClassName();
        }
        return activityName;
    }

    /**
     * 拉起选择界面
     */
    public static void getlaunchersel(Context context) {
        // Starts the platform chooser directly with MAIN plus the HOME and DEFAULT categories so
        // that it lists home apps.
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.HOME");
            context.startActivity(intent);
        } catch (Exception e) {
            // If the first start throws, the same request is tried against a second resolver
            // component; a second failure is only logged.
            try {
                Intent fallbackIntent = new Intent(
                        "android.intent.action.MAIN");
                fallbackIntent.setComponent(new ComponentName(
                        "com.huawei.android.internal.app",
                        "com.huawei.android.internal.app.HwResolverActivity"));
                fallbackIntent.addCategory("android.intent.category.DEFAULT");
                fallbackIntent.addCategory("android.intent.category.HOME");
                context.startActivity(fallbackIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    // 获取默认桌面的包名
    private String getHomeZendaRel() {
        // Resolving a HOME intent with flags 0 gives what pressing home would start now, so its
        // package is the current default home app.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        return currentHomePackage;
    }

    /**
     * Passing a null package makes the check use this app's own class loader through
     * Class.forName.
     */
    private boolean isClassExist(String classname) {
        return isClassExist(null, classname);
    }

    /**
     * 判断指定包名下对应的类是否存在
     */
    private boolean isClassExist(String packagename, String classname) {
        // Starts true and turns false only when loading throws. For example, a missing package
        // makes createPackageContext throw and a missing class makes forName throw, and both
        // return false.
        boolean exists = true;
        try {
            if (packagename != null) {
                // CONTEXT_INCLUDE_CODE gives a class loader that can see the target package's
                // classes; passing true to forName also runs the class's static initialisers.
                Class.forName(classname, true, activity.createPackageContext(packagename,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED).getClassLoader());
            } else {
                Class.forName(classname);
            }
        } catch (Exception e) {
            exists = false;
            Log.d(getClass().getSimpleName(), e.toString());
        }
        Log.e(TAG, "isClassExist:" + exists + "||" + classname);
        return exists;
    }

    /**
     * The extras use the keys that HomeKeyActivity.onCreate reads: type selects tips[type], and
     * position selects the top (0) or the bottom (1). For example, type 3 with position 1 shows
     * the one-line hint at the bottom.
     */
    private void gotoHomekeyActivity(RomInfo romInfo, int type, int position) {
        try {
            Intent intent = new Intent(activity, HomeKeyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packagename", romInfo.getPackagename());
            intent.putExtra("classname", romInfo.getClassname());
            intent.putExtra("tips_type", type);
            intent.putExtra("tip_position", position);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If HomeKeyActivity cannot be started, the user still reaches a chooser.
            getlaunchersel(activity);
            e.printStackTrace();
        }
    }
}
