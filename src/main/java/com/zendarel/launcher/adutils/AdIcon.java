/*
 * Compound launcher view that pairs a circular progress image with a title, inflated from
 * R.layout.ad_icon. Construction fills the two child views. setLauncher then sets an AdInfo as the
 * tag, sets the title, makes the launcher the click listener, and sizes the icon, text and spacing
 * from the launcher's DeviceProfile. setPercent forwards download progress to the image, and
 * setImageIcon loads its picture through ImageUtils.
 */
package com.zendarel.launcher.adutils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.CellLayout;
import com.zendarel.launcher.DeviceProfile;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

public class AdIcon extends RelativeLayout {
	/**
	 * Both child fields are set only in init, which every constructor calls, so the setters rely
	 * on construction having finished.
	 */
	private CircleLoadingView ad_icon;
	private TextView ad_title;

	/**
	 * 设置标题是否显示
	 */
	public void setTextVisibility(boolean visible){
		if(visible){
			ad_title.setVisibility(View.VISIBLE);
		}else {
			ad_title.setVisibility(View.GONE);
		}
	}
	
	public AdIcon(Context context) {
		super(context);
		init(context);
	}

	public AdIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public void setPercent(int percent){
		ad_icon.setPercent(percent);
	}
	
	/**
	 * Does the binding only when OtherUtils.isEmpty reports the CellLayout as not empty, and
	 * returns whether it did. The overload below binds unconditionally and always returns true.
	 */
	public boolean setLauncher(Launcher launcher, AdInfo info, CellLayout c) {
		if (!OtherUtils.isEmpty(c)) {
			setTag(info);
			setText(info.title.toString());
			setOnClickListener(launcher);
			DeviceProfile grid = launcher.getDeviceProfile();
			// Makes the icon square: the width copies the height taken from iconSizePx. The
			// modified params are reapplied at the end so that the new size takes effect.
			ViewGroup.LayoutParams params = ad_icon.getLayoutParams();
			params.height = grid.iconSizePx;
			params.width = params.height;
			setPaddingPx(grid.iconDrawablePaddingPx);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
			ad_icon.setLayoutParams(params);
			return true;
		}
		return false;
	}

	public boolean setLauncher(Launcher launcher, AdInfo info) {
		setTag(info);
		setText(info.title.toString());
		setOnClickListener(launcher);
		DeviceProfile grid = launcher.getDeviceProfile();
		ViewGroup.LayoutParams params = ad_icon.getLayoutParams();
		params.height = grid.iconSizePx;
		params.width = params.height;
		setPaddingPx(grid.iconDrawablePaddingPx);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
		ad_icon.setLayoutParams(params);
		return true;
	}

	/**
	 * Only the title gets padding, on its top edge, which sets the gap between the image and the
	 * label.
	 */
	public void setPaddingPx(int px) {
		ad_title.setPadding(0, px, 0, 0);
	}

	public void setText(String txt) {
		ad_title.setText(txt);
	}
  

	public void setTextSize(int unit, float iconTextSizePx) {
		ad_title.setTextSize(unit, iconTextSizePx);
	}

	public void setImageIcon(String imageurl , HttpCallBackInterface callBackInterface) {
		ImageUtils.setImage(ad_icon, imageurl, callBackInterface);
	}

	private void init(Context context) {
		// Inflating with this as the root attaches the layout's views directly under this
		// RelativeLayout, which is why find can look them up in the returned view.
		View view = LayoutInflater.from(context).inflate(R.layout.ad_icon,this);
		ad_icon = ViewUtils.find(view, R.id.ad_icon);
		ad_title = ViewUtils.find(view, R.id.ad_title);
	}
}
