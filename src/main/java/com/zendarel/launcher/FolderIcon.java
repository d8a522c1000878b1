/*
 * Builds a folder's tile on a page from its FolderInfo. fromInfo makes the info the view's tag,
 * routes taps to the Launcher and creates the Folder shown when the tile opens. addItem and
 * removeItem change the info's contents, rebind that Folder and redraw the tile, which keeps the
 * three in step.
 */
package com.zendarel.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * A folder on a page: a tile showing its first apps, and its name. A tap opens its {@link Folder}.
 */
public class FolderIcon extends BubbleTextView {
    /** The server's category of the folder, 10..24. */
    public int folderType;
    private FolderInfo mInfo;
    private Folder mFolder;

    public FolderIcon(Context context) {
        super(context);
    }

    /**
     * The Launcher is the constructor's context, and updatePreview depends on that when it casts
     * getContext(). mInfo is set before updatePreview, which reads it.
     */
    public static FolderIcon fromInfo(Launcher launcher, FolderInfo info) {
        FolderIcon icon = new FolderIcon(launcher);
        icon.mInfo = info;
        icon.folderType = info.folderType;
        icon.setTag(info);
        icon.setText(info.getShownTitle());
        icon.setOnClickListener(launcher);
        icon.mFolder = new Folder(launcher, info);
        icon.updatePreview();
        return icon;
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public void addItem(ItemInfo item) {
        mInfo.add(item);
        mFolder.bind();
        updatePreview();
    }

    public void removeItem(ItemInfo item) {
        // Removes the first element equal to item; if there is none, nothing changes, but the
        // folder is still rebound and redrawn.
        mInfo.getContents().remove(item);
        mFolder.bind();
        updatePreview();
    }

    /** Draws the first four icons of the folder, two by two, on a light tile. */
    void updatePreview() {
        int size = ((Launcher) getContext()).getDeviceProfile().iconSizePx;
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 6f, size / 6f, paint);
        ArrayList<ItemInfo> contents = mInfo.getContents();
        int pad = size / 10;
        // With size 100: pad 10 and cell (100 - 30) / 2 = 35. Item 1 then sits at left 55, top 10,
        // and item 2 at left 10, top 55. Items after the fourth are not drawn.
        int cell = (size - 3 * pad) / 2;
        for (int i = 0; i < Math.min(4, contents.size()); i++) {
            Bitmap icon = iconOf(contents.get(i));
            // An item with no bitmap leaves its slot empty, and later items keep their own slots.
            if (icon != null) {
                int left = pad + (i % 2) * (cell + pad);
                int top = pad + (i / 2) * (cell + pad);
                canvas.drawBitmap(icon, null, new Rect(left, top, left + cell, top + cell), paint);
            }
        }
        setIcon(new BitmapDrawable(getResources(), preview));
    }
}
