/*
 * A custom launcher shortcut with a fixed title, the all_apps drawable as its icon, and 0 as its
 * shortcut layout.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import com.zendarel.launcher.CustomShortcut;
import com.zendarel.launcher.R;

public class MyTubiao implements CustomShortcut {


    @Override
    public String getTitle() {
        return "全部应用";
    }

    @Override
    public int getIcon() {
        return R.drawable.all_apps;
    }

    @Override
    public int getShortcutLayout() {
        return 0;
    }
}
