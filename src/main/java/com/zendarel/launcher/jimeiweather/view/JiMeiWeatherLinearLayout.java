/*
 * Ties the weather view's lifetime to its window: onFinishInflate fetches the shared WeatherModel,
 * then each attach binds the weather service and registers as a listener, and each detach undoes
 * both. Because mWeatherModel is set only in onFinishInflate, the view must be inflated from
 * layout before it is attached. It also derives a text size from its height while measuring.
 */
package com.zendarel.launcher.jimeiweather.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zendarel.launcher.jimeiweather.JiMeiWeatherActivity;
import com.zendarel.launcher.jimeiweather.WeatherModel;
import com.zendarel.launcher.jimeiweather.WeatherService;

/**
 * A weather view that binds to WeatherService and registers for WeatherModel changes while
 * attached, and opens the weather screen when clicked.
 */
public class JiMeiWeatherLinearLayout extends LinearLayout
        implements View.OnClickListener,
        WeatherModel.OnWeatherModelChangeListener{
    private WeatherModel mWeatherModel;
    private int resId;
    public JiMeiWeatherLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindService();
        mWeatherModel.addOnWeatherModelChangeListener(this);
    }
    private void bindService(){
        Intent service = new Intent(getContext(), WeatherService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the binding keeps it alive
        // until the matching unbind in onDetachedFromWindow.
        getContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This pairs with the bind in onAttachedToWindow. Android throws IllegalArgumentException
        // when unbinding a connection that was never bound.
        getContext().unbindService(connection);
        mWeatherModel.removeOnWeatherModelChangeListener(this);


    }
    /**
     * The same connection object is passed to bindService and unbindService, which is how the
     * platform matches the unbind to the earlier bind.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    @Override
    protected void onFinishInflate() {
        Log.d("onFinishInflate","init view will come in!");
        super.onFinishInflate();
        mWeatherModel = WeatherModel.getInstance();
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Targets one fifth of the measured height; with a 200 px height the wanted line height is
        // 40 px.
        getBestTextSize(MeasureSpec.getSize(heightMeasureSpec)/5.0f);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Launches the weather screen with the view's own context.
        getContext().startActivity(new Intent(getContext(), JiMeiWeatherActivity.class));
    }

    @Override
    public void onChange(int typeChange) {
    }

    /**
     * Uses a fresh default Paint, so the height reflects the default typeface at that size; the
     * span from the font's lowest to highest extent is rounded up to whole pixels.
     */
    public float measureTextHeight(float textSize) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        return (float) Math.ceil(textFontMetrics.bottom - textFontMetrics.top);
    }

    // Shrinks the text size one pixel at a time until the line fits the given height.
    public float getBestTextSize(float wantHeight) {
        float textSize = wantHeight;
        float height = measureTextHeight(textSize);
        // For example, if a 40 px size measured 47 px tall, the loop tries 39, 38 and so on and
        // returns the first size whose measured height is at most 40.
        while (height > wantHeight) {
            --textSize;
            height = measureTextHeight(textSize);
        }
        return textSize;
    }

}
