/*
 * Endpoint addresses for the launcher's theme, wallpaper, search, news and weather requests. Most
 * are built by appending a path to the shared base address, so they all move together when it
 * changes. The news key and news pool addresses are absolute and point at a separate host instead.
 */
package com.zendarel.launcher.theme.ui;

public class Constants {

    /**
     * Each concatenation below is a compile-time constant, so classes that use these fields get
     * the joined string inlined and must be recompiled if this base changes.
     */
    private static final String HTTP = "https://api.launcher.example/";

    public static final String LEFTSCREEN_TOP_TG = HTTP + "api/Index/left_desktop";

    public static final String CHECK_UPDATE_URL = HTTP + "api/Index/update";

    public static final String PACKAGES_CAT_URL = HTTP + "api/Packages/category";

    public static final String APP_AD_PUSH = HTTP + "api/Packages/push";

    public static final String SEARCH_PROMOTION_APP = HTTP + "api/Search/index";

    public static final String SEARCH_PROMOTION_APP_LOG = HTTP + "api/Search/down";


    public static final String THEME_CATE = HTTP + "api/Themes/cate";

    public static final String THEME_CATE_DETAIL = HTTP + "api/Themes/cate_detail";

    public static final String THEME_HOT = HTTP + "api/Themes/hot";

    public static final String THEME_SELECTED = HTTP + "api/Themes/elegant";

    public static final String THEME_DETAIL = HTTP + "api/Themes/detail";

    public static final String THEME_DOWN_LOG = HTTP + "api/Themes/down_log";

    /**
     * Unlike the rest, this address already carries a query string, so any further parameters
     * appended to it need an ampersand, not a question mark.
     */
    public static final String RECOMMENDFRAGMENT = HTTP + "api/Push/index?a=1";


    public final static String JIMEI_WEATHER_URL = HTTP + "api/Weather/index";


    public static final String PAPER_CATE = HTTP + "api/Paper/cate";

    public static final String PAPER_CATE_DETAIL = HTTP + "api/Paper/cate_detail";

    public static final String PAPER_DOWN_LOG = HTTP + "api/Paper/down_log";

    public static final String PAPER_HOT = HTTP + "api/Paper/hot";

    public static final String PAPER_LAST = HTTP + "api/Paper/last";

    public static final String PAPER_ELEGANT = HTTP + "api/Paper/elegant";



    public static final String LEFTSCREEN_NEWS_KEY = "http://newsapicom.dftoutiao.com/newskey/code";

    public static final String LEFTSCREEN_NEWS_CONTENT = "http://newsapicom.dftoutiao.com/newsapi/newspool";

    public static final String LEFTSCREEN_NEWS_CATE = HTTP + "api/News/cate";

    public static final String LEFTSCREEN_NEWS_CATE_CONTENT = HTTP + "api/News/cate_list";




}
