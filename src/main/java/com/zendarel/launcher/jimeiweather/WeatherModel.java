/*
 * Holds one process-wide weather model that hands out the launcher's shared preferences and fans
 * change notifications out to registered listeners. Views register through
 * addOnWeatherModelChangeListener and receive one of the WEATHER_CHANGE_* codes in onChange when
 * onWeatherModelChange fires.
 */
package com.zendarel.launcher.jimeiweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zendarel.launcher.LauncherAppState;

import java.util.ArrayList;
import java.util.List;

public class WeatherModel {
    /**
     * Timeout bounds in milliseconds: 5 000 (5 s) and 1 800 000 (30 min).
     */
    public static final int WEATHER_DATA_MIN_TIMEOUT = 5 * 1000;
    public static final int WEATHER_DATA_MAX_TIMEOUT = 30 * 60 * 1000;
    public static final int WEATHER_CHANGE_CITY_UPDATE = 1;
    public static final int WEATHER_CHANGE_DATA_CURRENT = 2;
    public static final int WEATHER_CHANGE_DATA_CITY = 3;
    public static final int WEATHER_CHANGE_CONFIG = 4;
    private long mLastUpdate = 0;
    private List<OnWeatherModelChangeListener> mOnWeatherModelChangeListeners =
            new ArrayList<OnWeatherModelChangeListener>();

    public interface OnWeatherModelChangeListener {
        public void onChange(int typeChange);
    }

    private static WeatherModel sWeatherModel = null;

    /**
     * Lazily creates the instance on the first call; later calls return that same object.
     */
    public static WeatherModel getInstance() {
        if (sWeatherModel == null) {
            sWeatherModel = new WeatherModel();
        }
        return sWeatherModel;
    }

    public void addCity(String name, double latitude, double longitude) {

    }

    public void checkUpdate() {

    }

    /**
     * First resolves the app state through getInstanceSafely with the given context; if that
     * throws anything, falls back to getInstance(). Both paths open the same preferences file,
     * named by getSharedPreferencesKey, in private mode, so callers see the same data either way.
     */
    public SharedPreferences getSharePreference(Context context){
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = LauncherAppState.getInstanceSafely(context).getLauncher().getSharedPreferences(
                    LauncherAppState.getSharedPreferencesKey(),
                    Context.MODE_PRIVATE);
        }
        catch(Exception e){
            sharedPreferences = LauncherAppState.getInstance().getLauncher().getSharedPreferences(
                    LauncherAppState.getSharedPreferencesKey(),
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
    /**
     * Unlike getSharePreference, this has no fallback path and relies on getInstance() already
     * returning a usable launcher.
     */
    public SharedPreferences.Editor getEditor() {
        return LauncherAppState.getInstance().getLauncher().getSharedPreferences(
                LauncherAppState.getSharedPreferencesKey(),
                Context.MODE_PRIVATE).edit();
    }

    /**
     * Adding the same listener twice makes it receive each change twice; remove drops only the
     * first match.
     */
    public void addOnWeatherModelChangeListener(OnWeatherModelChangeListener listener) {
        mOnWeatherModelChangeListeners.add(listener);
    }

    public void removeOnWeatherModelChangeListener(OnWeatherModelChangeListener listener) {
        mOnWeatherModelChangeListeners.remove(listener);
    }

    private void onWeatherModelChange(int typeChange) {
        for (int i=0; i<mOnWeatherModelChangeListeners.size(); ++i) {
            // Each listener is isolated: an exception thrown by one is logged and the loop
            // continues, so listeners after it are still notified.
            try {
                mOnWeatherModelChangeListeners.get(i).onChange(typeChange);
            } catch (Exception e) {
                Log.d("WeatherModel",e.toString());
            }
        }
    }
}
