/*
 * Runs as a JUnit test and builds the activity chosen by system properties. It gives background
 * work about three seconds of looper steps, then prints what is visible: the text of every shown
 * TextView in tree order and, for the Launcher, the titles on each page, on the hotseat and in
 * each folder. The Runner adds only a static block that may switch Robolectric to native graphics.
 * That same property later decides whether the window is drawn to a PNG.
 */
package com.zendarel.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubdevice.Contacts;
import stubdevice.Device;
import stubserver.StubServer;

/**
 * The start command: runs an activity of the app under Robolectric (the Launcher unless
 * -Dactivity names another, with -Dextras=key=value,...), with the device and server stand-ins,
 * prints the texts on screen and, where native graphics loads, writes target/NAME.png.
 */
@RunWith(Launch.Runner.class)
public class Launch {

    public static class Runner extends RobolectricTestRunner {
        static {
            // Native graphics is asked for only on 64-bit x86 JVMs. On other architectures the
            // property stays unset unless given on the command line, and start then skips the PNG.
            if ("amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Device.installApps();
        Contacts.install();
        String name = System.getProperty("activity", "Launcher");
        // A name without a dot is taken as a class in com.zendarel.launcher, so "Launcher" becomes
        // com.zendarel.launcher.Launcher. Any name with a dot must be fully qualified, because a
        // relative one such as allapps.X gets no prefix. asSubclass throws a ClassCastException
        // for a class that is not an Activity.
        Class<? extends Activity> cls = Class.forName(name.contains(".") ? name : "com.zendarel.launcher." + name)
                .asSubclass(Activity.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        String extras = System.getProperty("extras", "");
        // Each comma-separated pair is split at its first '=', so "a=1,b=x=y" gives a="1" and
        // b="x=y". Pieces without '=' are skipped, including the single empty piece left by the
        // default "". Extras are always strings, and a value cannot hold a comma.
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Thirty steps of 100 ms of looper time plus 100 ms of real sleep each, about three
        // seconds, let background loads post their results before the screen is read.
        Wait.steps(30);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println(cls.getSimpleName() + ": " + texts);
        if (activity instanceof Launcher) {
            printHomeScreen((Launcher) activity);
        }
        // A PNG is written only when the graphics property is set and the window has been laid out
        // to a non-zero width.
        if (System.getProperty("robolectric.graphicsMode") != null && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/" + cls.getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(png);
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("wrote " + png);
        }
    }

    /** Every page, the hotseat and every folder, with the titles of their items. */
    private static void printHomeScreen(Launcher launcher) {
        Workspace workspace = launcher.getWorkspace();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            // Workspace children that are not CellLayouts are skipped, but the page number printed
            // is still the child index, so the numbering can have gaps.
            if (workspace.getChildAt(i) instanceof CellLayout) {
                System.out.println("page " + i + ": " + titles((CellLayout) workspace.getChildAt(i)));
            }
        }
        System.out.println("hotseat: " + titles(launcher.getHotseat()));
        for (FolderIcon folder : launcher.folderIcons) {
            List<String> apps = new ArrayList<String>();
            for (ItemInfo item : folder.getFolderInfo().getContents()) {
                // String.valueOf turns a null title into "null" rather than failing.
                apps.add(String.valueOf(item.getShownTitle()));
            }
            System.out.println("folder " + folder.getText() + ": " + apps);
        }
    }

    private static List<String> titles(ViewGroup layout) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Children without an ItemInfo tag are left out of the list.
            Object tag = layout.getChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo item = (ItemInfo) tag;
                // Widgets have no shown title, so their customWidget field is printed in brackets
                // instead.
                titles.add(item instanceof LauncherAppWidgetInfo ? "[" + ((LauncherAppWidgetInfo) item).customWidget + "]"
                        : String.valueOf(item.getShownTitle()));
            }
        }
        return titles;
    }

    /** The texts of the shown text views, in the order of the view tree. */
    private static void collect(View view, List<String> texts) {
        Rect visible = new Rect();
        // isShown checks every ancestor's visibility, and getGlobalVisibleRect is false when the
        // view is clipped entirely off screen. Both must hold for the text to count.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(visible)) {
            CharSequence text = ((TextView) view).getText();
            // Empty and null texts are skipped, so blank labels do not pad the output.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
