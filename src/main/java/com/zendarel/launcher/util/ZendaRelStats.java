/*
 * Holds only public string constants, grouped by screen. They are longer keys such as search_show,
 * and shorter values such as slide or click that go with them. Several short values repeat across
 * groups (back, apply, setting, click, uninstall), so a value alone does not tell which key it
 * belongs to.
 */
package com.zendarel.launcher.util;

public class ZendaRelStats {

	/**
	 * Menu keys; the two _FROM_ values below tell how the menu was opened, key_menu or long_press.
	 */
	public static final String LAUNCHER_MENU_CLICK = "launcher_menu_click";
	public static final String LAUNCHER_MENU_SHOW = "launcher_menu_show";
    public static final String LAUNCHER_MENU_SHOW_FROM_KEY_MENU = "key_menu";
    public static final String LAUNCHER_MENU_SHOW_FROM_LONG_PRESS = "long_press";
    public static final String LAUNCHER_MENU_FEEDBACK = "feedback";

    /**
     * show_context_menu with app_open and folder_open as the values that go with it.
     */
    public static final String SHOW_CONTEXT_MENU = "show_context_menu";
    public static final String APP_OPEN_CATEGORY = "app_open";
    public static final String FOLDER_OPEN_CATEGORY = "folder_open";

    /**
     * Context menu actions. CONTEXT_MENU_APP_INFO's value is context_menu_info, not
     * context_menu_app_info, so match on the value rather than the constant name.
     */
    public static final String CONTEXT_MENU_UNINSTALL = "context_menu_uninstall";
    public static final String CONTEXT_MENU_RELEASE = "context_menu_release";
    public static final String CONTEXT_MENU_APP_INFO = "context_menu_info";
    public static final String CONTEXT_MENU_DELETE = "context_menu_delete";
    public static final String CONTEXT_MENU_RENAME = "context_menu_rename";


    /**
     * 设置页面
     */
    public static final String LAUNCHER_SETTING_CATEGORY = "launcher_setting";
    /**
     * Settings keys share the launcher_setting_ prefix; FONT_APPLY's value, font_apply, does not.
     */
    public static final String LAUNCHER_SETTING_SET_DEFAULT = "launcher_setting_set_default";
    public static final String LAUNCHER_SETTING_SCREEN_TRANSITION = "launcher_setting_screen_transition";
    public static final String LAUNCHER_SETTING_CHECK_UPDATE = "launcher_setting_check_update";
    public static final String FONT_APPLY = "font_apply";

    /**
     * 搜索页面
     */
    public static final String SEARCH_CATEGORY = "search_category";
    /**
     * search_show goes with click or slide; SEARCH_SHOW_TYPE_WIDGET's value is click, not widget.
     */
    public static final String SEARCH_SHOW = "search_show";
    public static final String SEARCH_SHOW_TYPE_WIDGET = "click";
    public static final String SEARCH_SHOW_TYPE_SLIDE = "slide";
    /**
     * SEARCH_OPEN_RESULT's value is search_click, not search_open_result.
     */
    public static final String SEARCH_OPEN_RESULT = "search_click";
    //用于记录展开/收起推荐项，统计点击推荐项
    public static final String SEARCH_OPEN_TYPE_SHOW_MORE = "more";
    public static final String SEARCH_OPEN_TYPE_SHOW_LESS = "less";

    /**
     * Recommend values; SEARCH_OPEN_TYPE_RECOMMEND_DESK's value is the camel-case deskSetting,
     * unlike the lower-case values around it.
     */
    public static final String SEARCH_OPEN_TYPE_RECOMMEND_WALLPAPER = "wallpaper";
    public static final String SEARCH_OPEN_TYPE_RECOMMEND_THEME = "theme";
    public static final String SEARCH_OPEN_TYPE_RECOMMEND_DESK = "deskSetting";
    public static final String SEARCH_OPEN_TYPE_RECOMMEND_SETTING = "setting";
    
    /**
     * Result values for search_click, naming the kind of result opened.
     */
    public static final String SEARCH_OPEN_TYPE_RESULT_APP = "app";
    public static final String SEARCH_OPEN_TYPE_RESULT_CONTACT = "contact";    
    public static final String SEARCH_OPEN_TYPE_RESULT_MESSAGE = "message";
    public static final String SEARCH_OPEN_TYPE_RESULT_TGAPP = "tgapp";
    public static final String SEARCH_OPEN_TYPE_RESULT_WEB = "web";
    /**
     * Hide values follow search_hide; SEARCH_HIDE_TYPE_CLICK has the same value, click, as
     * SEARCH_SHOW_TYPE_WIDGET.
     */
    public static final String SEARCH_HIDE = "search_hide";
    public static final String SEARCH_HIDE_TYPE_BACK = "back";
    public static final String SEARCH_HIDE_TYPE_HOME = "home";
    public static final String SEARCH_HIDE_TYPE_CANCEL = "cancel";
    public static final String SEARCH_HIDE_TYPE_CLICK = "click";
    public static final String SEARCH_DELETE = "search_delete";
    /**
     * SEARCH_PER_TIME's value is search_time, not search_per_time.
     */
    public static final String SEARCH_PER_TIME = "search_time";
    //用于统计搜索时间的键
    public static final String SEARCH_TIME_TYPE_SEARCH_CONTENT = "search_words_and_time";
	
    /**
     * 搜索悬浮窗页面
     */
    public static final String WIDGETS_OPEN_WALLPAPER = "widgets_open_wallpaper";
    /**
     * Widget keys all use the widgets_open_ prefix.
     */
    public static final String WIDGETS_OPEN_THEME = "widgets_open_theme";
    public static final String WIDGETS_OPEN_SPEEDUP = "widgets_open_speedup";
    public static final String WIDGETS_OPEN_ALL_APPS = "widgets_open_all_apps";

    /**
     * WeatherSettings页面
     */
    public static final String WEATHER_CATETORY = "weather_catetory";
    /**
     * Weather keys; each value matches its constant name in lower case.
     */
    public static final String WEATHER_DETAILS = "weather_details";
    public static final String WEATHER_MENU_EDIT_CITY = "weather_menu_edit_city";
    public static final String WEATHER_SETTINGS = "weather_settings";
    public static final String WEATHER_SETTINGS_ADD_CITY = "weather_settings_add_city";
    public static final String WEATHER_SETTINGS_REMOVE = "weather_settings_remove";
    public static final String WEATHER_SETTINGS_LOCATE_FAILED = "weather_settings_locate_failed";
    public static final String WEATHER_SETTINGS_REORDER = "weather_settings_reorder";
    public static final String WEATHER_SETTINGS_TEMP_UNIT = "weather_settings_temp_unit";

	
    /**
     * GP参数记录启动桌面使用
     */
    public static final String GP_INSTALL_REFERRER = "gp_install_referrer";
    

    
    
    
    /**
     * THEME本地参数记录
     */
    public static final String THEME_LOCAL_DETAIL_PAGE_ACTION ="theme_local_detail_page_action";
    //列表页面
    public static final String THEME_LOCAL_LIST_PAGE_ACTION ="theme_local_list_page_action";  
    /**
     * Unlike the online group, a local list click is the bare value item_click under the list-page
     * action key.
     */
    public static final String THEME_LOCAL_LIST_PAGE_ITEM_CLICK = "item_click";

    //详情页操作的参数
    public static final String THEME_LOCAL_DETAIL_PAGE_BACK = "back";//按返回键
    /**
     * apply also appears as the value of THEME_ONLINE_DETAIL_PAGE_APPLY.
     */
    public static final String THEME_LOCAL_DETAIL_PAGE_APPLY = "apply";//应用
    public static final String THEME_LOCAL_DETAIL_PAGE_UNINSTALL = "uninstall";//卸载

    /**
     * THEME在线参数记录
     */
    public static final String THEME_ONLINE_DETAIL_PAGE_ACTION ="theme_online_detail_page_action";
    /**
     * The online list click is a key of its own rather than a value under a list-page action key.
     */
    public static final String THEME_ONLINE_LIST_PAGE_ITEM_CLICK = "theme_online_list_page_item_click";
    
    /**
     * THEME_ONLINE_DETAIL_PAGE_DOWNLOADING's value is download, not downloading.
     */
    public static final String THEME_ONLINE_DETAIL_PAGE_DOWNLOADING = "download";//押下下载
    public static final String THEME_ONLINE_DETAIL_PAGE_INSTALL = "install";//安装
    public static final String THEME_ONLINE_DETAIL_PAGE_APPLY = "apply";//应用
    
    /**
     * 本地参数记录
     */
    public static final String WALLPAPER_LOCAL_LIST_PAGE_ACTION ="wallpaper_local_list_page_action";
    public static final String WALLPAPER_LOCAL_DETAIL_PAGE_ACTION ="wallpaper_local_detail_page_action";

    /**
     * Values for the local wallpaper list action key, one for each entry tapped.
     */
    public static final String WALLPAPER_LOCAL_LIST_PAGE_WALLPAPER_CLICK = "wallpaper_click";//壁纸
    public static final String WALLPAPER_LOCAL_LIST_PAGE_LIVE_WALLPAPER_CLICK = "live_wallpaper_click";//动态壁纸
    public static final String WALLPAPER_LOCAL_LIST_PAGE_GALLERY_CLICK = "gallery_click";//图库

    /**
     * back, setting and uninstall repeat values used in the theme groups.
     */
    public static final String WALLPAPER_LOCAL_DETAIL_BACK = "back";//按返回键
    public static final String WALLPAPER_LOCAL_DETAIL_SETTING = "setting";//设置
    public static final String WALLPAPER_LOCAL_DETAIL_UNINSTALL = "uninstall";//卸载


    /**
     * 在线参数记录
     */
    public static final String WALLPAPER_ONLINE_LIST_PAGE_ITEM_CLICK = "wallpaper_online_list_page_item_click";
    /**
     * Online wallpapers follow the online theme pattern: a separate list-click key plus a
     * detail-page action key.
     */
    public static final String WALLPAPER_ONLINE_DETAIL_PAGE_ACTION ="wallpaper_online_detail_page_action";

    /**
     * back and setting again match the local wallpaper detail values.
     */
    public static final String WALLPAPER_ONLINE_DETAIL_BACK = "back";//按返回键
    public static final String WALLPAPER_ONLINE_DETAIL_SETTING = "setting";//设置

}
