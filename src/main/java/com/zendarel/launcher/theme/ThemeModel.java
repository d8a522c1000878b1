/*
 * Caches one theme model per package name and serves that theme's resources: strings, drawables,
 * per-component custom icons, preview images and scale values. getInstance builds a model, runs
 * init and stores it in a static map. init uses the launcher's own resources when the package is
 * the host's, otherwise an installed package's resources or, failing that, a zip theme's; it then
 * parses the icon XML and copies the first preview image to a file. Later lookups go through
 * mResources with the theme's package name, so they depend on init having set it. needReload
 * compares the recorded version code with the installed one so callers know when to call reload.
 */
package com.zendarel.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.Utilities;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeModel implements Serializable {

	private static final String TAG = "ThemeModel";

	private static final String CFG_THEME_ICONS_NAME = "theme_app_icons";
	private static final String CFG_THEME_FOLDER_NAME = "xml";
	private static final String CFG_THEME_BG_WALLPAPER = "bg_wallpaper";
	private static final String CFG_THEME_APP_SCALE = "app_scale";
	private static final String DEFAULT_THEME_NAME = "Default Theme";
	/**
	 * Keyed by package name; getInstance fills it and destroy removes the entry for this model's
	 * current package name.
	 */
	private static final HashMap<String, ThemeModel> sThemeModels = new HashMap<String, ThemeModel>();
	
	private static String DEFAULT_PACKAGE_NAME = "com.zendarel.launcher";
	
	private boolean mIsZipTheme = false;
	
	private String mPackageName;
	private Resources mResources;
	private Context mContext;
	private Context mParentContext;
	/**
	 * Maps the "component" attribute of each icon XML item to a drawable id in the theme; only ids
	 * above zero are stored.
	 */
	private HashMap<String, Integer> mCustomIconResourceMap = new HashMap<String, Integer>();
	/**
	 * Stays null until the first getPreviewResIds call fills it.
	 */
	ArrayList<Integer> mThemePreviews = null;
	private String mTitle;
	/**
	 * Path of the copied first preview; once non-null, saveFirstPreviewToSd skips the copy.
	 */
	private String mPreivewFristPath = null;
	
	/**
	 * Set only for installed non-host packages; for the host and zip themes it keeps the int
	 * default of 0.
	 */
	private int mVersionCode;

	private ThemeModel(Context context, String packageName) {
		mParentContext = context;
		mPackageName = packageName;
	}

	public static ThemeModel getInstance(Context context, String packageName) {
		ThemeModel themeModel = null;
		// A cached model is returned as is, without a version check; callers use needReload for
		// that.
		if (sThemeModels.containsKey(packageName)) {
			themeModel = sThemeModels.get(packageName);
		} else {
			try {
				themeModel = new ThemeModel(context, packageName);
				themeModel.init();
				sThemeModels.put(packageName, themeModel);
			} catch (Exception e) {
				e.printStackTrace();
				themeModel = null;
			}
		}

		return themeModel;
	}

	public void destroy() {
		if (sThemeModels.containsKey(mPackageName)) {
			sThemeModels.remove(mPackageName);
		}
	}
	
	public boolean needReload() {
		Log.d("needReload", String.format("apply theme, old verions:%d, new version:%d", mVersionCode,getVersionCode()));
		return getVersionCode() != mVersionCode;
	}
	
	public void reload() throws Exception {
		mContext = null;
		init();
	}

	public void init() throws Exception{
		// The host package reads the launcher's own resources and records no version code.
		if (mPackageName.equals(mParentContext.getPackageName())) {
			mContext = mParentContext;
			mResources = mContext.getResources();
		} else {
			// An installed package takes precedence over a zip theme with the same name.
			PackageInfo info = Utilities.getPackageInfo(mParentContext, getPackageName());
			if (info != null) {
				mVersionCode = info.versionCode;
				mResources = ZipResources.getThemeResourcesFromReflect(mParentContext, info.applicationInfo);
			} else if (ZipResources.isZipThemeExist(mParentContext, getPackageName())) {
				//load zip external theme
				mIsZipTheme = true;
				mResources = ZipResources.getThemeResourcesFromReflect(mParentContext, mPackageName);
			}
		}
		
		// initIconResMap replaces the map, so after a reload only the current XML's entries
		// remain.
		initIconResMap();
		
		// Returns early if a preview path is already set, so a reload does not copy the file
		// again.
		saveFirstPreviewToSd();
	}

	public int getResourceId(String name, String folderName) {
		return mResources.getIdentifier(name, folderName,
				mPackageName);
	}

	@SuppressWarnings("unused")
	private void initIconResMap() {
		mCustomIconResourceMap = new HashMap<String, Integer>();
		int iId = mResources.getIdentifier(CFG_THEME_ICONS_NAME, CFG_THEME_FOLDER_NAME,
				mPackageName);
		// 0 means the theme has no xml resource named theme_app_icons, which leaves the map empty.
		if (iId != 0) {
			XmlResourceParser parser = null;
			try {
				// 获取XML解析器
				parser = mResources.getXml(iId);
				// 开始读取XML
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					// 如果是读到标签的开头
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						// Each item element needs a component and a drawable attribute; the
						// drawable name is resolved in the theme package, unresolved ones are
						// skipped, and a repeated component overwrites the earlier id.
						if ("item".equals(tag)) {
							String component = parser.getAttributeValue(null,
									"component");
							String drawable = parser.getAttributeValue(null,
									"drawable");
							int resId = getResourceId(drawable, "drawable");
							if (resId > 0) {
								mCustomIconResourceMap.put(component, resId);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (parser != null) {
					parser.close();
				}
			}
		}
	}

	public int getIcon(){
		int iconId = getIdentifier("ic_launcher", "drawable");
		// Missing resources come back as 0 from getIdentifier, and anything at or below 0 is
		// normalized to 0.
		if (iconId <= 0){
			iconId = 0;
		}
		
		return iconId;
	}
	
	public ArrayList<Integer> getPreviewResIds(){
		if (mThemePreviews == null) {
			mThemePreviews = new ArrayList<Integer>();
			String DRAWABLE_NAME = "theme_preview_";
			// Checks theme_preview_1 through theme_preview_5 in order and skips gaps; with 1, 2
			// and 4 present the list holds three ids.
			for (int i = 1; i <= 5; i++) {
				String previewName = DRAWABLE_NAME + i;
				int previewId = getIdentifier(previewName, "drawable");
				if (previewId > 0) {
					mThemePreviews.add(previewId);
				}
			}
		}
		
		return mThemePreviews;
	}
	
	private boolean saveFirstPreviewToSd(){
		if (mPreivewFristPath != null) {
			return true;
		}
		
		boolean result = false;
		
		// Only the first preview is copied to a file.
		int previewId = getIdentifier("theme_preview_1", "drawable");
		if (previewId > 0) {
			InputStream in = mResources.openRawResource(previewId);
			
			FileOutputStream fos = null;
			try {
				// buffer for read and write data to file
				byte[] buffer = new byte[1024];
				int read;
				File outputFileDir = new File(LauncherSettings.Path.THEME_PREVIEW_PATH);
				if(!outputFileDir.exists()){
					outputFileDir.mkdirs();
				}
				
				// The file is named after the package plus "_preview" and is overwritten on each
				// copy.
				File outputFile = new File(outputFileDir, getPackageName() + "_preview");
				fos = new FileOutputStream(outputFile);
				while ((read = in.read(buffer)) != -1) {
					fos.write(buffer, 0, read);
				}
				result = true;
				// The path is recorded only after the whole copy succeeds, so after a failure
				// getFirstPreviewPath will try again.
				mPreivewFristPath = outputFile.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}
	
	public String getString(String strName) {
		String themeString = null;
		int strResId = mResources.getIdentifier(strName, "string",
				getPackageName());
		if (strResId != 0) {
			themeString = mResources.getString(strResId);
		}
		return themeString;
	}

	public String getTitle() {
		if (mTitle == null) {
			// The host reads theme_title and other themes read title; a null result is not cached
			// and is looked up again on the next call.
			if (mPackageName.equals(mParentContext.getPackageName())) {
				mTitle = getString("theme_title");
			} else {
				mTitle = getString("title");
			}
		}
		return mTitle;
	}

	public float getAppScale() {
		// An absent or unparsable string gives 1.2; a parsed value in (0, 1.2] is used, anything
		// else gives 1.0. "0.9" gives 0.9, "1.5" gives 1.0 and "abc" gives 1.2.
		float scale = 1.2f;
		String strScale = getString("theme_scale");

		if (strScale != null) {
			try {
				float theme_scale = Float.parseFloat(strScale);
				boolean vaild = (theme_scale > 0.0f && theme_scale <= 1.2f);
				scale = vaild ? theme_scale : 1.0f;
			} catch (Exception e) {
				return scale;
			}
		}
		return scale;
	}
	
	public float getFolderBackgroundScale(){
		// Only values strictly between 0 and 0.8 are used; "0.5" gives 0.5, while "0.8", "0.9" or
		// an unparsable string give 0.8.
		float scale = 0.8f;
		String strScale = getString("theme_folder_background_scale");

		if (strScale != null) {
			float theme_scale;
			try {
				theme_scale = Float.parseFloat(strScale);
				boolean vaild = (theme_scale > 0.0f && theme_scale < 0.8f);
				scale = vaild ? theme_scale : 0.8f;
			} catch (Exception e) {
				return scale;
			}
		}
		return scale;
	}

	/**
	 * Changes the package used for lookups without reloading mResources or moving the cache entry.
	 */
	public void setPackageName(String pkgName) {
		this.mPackageName = pkgName;
	}

	public int getWallPaperBackgroundResId() {
		return getIdentifier("wallpaper_1", "drawable");
	}

	public String getName() {
		return getPackageName();
	}

	public int getIdentifier(String resName, String resType) {
		return mResources.getIdentifier(resName, resType, getPackageName());
	}

	public Drawable getDrawable(String name, boolean defaultDrawable) {
		int resId = getIdentifier(name, "drawable");
		Drawable draw = getDrawable(resId);
		// Falls back to the launcher's own drawable of the same name.
		if (defaultDrawable && draw == null) {
			draw = getDefaultDrawable(name);
		}
		return draw;
	}

	public Drawable getDrawable(int drawableId) {
		// Ids of 0 or below yield null instead of a resource lookup.
		return drawableId > 0 ? mResources.getDrawable(drawableId) : null;
	}
	
	/**
	 * Always resolves in the host package, whatever theme is loaded.
	 */
	public int getDefaultIdentifier(String resName, String resType) {
		return mParentContext.getResources().getIdentifier(resName, resType,
				mParentContext.getPackageName());
	}

	public Drawable getDefaultDrawable(String name) {
		int drawable_id = getDefaultIdentifier(name, "drawable");
		return drawable_id > 0 ? mParentContext.getResources().getDrawable(drawable_id) : null;
	}

	public int getCustomIconId(ComponentName component) {
		// Keys must match ComponentName.flattenToString exactly; a missing key gives -1.
		return mCustomIconResourceMap.containsKey(component.flattenToString()) ? mCustomIconResourceMap
				.get(component.flattenToString()) : -1;
	}
    
	public int getCustomIconId(String resName){
		return mCustomIconResourceMap.containsKey(resName) ? mCustomIconResourceMap.get(resName) : -1;
	}

	public Drawable getCustomIconDrawable(String resName) {
		int resId = getCustomIconId(resName);
		return resId < 0 ? null : getDrawable(resId);
	}

	public Drawable getCustomIconDrawable(ComponentName component) {
		int resId = getCustomIconId(component);
		return resId < 0 ? null : getDrawable(resId);
	}
	
	private int getVersionCode() {
		// Stays 1 when the package is not installed, for example for a zip theme.
		int versionCode = 1;
		try {
			PackageInfo info = mParentContext.getPackageManager().getPackageInfo(getName(), PackageManager.GET_META_DATA);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}

	/**
	 * Only init's host branch sets this, so it is null for other themes.
	 */
	public Context getContext() {
		return mContext;
	}

	public Resources getResource() {
		return mResources;
	}

	public boolean isRemoved() {
		// An installed package or an existing zip theme both count as present.
		boolean removed = true;
		try {
			PackageInfo theme = mParentContext.getPackageManager().getPackageInfo(getName(), 0);
			if (theme != null) {
				removed = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if (ZipResources.isZipThemeExist(mParentContext, getName())) {
				removed = false;
			}
		}
		
		return removed;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public Drawable getDrawable(int resId, int reqWidth, int reqHeight) {
		BitmapDrawable drawable  = null;
		try{
			final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        // A bounds-only decode fills outWidth and outHeight without loading pixels.
	        BitmapFactory.decodeResource(mResources, resId, options);
	        
	        // A missing dimension is derived from the aspect ratio with integer division; for a
	        // 200x100 image and reqHeight 50, reqWidth becomes 200*50/100 = 100. If both are 0,
	        // neither is derived.
	        if(reqWidth == 0 && reqHeight != 0){
	        	reqWidth = options.outWidth * reqHeight / options.outHeight;
	        }
	        
	        if(reqHeight == 0 && reqWidth != 0){
	        	reqHeight = options.outHeight * reqWidth / options.outWidth;
	        }

	        drawable = new BitmapDrawable(mResources, Utilities.decodeSampledBitmap(mResources, resId, reqWidth,reqHeight));
		}catch(Exception e){
			Log.d(TAG, "Fail call getDrawable func:" + e.getMessage());
		}
		return drawable;
	}
	
	public boolean isZipTheme() {
		return mIsZipTheme;
	}
	
	public String getFirstPreviewPath() {
		// Retries the copy when no path is recorded; it stays null if there is no theme_preview_1.
		if (mPreivewFristPath == null) {
			saveFirstPreviewToSd();
		}
		
		return mPreivewFristPath;
	}
}
