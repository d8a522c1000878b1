/*
 * Builds a centered update dialog that shows a version string and a progress-bar button. Tapping
 * the button reports submit, and tapping the close frame dismisses the dialog and reports cancel.
 * Both pass the constructor's tag to the listener. Callers show the dialog with showTwoDialog,
 * reach the button through getFlikerProgressBar, and restore it with reset or reDown. The show,
 * dismiss and isShow wrappers print any exception instead of throwing it. Static helpers convert
 * dp to pixels and set TextView text with blank fallbacks.
 */
package com.zendarel.launcher.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.widget.FlikerProgressBar1;

/**
 * Dialog管理类
 */
public class XDialogTwo {

	OnMyDialogTwoListener twoListener;
	Dialog dialog;

	private FlikerProgressBar1 update_apply_pb;

	public XDialogTwo(final OnMyDialogTwoListener listener, Context context,
					  final int tag, int type, String version ) {
		this.twoListener = listener;
		dialog = new Dialog(context, R.style.Dialog_image);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.xdg_two_bt);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		update_apply_pb = (FlikerProgressBar1) dialog.findViewById(R.id.update_apply_pb);
        TextView up_version= (TextView) dialog.findViewById(R.id.up_version);
        LinearLayout pLayout= (LinearLayout) dialog.findViewById(R.id.pLayout);
        RelativeLayout layout= (RelativeLayout) dialog.findViewById(R.id.top_ver);
        final ImageView top_img= (ImageView) dialog.findViewById(R.id.top_img);
        FrameLayout cacel = (FrameLayout) dialog.findViewById(R.id.cacel);
        cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        up_version.setText(version);
		update_apply_pb.setText("立即体验");
		update_apply_pb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
           twoListener.onSubmitClick(tag);
			}
		});
		// 更改位置
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().setAttributes(params);
		// Takes its width from top_img so the block lines up with the header image.
		ViewGroup.LayoutParams pLayoutParams=new RelativeLayout.LayoutParams(top_img.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
		pLayout.setLayoutParams(pLayoutParams);

		// The button width is derived from the update image's pixel width minus 40dp; e.g. a 600px
		// image at density 2 gives 600 − 80 = 520px.
		Bitmap bitmap =BitmapFactory.decodeResource(context.getResources(), R.drawable.img_update);
		int width = bitmap.getWidth();
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width-dip2px(context,40), ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		// These margins are raw pixels, not converted through dip2px.
		buttonParams.topMargin = 40;
		buttonParams.bottomMargin = 40;
		update_apply_pb.setLayoutParams(buttonParams);

		// Replaces the listener set earlier, so closing both dismisses and sends the tag to
		// onCancleClick.
		cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				twoListener.onCancleClick(tag);
			}
		});
		// The back key and outside touches do not close the dialog, so the close frame is the way
		// to dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Restores the bar and its start label; reDown resets the bar but leaves the current text.
	 */
	public void  reset(){
		if(update_apply_pb!=null){
			try {
				update_apply_pb.reset();
				update_apply_pb.setText("立即体验");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void  reDown(){
		if(update_apply_pb!=null){
			try {
				update_apply_pb.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel; e.g. 40dp at density 1.5 gives
	 * 60.5, which becomes 60.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Skips show when the dialog is already visible.
	 */
	public void showTwoDialog() {
		try {
			if (dialog != null)
				if (!dialog.isShowing()) {
					dialog.show();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public FlikerProgressBar1 getFlikerProgressBar() {
		return update_apply_pb;
	}
    /**
     * Returns false when the dialog is null or isShowing throws.
     */
    public boolean  isShow(){
		boolean isShow=false;
		if(dialog!=null){
			try {
				isShow= dialog.isShowing();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isShow;
	}
	public void  dismis(){
		if(dialog!=null){
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
  public static void setText(TextView tv, String text) {
		// Null, empty and the literal string "null" all become an empty string; any other text is
		// written with an empty fallback.
		if ("null".equals(text) || "".equals(text) || text == null) {
			setText(tv, "", "");
		}else {
			setText(tv,text,"");
		}
	}

	public static void setText(TextView tv,String text, String defaultText ) {
		// defaultText is used only when text is null or empty.
		if (TextUtils.isEmpty(text)  ) {
			tv.setText(defaultText);
		} else {
			tv.setText(text);
		}
	}
	
}
