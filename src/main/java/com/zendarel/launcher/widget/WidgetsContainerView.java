/*
 * Fills the panel's list once it has been inflated, with an item for each of the launcher's custom
 * widgets and then each of its custom shortcuts. The model object is kept as the item's tag. A tap
 * closes the panel and builds either a ShortcutInfo or a LauncherAppWidgetInfo from that tag,
 * which is then handed to the launcher.
 */
package com.zendarel.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.BaseContainerView;
import com.zendarel.launcher.CustomAppWidget;
import com.zendarel.launcher.CustomShortcut;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppWidgetInfo;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.ShortcutInfo;
import com.zendarel.launcher.allapps.CreateShortcutActivity;

/**
 * The widgets panel: the tool buttons and switches, then the launcher's own widgets by their
 * previews and its own shortcuts; a tap puts that widget or shortcut on the first free cells of the pages.
 */
public class WidgetsContainerView extends BaseContainerView implements View.OnClickListener {

    public WidgetsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup list = (ViewGroup) findViewById(R.id.widgets_list);
        // Widgets are listed before shortcuts, in the order of the Launcher's static arrays.
        for (CustomAppWidget widget : Launcher.CUSTOM_WIDGETS) {
            addItem(list, widget.getPreviewImage(), widget.getLabel(), widget);
        }
        for (CustomShortcut shortcut : Launcher.CUSTOM_SHORTCUTS) {
            addItem(list, shortcut.getIcon(), shortcut.getTitle(), shortcut);
        }
    }

    private void addItem(ViewGroup list, int image, String label, Object tag) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.widgets_list_item, list, false);
        ((ImageView) item.findViewById(R.id.widget_preview)).setImageResource(image);
        ((TextView) item.findViewById(R.id.widget_label)).setText(label);
        // onClick reads the tag back to decide what to add, so every item must carry a
        // CustomAppWidget or a CustomShortcut.
        item.setTag(tag);
        item.setOnClickListener(this);
        list.addView(item);
    }

    @Override
    public void onClick(View v) {
        // The panel's context must be the Launcher activity for this cast to work.
        Launcher launcher = (Launcher) getContext();
        launcher.showWidgetsView(false);
        if (v.getTag() instanceof CustomShortcut) {
            ShortcutInfo info = new ShortcutInfo();
            info.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
            info.title = ((CustomShortcut) v.getTag()).getTitle();
            info.intent = CreateShortcutActivity.shortcutintent();
            // The icon is built from the shortcut's intent, not from the icon shown in the list.
            info.iconBitmap = ShortcutInfo.customIcon(info.intent, launcher);
            launcher.addItemToWorkspace(info);
            return;
        }
        // Any tag that is not a shortcut is taken as a widget.
        CustomAppWidget widget = (CustomAppWidget) v.getTag();
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo();
        info.customWidget = widget.getLabel();
        // Only the width is capped, at the grid's column count; for example, a 5-wide widget on 4
        // columns becomes 4 wide. The height is used as given.
        info.spanX = Math.min(widget.getSpanX(), launcher.getDeviceProfile().numColumns);
        info.spanY = widget.getSpanY();
        launcher.addItemToWorkspace(info);
    }
}
