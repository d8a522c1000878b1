/*
 * Builds a full-screen, focusable popup from a layout resource that must contain views with the
 * ids update_apply_pb, pLayout, top_img and cacel. The popup is kept in an instance field that the
 * cancel listener reads at click time, so that listener dismisses whichever popup this instance
 * created last.
 */
package com.zendarel.launcher.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zendarel.download.view.FlikerProgressBar;
import com.zendarel.launcher.R;

public class PopPagerUtils {
	/**
	 * 为自定义弹框按钮添加事件
	 * */
	private PopupWindow popupWindow;
	/**
	 * Returns the popup without showing it; the caller decides where and when to show it.
	 */
	public  PopupWindow setTopData(Activity activity,int item) {
		View contentView = activity.getLayoutInflater().inflate(item, null);
		
		final FlikerProgressBar update_apply_pb=(FlikerProgressBar)contentView.findViewById(R.id.update_apply_pb);
		LinearLayout pLayout=(LinearLayout)contentView.findViewById(R.id.pLayout);
		ImageView top_img=(ImageView)contentView.findViewById(R.id.top_img);
		FrameLayout cacel=(FrameLayout)contentView.findViewById(R.id.cacel);
		cacel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		update_apply_pb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Gives pLayout the width declared in top_img's layout params and a wrapped height, so the
		// two line up.
		RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(top_img.getLayoutParams().width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pLayout.setLayoutParams(p);
		
		popupWindow = new PopupWindow(activity);
		popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// A non-null background is set because, on older platform versions, PopupWindow needs one
		// for outside touches and the back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable so the popup receives key events, including back, while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
		return popupWindow;
		
	}

}
