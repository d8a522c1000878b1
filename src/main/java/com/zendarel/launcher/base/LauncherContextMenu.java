/*
 * A bubble-shaped menu of item actions shown above or below a desktop, hotseat or folder item
 * after a drag. As a drag listener it records the dragged view, its rect in the drag layer and its
 * ItemInfo in onDragStart; onDragEnd then, if the drag controller still allows the menu and the
 * item is no widget, picks the buttons and width in showButton, places the menu in initLayoutParam
 * and hands the position to its container's LayoutParams. dispatchDraw paints a rounded rectangle
 * plus a triangular pointer from those values before the buttons. A button click runs handleClick,
 * which acts on the view found by getViewByItem, hides the menu and clears the drag state.
 */
package com.zendarel.launcher.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.launcher.BubbleTextView;
import com.zendarel.launcher.CellLayout;
import com.zendarel.launcher.DeleteDropTarget;
import com.zendarel.launcher.DragController;
import com.zendarel.launcher.DragSource;
import com.zendarel.launcher.Folder;
import com.zendarel.launcher.FolderIcon;
import com.zendarel.launcher.FolderPagedView;
import com.zendarel.launcher.FolderReleaseDropTarget;
import com.zendarel.launcher.InfoDropTarget;
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherModel;
import com.zendarel.launcher.LauncherSettings.Favorites;
import com.zendarel.launcher.R;
import com.zendarel.launcher.UninstallDropTarget;
import com.zendarel.launcher.util.FontManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 长按桌面Item显示的ContextMenu
 *
 */
public class LauncherContextMenu extends LinearLayout implements DragController.DragListener {
    // 长按菜单的长、 高
    private int mWidth;
    private int mHeight;
    // 三角形的高、 圆角半径
    private int mTriangleHeight;
    private int mConnerRadius;
    private RectF mRectF;
    private Context mContext;
    // 长按的图标包含的数据
    private ItemInfo mDragInfo;
    private View mDragView;
    // 按钮的点击事件监听器
    private OnClickListener mButtonClickListen;
    private Launcher mLauncher;
    // 长按菜单坐标，三角形坐标
    private int[] mLocation;
    /**
     * X of the pointer tip, measured from the menu's own left edge.
     */
    private int mTriangleLocationX = 0;
    // 长按菜单的实际宽度，以及为三角区域预留的上下内边距
    private int mTrueWidth;
    /**
     * One of the two paddings is mTriangleHeight and the other 0; computerParam draws the pointer
     * on the side with the larger padding.
     */
    private int mTopPadding;
    private int mBottomPadding;
    // 操作按钮
    private Button mBtnInfo;
    private Button mBtnFree;
    private Button mBtnUninstall;
    private Button mBtnDelete;
    private Button mBtnRename;
    private Rect mViewLocation;
    // 绘制操作区域、 边框及三角区域的路径
    private Path mPath;
    private Path mBorderPath;
    // 绘制长按菜单背景的画笔、 绘制边框的画笔
    private Paint mPaint = new Paint();
    private Paint mBorderPaint = new Paint();

    // 边框的宽度：2px
    private static final int STROKE_WIDTH = 2;
    // 长按菜单距离屏幕左右边界的最小距离
    private static final int PADDING_IN_CONTAINER = 30;
    // 重命名对话框输入框的文字大小
    private static final int DAILOG_TEXT_SIZE = 16;

    public LauncherContextMenu(Context context) {
	super(context);
	init(context);
    }

    public LauncherContextMenu(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public LauncherContextMenu(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    private void init(Context context) {
	mLauncher = (Launcher) context;
	mContext = context;

	// 初始化绘制长按菜单底色、 边框的画笔
	mPaint.setAntiAlias(true);
	mPaint.setColor(getResources().getColor(R.color.context_menu_background_color));
	mBorderPaint.setAntiAlias(true);
	mBorderPaint.setColor(getResources().getColor(R.color.context_menu_press_color));
	mBorderPaint.setStyle(Paint.Style.STROKE);
	mBorderPaint.setStrokeWidth(STROKE_WIDTH);

	// 获取长按菜单的尺寸
	mWidth = mContext.getResources().getDimensionPixelSize(R.dimen.launcher_context_menu_width);
	mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.launcher_context_menu_height);
	mTriangleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.launcher_context_menu_triangle);
	mConnerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.launcher_context_menu_conner_radius);

	// 初始化操作按钮的监听事件
	mButtonClickListen = new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		handleClick(v);
	    }
	};
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();

	FontManager.updateChildViewFont(mLauncher, this);

	// The menu adds itself to the container as soon as it is inflated, and the container stays
	// INVISIBLE until onDragEnd shows it.
	mLauncher.getLcmContainer().addView(this);
	// The cast relies on addView having given this view the container's own LayoutParams type.
	LauncherContextMenuContainer.LayoutParams layoutParams = (LauncherContextMenuContainer.LayoutParams) getLayoutParams();
	layoutParams.customPosition = true;
	mLauncher.getLcmContainer().setVisibility(View.INVISIBLE);

	// 获取长按菜单中的控件引用
	mBtnInfo = (Button) findViewById(R.id.btn_app_info);
	mBtnUninstall = (Button) findViewById(R.id.btn_uninstall);
	mBtnFree = (Button) findViewById(R.id.btn_free);
	mBtnDelete = (Button) findViewById(R.id.btn_delete);
	mBtnRename = (Button) findViewById(R.id.btn_rename);
	// 设置这些控件的点击监听器
	mBtnInfo.setOnClickListener(mButtonClickListen);
	mBtnUninstall.setOnClickListener(mButtonClickListen);
	mBtnFree.setOnClickListener(mButtonClickListen);
	mBtnDelete.setOnClickListener(mButtonClickListen);
	mBtnRename.setOnClickListener(mButtonClickListen);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	// 计算绘制长按菜单底色、 边框的各种参数
	computerParam();
	// 绘制圆角矩形，底色
	canvas.drawRoundRect(mRectF, mConnerRadius, mConnerRadius, mPaint);
	// 绘制边框
	canvas.drawRoundRect(mRectF, mConnerRadius, mConnerRadius, mBorderPaint);
	// 绘制长按菜单三角形区域，底色
	canvas.drawPath(mPath, mPaint);
	// 绘制相应的边框路径
	canvas.drawPath(mBorderPath, mBorderPaint);
	// 绘制所有的子控件（包括点击菜单时选中按钮样式）
	super.dispatchDraw(canvas);
    }

    /**
     * Rebuilt on every draw from the current paddings, widths and pointer x; the pointer's base is
     * 2 * mTriangleHeight wide, centered on mTriangleLocationX.
     */
    private void computerParam() {
	mPath = new Path();
	mBorderPath = new Path();
	if (mBottomPadding < mTopPadding) {
	    // 三角形在上方，圆角矩形从mTopPadding处开始
	    mRectF = new RectF(0, mTopPadding, mTrueWidth, mHeight);
	    // 绘制路径顶部三角形
	    mPath.moveTo(mTriangleLocationX - mTriangleHeight, mTopPadding + 1);
	    mPath.lineTo(mTriangleLocationX, 0);
	    mPath.lineTo(mTriangleLocationX + mTriangleHeight, mTopPadding + 1);
	    // 边框
	    mBorderPath = new Path(mPath);
	} else {
	    // 三角形在下方，圆角矩形的下边留出三角形的高度
	    mRectF = new RectF(0, 0, mTrueWidth, mHeight - mTriangleHeight);
	    // 绘制路径底部三角形
	    mPath.moveTo(mTriangleLocationX - mTriangleHeight, mHeight - mTriangleHeight - 1);
	    // The tip reaches mHeight, the strip below the rectangle held free by mBottomPadding.
	    mPath.lineTo(mTriangleLocationX, mHeight);
	    mPath.lineTo(mTriangleLocationX + mTriangleHeight, mHeight - mTriangleHeight - 1);
	    // 边框
	    mBorderPath = new Path(mPath);
	}
	// Only the fill path is closed; the border path was copied before this, so it strokes just the
	// two slanted sides and leaves the joint open.
	mPath.close();
    }

    /**
     * 处理操作按钮点击事件
     */
    public void handleClick(View v) {
	ItemInfo info = mDragInfo;
	// Found again from mDragInfo, through the item's cell on a page or hotseat or through the open
	// folder's content.
	View view = getViewByItem(info);
	// The view's own parent: a page, the hotseat or an open folder's grid.
	ViewGroup cl = (ViewGroup) view.getParent();
	int resId = v.getId();
	switch (resId) {
	case R.id.btn_delete:
	    MobclickAgent.onEvent(mContext, "context_menu_delete");
	    // The item leaves the model first; its view is detached from the grid only when that
	    // removal reports success.
	    boolean isRemove = DeleteDropTarget.removeWorkspaceOrFolderItem(mLauncher, info, view);
	    if (isRemove) {
		cl.removeView(view);
		cl.invalidate();
	    }
	    break;
	case R.id.btn_app_info:
	    MobclickAgent.onEvent(mContext, "context_menu_info");
	    InfoDropTarget.startDetailsActivityForInfo(info, mLauncher);
	    break;
	case R.id.btn_rename:
	    MobclickAgent.onEvent(mContext, "context_menu_rename");
	    String title;
	    // 兼容`一键加`文件夹
	    if (info.addTitle == null || info.addTitle.length() == 0) {
		title = (String) info.title;
	    } else {
		title = (String) info.addTitle;
	    }

	    EditText editText = createEditTextView(title);

	    showRenameDialog(editText);

	    break;
	case R.id.btn_uninstall:
	    MobclickAgent.onEvent(mContext, "context_menu_uninstall");
	    UninstallDropTarget.startUninstallActivity(mLauncher, info);
	    break;
	case R.id.btn_free:
	    MobclickAgent.onEvent(mContext, "context_menu_release");
	    // The folder icon is removed from its grid, and the drag view is detached too if it is
	    // still attached somewhere.
	    FolderReleaseDropTarget.releaseFolder(info, mLauncher);
	    cl.removeView(view);

	    // remove drag view from parent
	    ViewParent p = mDragView.getParent();
	    if (p != null) {
		((ViewGroup) mDragView.getParent()).removeView(mDragView);
	    }
	    break;
	}

	// Every button ends here; with both fields cleared, a later click needs a new onDragStart to
	// set them again.
	mLauncher.hideLauncherContextMenu();
	mDragView = null;
	mDragInfo = null;
    }


    /**
     * 拖拽开始时调用这个方法，获取到数据
     */
    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
	// 获得拖拽对象
	mDragView = mLauncher.getWorkspace().getDragView();
	// 把长按菜单显示与隐藏的标志设置为true
	mLauncher.getDragController().setShouldShowContextMenu(true);
	// mDragInfo is replaced only when a drag view exists; with none, shouldShow refuses the menu
	// anyway.
	mViewLocation = new Rect();
	if (mDragView != null) {
	    // Drag-layer coordinates, the same space initLayoutParam checks against the drag layer's
	    // width.
	    mLauncher.getDragLayer().getDescendantRectRelativeToSelf(mDragView, mViewLocation);
	    mDragInfo = (ItemInfo) info;
	}
    }

    private void initLayoutParam() {
	// 应用图标的paddingTop
	int padding = 0;
	// With no view found, padding stays 0 and the menu sits right at the drag view's edge.
	View view = getViewByItem(mDragInfo);
	if (view != null) {
	    padding = view.getPaddingTop();
	}
	// 计算长按菜单左上角坐标
	mLocation = new int[2];
	// （图标的x坐标+图标的宽度/2 - 长菜单的宽度/2）即，使长按菜单居中在图标的位置
	mLocation[0] = mViewLocation.left + mDragView.getWidth() / 2 - mTrueWidth / 2;
	// Adding the icon's top padding pulls the menu down over that empty strip, nearer the visible
	// icon.
	mLocation[1] = mViewLocation.top - mHeight + padding;
	// 长按菜单的顶部的填充位置
	mTopPadding = 0;
	// 三角形实际的填充位置
	mBottomPadding = mTriangleHeight;
	// 左边没有位置（即长按菜单的左边不能显示时，让长按菜单距离屏幕左边界PADDING_IN_CONTAINER个位置）
	if (mLocation[0] < PADDING_IN_CONTAINER) {
	    mLocation[0] = PADDING_IN_CONTAINER;
	}
	// 右边没有位置（即长按菜单的右边不能显示时，让长按菜单距离屏幕右边界PADDING_IN_CONTAINER个位置）
	if (mLocation[0] + mTrueWidth + PADDING_IN_CONTAINER > mLauncher.getDragLayer().getWidth()) {
	    mLocation[0] = mLauncher.getDragLayer().getWidth() - mTrueWidth - PADDING_IN_CONTAINER;
	}
	// 顶部没有位置（即长按菜单的顶部不能显示时，让长按菜单显示在图标下方）
	if (mLocation[1] < 0) {
	    // Example: top 50, mHeight 120, padding 10 gives 50 - 120 + 10 = -60, so the menu moves
	    // below the icon and the pointer flips to the top.
	    mLocation[1] = mViewLocation.bottom - padding;
	    // 尖角显示在长按菜单上方
	    mTopPadding = mTriangleHeight;
	    mBottomPadding = 0;
	}

	// 计算尖角区域的x轴位置
	mTriangleLocationX = mViewLocation.left + mDragView.getMeasuredWidth() / 2 - mLocation[0];
    }

    /**
     * 判断是否显示长按菜单
     * 
     * @return
     */
    private boolean shouldShow() {
	// No menu without a drag view from onDragStart, once the controller has cleared the flag, or
	// for widgets.
	if (mDragView == null) {
	    return false;
	}
	// The drag view's tag is read as its ItemInfo; only its itemType is checked here.
	ItemInfo info = (ItemInfo) mDragView.getTag();
	if (!mLauncher.getDragController().isShouldShowContextMenu()
		|| info.itemType == Favorites.ITEM_TYPE_CUSTOM_APPWIDGET || info.itemType == Favorites.ITEM_TYPE_APPWIDGET) {
	    return false;
	}
	return true;
    }

    /**
     * 拖动操作结束时回调，判断是否显示长按菜单
     */
    @Override
    public void onDragEnd() {
        // showButton has to run before initLayoutParam, which centers the menu using the
        // mTrueWidth it sets.
        if (shouldShow()) {
            MobclickAgent.onEvent(mContext, "show_context_menu");

            // 调用此方法确定操作按钮数量
            showButton();
            // 初始化长按菜单的参数
            initLayoutParam();

            LauncherContextMenuContainer.LayoutParams lp = (LauncherContextMenuContainer.LayoutParams) getLayoutParams();
            lp.customPosition = true;
            lp.x = mLocation[0];
            lp.y = mLocation[1];
            lp.width = mTrueWidth;
            lp.height = mHeight;
            // Asks for a layout: the container lays the menu out at lp.x, lp.y only in onLayout.
            setLayoutParams(lp);
            // The padding keeps the buttons inside the rounded rectangle and off the pointer's
            // strip.
            setPadding(0, mTopPadding, 0, mBottomPadding);
            mLauncher.getLcmContainer().setVisibility(VISIBLE);
        }
    }

    private void showButton() {
	// The tag of the dragged view decides which buttons appear, not mDragInfo.
	ItemInfo info = (ItemInfo) mDragView.getTag();
	// 根据操作按钮的数量设置长按菜单的宽度，单个按钮的宽度固定
	int count = 0;
	// Removable items get only Delete; apps get Rename and Info, plus Uninstall when
	// supported; anything else gets Free and Rename.
	if (DeleteDropTarget.supportsDrop(info)) {
	    mBtnDelete.setVisibility(VISIBLE);
	    mBtnFree.setVisibility(GONE);
	    mBtnInfo.setVisibility(GONE);
	    mBtnUninstall.setVisibility(GONE);
	    mBtnRename.setVisibility(GONE);
	    count++;
	} else if (info.itemType == Favorites.ITEM_TYPE_APPLICATION) {
	    if (UninstallDropTarget.supportsDrop(mContext, info)) {
		mBtnUninstall.setVisibility(VISIBLE);
		count += 3;
	    } else {
		mBtnUninstall.setVisibility(GONE);
		count += 2;
	    }
	    mBtnRename.setVisibility(VISIBLE);
	    mBtnInfo.setVisibility(VISIBLE);
	    mBtnDelete.setVisibility(GONE);
	    mBtnFree.setVisibility(GONE);
	} else {
	    mBtnDelete.setVisibility(GONE);
	    mBtnFree.setVisibility(VISIBLE);
	    mBtnInfo.setVisibility(GONE);
	    mBtnRename.setVisibility(VISIBLE);
	    mBtnUninstall.setVisibility(GONE);
	    count += 2;

	}

	// Multiplying before dividing keeps precision: with mWidth 500, an app with Uninstall gets 500
	// * 3 / 5 = 300, a Delete-only item 100.
	mTrueWidth = (mWidth * count) / 5;
    }

    /**
     * 获取一个新的重命名输入框
     * 
     * @param title
     * @return
     */
    private EditText createEditTextView(String title) {
	EditText editText = new EditText(mLauncher);
	editText.setText(title);
	editText.setTextSize(DAILOG_TEXT_SIZE);
	editText.setTextColor(getResources().getColor(R.color.context_menu_text_color));
	editText.setFocusableInTouchMode(true);
	editText.setSingleLine();
	editText.requestFocus();
	// The whole title is selected, so typing replaces it in one go.
	editText.selectAll();
	return editText;
    }

    /**
     * 根据ItemInfo找到对应的View
     * 
     * @param info
     * @return
     */
    private View getViewByItem(ItemInfo info) {
	View view = null;
	// Containers below -1 are looked up as a page or hotseat cell; any other container is searched
	// by tag in the open folder's content.
	if (info.container < -1L) { // 在hotseat和workspace中
	    CellLayout cl = mLauncher.getCellLayout(info.container, info.screenId);
	    view = cl.getChildAt(info.cellX, info.cellY);
	} else { // 在folder中
	    Folder folder = mLauncher.getWorkspace().getOpenFolder();

	    if (folder == null) {
		// With no folder open, a folder item has no view and null is returned.
		return null;
	    }

	    FolderPagedView content = (FolderPagedView) folder.getContent();

	    view = content.findViewWithTag(info);

	}

	return view;
    }

    /**
     * 显示重命名对话框
     * 
     * @param editText
     */
    private void showRenameDialog(final EditText editText) {
	// The item comes from the drag view's tag, and its view is looked up again for the updates
	// below.
	final ItemInfo itemInfo = (ItemInfo) mDragView.getTag();

	final View itemView = getViewByItem(itemInfo);

	// With no view found, no dialog opens and the prepared field is dropped.
	if (itemView != null) {
	    final AlertDialog dialog = new AlertDialog.Builder(mLauncher, R.style.DialogTheme)
	    .setTitle(getResources().getString(R.string.rename_target_label))
	    .setIcon(R.drawable.ic_context_menu_rename).setView(editText)
	    .setPositiveButton(getResources().getString(R.string.context_menu_confirm), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		    String newTitle = editText.getText().toString().trim();

		    // The trimmed text is compared with addTitle, so an unchanged name skips the database
		    // write; an empty name is accepted when it differs.
		    if ((newTitle != null) && (!newTitle.equals(itemInfo.addTitle))) {
			itemInfo.addTitle = newTitle;
			// For a folder, the folder's own title field gets the new name as well as the icon.
			if (itemView instanceof FolderIcon) { // 修改文件夹标题
			    FolderIcon folderIcon = (FolderIcon) itemView;
			    TextView folderTitle = (TextView) folderIcon.getFolder().getEditTextRegion();
			    folderTitle.setText(newTitle);
			}
			((BubbleTextView) itemView).setText(newTitle);
			LauncherModel.updateItemInDatabase(mLauncher, itemInfo);
		    }

		}
	    }).setNegativeButton(getResources().getString(R.string.context_menu_cancel), null).show();

	    // Added after show, the listener lets the keyboard's Done action apply the same rename;
	    // any other action returns false and keeps default handling.
	    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    boolean ret = false;
		    String newTitle = editText.getText().toString().trim();

		    if ((actionId == EditorInfo.IME_ACTION_DONE) && (newTitle != null)
			    && (!newTitle.equals(itemInfo.addTitle))) {
			// The dialog is hidden before the update, as the positive button would close it.
			dialog.hide();
			itemInfo.addTitle = newTitle;
			if (itemView instanceof FolderIcon) { // 修改文件夹标题
			    FolderIcon folderIcon = (FolderIcon) itemView;
			    TextView folderTitle = (TextView) folderIcon.getFolder().getEditTextRegion();
			    folderTitle.setText(newTitle);
			}
			((BubbleTextView) itemView).setText(newTitle);
			LauncherModel.updateItemInDatabase(mLauncher, itemInfo);

			ret = true;
		    }
		    return ret;
		}
	    });

	}
    }

}
