/*
 * Stores the launcher's grid, icon size and label visibility, size and colour in one
 * SharedPreferences file, with an in-memory cache per setting and a chain of change listeners.
 * setApplicationContext must run before any getter or setter, because every read and write goes
 * through the static preferences object it opens. A setter compares the new value against its
 * cache. Only when they differ does it commit under the key name looked up from the setting id
 * and, unless told not to, ask listeners in turn until one reports it handled the change. Getters
 * fill their cache from storage on first use, treating null or -1 as "not loaded yet".
 */
package com.zendarel.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理启动器配置的类
 */
public class LauncherPreference {
	private static final String TAG = "LauncherPreference";

	// Preference file
	public static final String PREF_FILE = "LAUNCHER_SETTING";
	private static LauncherPreference sInstance;
	/**
	 * Shared by every caller and null until setApplicationContext runs, so any read or write
	 * before then throws NullPointerException.
	 */
	private static SharedPreferences sSharedPreferences;
	
	/**
	 * Kept in registration order; onPreferenceChange asks listeners in this order and stops at the
	 * first one that returns true.
	 */
	private List<OnPreferenceChangeListener> mOnPreferenceChangeListenerArr = new ArrayList<OnPreferenceChangeListener>();

	// Preference keys
	public static final String PREF_SCROLL_EFFECT_KEY = "pref_scroll_effect";
	
	/**
	 * Each id maps, through LAUNCHER_SETTING_NAME_ARRAY, to the string used as its
	 * SharedPreferences key, so changing a name moves the stored value and loses what was saved
	 * earlier.
	 */
	public static final int LAUNCHER_SETTING_GRID = 0;
	public static final int LAUNCHER_SETTING_ICON_SIZE = 1;
	public static final int LAUNCHER_SETTING_TEXT_VISIBLE = 2;
	public static final int LAUNCHER_SETTING_TEXT_SIZE = 3;
	public static final int LAUNCHER_SETTING_TEXT_COLOR = 4;
	
	public static final SparseArray<String> LAUNCHER_SETTING_NAME_ARRAY = new SparseArray<String>(5);
	static{
		LAUNCHER_SETTING_NAME_ARRAY.append(LAUNCHER_SETTING_GRID, "LAUNCHER_SETTING_GRID");
		LAUNCHER_SETTING_NAME_ARRAY.append(LAUNCHER_SETTING_ICON_SIZE, "LAUNCHER_SETTING_ICON_SIZE");
		LAUNCHER_SETTING_NAME_ARRAY.append(LAUNCHER_SETTING_TEXT_VISIBLE, "LAUNCHER_SETTING_TEXT_VISIBLE");
		LAUNCHER_SETTING_NAME_ARRAY.append(LAUNCHER_SETTING_TEXT_SIZE, "LAUNCHER_SETTING_TEXT_SIZE");
		LAUNCHER_SETTING_NAME_ARRAY.append(LAUNCHER_SETTING_TEXT_COLOR, "LAUNCHER_SETTING_TEXT_COLOR");
	}
	
	/**
	 * Null or -1 marks a cache as unloaded, so a stored value of -1 looks unloaded too and is read
	 * from storage again on every get.
	 */
	private Point mGrid = null;
	private float mIconSize = -1;
	private Boolean mTextVisible = null;
	private float mTextSize = -1;
	private int mTextColor = -1;

	private LauncherPreference() {

	}

	public static LauncherPreference getInstance() {
		if (null == sInstance)
			sInstance = new LauncherPreference();
		return sInstance;
	}

	public static void setApplicationContext(Context context) {
		// A second call only logs a warning and then replaces the preferences object.
		if (sSharedPreferences != null)
			Log.w(TAG, "setApplicationContext called twice! new=" + context);

		sSharedPreferences = context.getSharedPreferences(PREF_FILE,
				Context.MODE_PRIVATE);
	}
	
	public void addOnPreferenceChangeListener(OnPreferenceChangeListener listener){
		// Adding the same listener twice has no effect, so it is never called twice for one
		// change.
		if (!mOnPreferenceChangeListenerArr.contains(listener))
			mOnPreferenceChangeListenerArr.add(listener);
	}
	
	public void removeOnPreferenceChangeListener(OnPreferenceChangeListener listener){
		if (mOnPreferenceChangeListenerArr.contains(listener))
			mOnPreferenceChangeListenerArr.remove(listener);
	}
	
	/**
	 * With listeners A and B, if A returns true, B is never called; if both return false, an error
	 * is logged, though the value is already committed.
	 */
	private void onPreferenceChange(int preferenceId){
		boolean isHandled = false;
		for (int i = 0; (!isHandled && (i < mOnPreferenceChangeListenerArr.size())); i++){
			isHandled = mOnPreferenceChangeListenerArr.get(i).onPreferenceChange(preferenceId);
		}
		if (!isHandled){
			Log.e(getClass().getSimpleName(), "Preference change not handled: " + getNameById(preferenceId));
		}
	}

	public String getNameById(int id){
		return LAUNCHER_SETTING_NAME_ARRAY.get(id);
	}
	
	private int getIdByName(String name){
		int index = LAUNCHER_SETTING_NAME_ARRAY.indexOfValue(name);
		// Reverse lookup of the id table; returns -1 when no entry holds the name.
		return index == -1 ? -1 : LAUNCHER_SETTING_NAME_ARRAY.keyAt(index);
	}
	
	private Point getPoint(int id) {
		// A grid is kept as two int keys, name plus "_X" and "_Y"; a missing key gives -1 for that
		// coordinate.
		int x = sSharedPreferences.getInt(getNameById(id) + "_X", -1);
		int y = sSharedPreferences.getInt(getNameById(id) + "_Y", -1);
		return new Point(x, y);
	}
	
	private int getInt(int id){
		return sSharedPreferences.getInt(getNameById(id), -1);
	}
	
	private boolean getBoolean(int id, boolean defaultValue){
		return sSharedPreferences.getBoolean(getNameById(id), defaultValue);
	}
	
	private float getFloat(int id) {
		return sSharedPreferences.getFloat(getNameById(id), -1);
	}
	
	private String getString(int id){
		return sSharedPreferences.getString(getNameById(id), null);
	}

	private void setValue(int id, Object value) {
		setValue(id, value, true);
	}

	/**
	 * Values of any type other than the five handled are not written, yet commit and notification
	 * still run; commit is synchronous, so listeners reading storage see the new value.
	 */
	private void setValue(int id, Object value, boolean needNotify) {
		final SharedPreferences.Editor edit = sSharedPreferences.edit();
		if (value instanceof Integer)
			edit.putInt(getNameById(id), (Integer) value);
		else if (value instanceof Boolean)
			edit.putBoolean(getNameById(id), (Boolean) value);
		else if (value instanceof Float)
			edit.putFloat(getNameById(id), (Float) value);
		else if (value instanceof String)
			edit.putString(getNameById(id), (String) value);
		else if (value instanceof Point) {
			Point point = (Point) value;
			edit.putInt(getNameById(id) + "_X", point.x);
			edit.putInt(getNameById(id) + "_Y", point.y);
		}
		
		edit.commit();
		if (needNotify)
			onPreferenceChange(id);
	}

	public void setGrid(Point grid) {
		setGrid(grid, true);
	}
	
	public void setGrid(Point grid, boolean needNotify){
		// A null grid is ignored, and a grid is written only when x or y differs from the cache;
		// the caller's Point object is cached as is.
		if (grid != null && (mGrid == null || (mGrid.x != grid.x || mGrid.y != grid.y))){
			mGrid = grid;
			setValue(LAUNCHER_SETTING_GRID, grid, needNotify);
		}
	}

	public Point getGrid() {
		if (mGrid == null)
			mGrid = getPoint(LAUNCHER_SETTING_GRID);
		return mGrid;
	}

	public void setIconSize(float iconSize) {
		setIconSize(iconSize, true);
	}
	
	public void setIconSize(float iconSize, boolean needNotify){
		// Starting from the unloaded cache of -1, the first set of any other value writes, even if
		// storage already holds that value.
		if (iconSize != mIconSize){
			mIconSize = iconSize;
			setValue(LAUNCHER_SETTING_ICON_SIZE, iconSize, needNotify);
		}
	}

	public float getIconSize() {
		// With nothing stored, getFloat returns -1, so the cache stays unloaded and storage is
		// read on each call; getTextSize behaves the same.
		if (mIconSize == -1)
			mIconSize = getFloat(LAUNCHER_SETTING_ICON_SIZE);
		return mIconSize;
	}
	
	public void setTextVisible(boolean textVisible){
		setTextVisible(textVisible, true);
	}
	
	public void setTextVisible(boolean textVisible, boolean needNotify){
		// A null cache (never read or set) forces a write whatever the value.
		if (mTextVisible == null || textVisible != mTextVisible){
			mTextVisible = textVisible;
			setValue(LAUNCHER_SETTING_TEXT_VISIBLE, textVisible, needNotify);
		}
	}
	
	public boolean getTextVisible(){
		if (mTextVisible == null)
			mTextVisible = getBoolean(LAUNCHER_SETTING_TEXT_VISIBLE, true);
		return mTextVisible;
	}
	
	public void setTextSize(float textSize){
		setTextSize(textSize, true);
	}
	
	public void setTextSize(float textSize, boolean needNotify){
		if (textSize != mTextSize){
			mTextSize = textSize;
			setValue(LAUNCHER_SETTING_TEXT_SIZE, textSize, needNotify);
		}
	}
	
	public float getTextSize(){
		if (mTextSize == -1)
			mTextSize = getFloat(LAUNCHER_SETTING_TEXT_SIZE);
		return mTextSize;
	}
	
	public void setTextColor(int textColor){
		setTextColor(textColor, true);
	}
	
	public void setTextColor(int textColor, boolean needNotify){
		// White is -1 too, so the unloaded cache forces a write as a null one does above.
		if (mTextColor == -1 || textColor != mTextColor){
			mTextColor = textColor;
			setValue(LAUNCHER_SETTING_TEXT_COLOR, textColor, needNotify);
		}
	}
	
	public int getTextColor(){
		if (mTextColor == -1)
			mTextColor = getInt(LAUNCHER_SETTING_TEXT_COLOR);
		return mTextColor;
	}
	
	/**
	 * Reads any key directly as a string, bypassing the caches and the id table; gives null when
	 * absent, and SharedPreferences throws ClassCastException if the key holds another type.
	 */
	public static String get(String key) {
		return sSharedPreferences.getString(key, null);
	}
	
	/**
	 * 监听配置变化的接口 配置有所更改后，会将值存入SharedPreferences 中，然后进行这些回调方法的调用
	 */
	public interface OnPreferenceChangeListener{
		/**
		 * Return true to mark the change as handled and stop later listeners from being asked.
		 */
		public boolean onPreferenceChange(int preferenceId);
	}
}
