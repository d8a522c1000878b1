/*
 * Keeps one shared instance that loads phone contacts on a background looper thread, reloads them
 * every five minutes, and answers each query by filling a SearchResultAdapter with matching apps,
 * contacts, message entries, promotion apps fetched from a server, and a web-search entry. Integer
 * load states (unloaded, loading, loaded) decide whether the contact and message lists are
 * searched. setAdapter must be called before search, because search first calls resetAdapter on
 * it. Each contact row becomes a SortModel whose sort letter and spell tokens come from the
 * contact sort key, so contacts can match by name, number, full spelling or initials.
 */
package com.zendarel.launcher.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.zendarel.launcher.AppInfo;
import com.zendarel.launcher.JiMeiApplication;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.search.bean.AppSearchResult;
import com.zendarel.launcher.search.bean.ContactSearchResult;
import com.zendarel.launcher.search.bean.PromotionAppResult;
import com.zendarel.launcher.search.bean.ResultBean;
import com.zendarel.launcher.search.bean.SearchResult;
import com.zendarel.launcher.search.bean.SmsSearchResult;
import com.zendarel.launcher.search.bean.WebSearchResultBean;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.DeviceUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索数据获取与存储模块
 */
public class LoadSearchData {
    private static final String WEB_SEARCH_TAG_PREFIX = "search_web";
    /**
     * Cap on how many matches each search step adds; search passes it as maxMatch.
     */
    private static final int SEARCH_MAX_MATCH = 10;
    private static final String TAG = "LoadSearchData";
    private static LoadSearchData sInstance;
    /**
     * Load states shared by the contact and message sides: 0 means not loaded, 1 means a load is
     * running and 2 means done. loadContacts sets 2 after its try block even when the query
     * throws.
     */
    private static final int LOAD_STATE_UNLOADED  = 0;
    private static final int LOAD_STATE_LOADING   = 1;
    private static final int LOAD_STATE_LOADED    = 2;
    /**
     * All background loading and the periodic refresh run one after another on this thread's
     * looper.
     */
    static final HandlerThread sWorkerThread = new HandlerThread("search-info-loader");

    static {
        sWorkerThread.start();
    }
    /**
     * Static initializers run in source order, so the thread is already started here;
     * HandlerThread.getLooper returns null for a thread that has not started.
     */
    static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    private SearchResultAdapter mSearchResultAdapter;
    private Context mContext;
    // 短信数据的URI
    private final String SMS_URI_INBOX = "content://sms/inbox";
    /**
     * Set to true by isAllDataLoaded once both states reach LOADED, and reset to false by
     * loadData.
     */
    private boolean mIsDataLoaded = false;
    // 数据刷新时间
    private long DATA_REFRESH_INTERVAL = 5*60*1000;
    private int  mSmsLoadState =  LOAD_STATE_UNLOADED;
    private int  mContactLoadState =  LOAD_STATE_UNLOADED;

    /**
     * Cleared by loadContacts and loadPromotionApps; searchMessages reads its entries.
     */
    private List<SmsSearchResult> mAllSmsInfosList = new ArrayList<>();  // 保存收件箱中所有短信信息
    private List<SortModel> mAllContactsList = new ArrayList<SortModel>();
    private List<ResultBean> TGappList = new ArrayList<ResultBean>();
    private boolean mLoading;
    private ContentResolver mContentResolver;

    /**
     * Matches runs of CJK ideographs in U+4E00 to U+9FA5; parseSortKey splits on them so only the
     * Latin spell pieces of a sort key remain.
     */
    String chReg = "[\\u4E00-\\u9FA5]+";


    /**
     * 初始化并获取数据
     */
    private LoadSearchData(){
            //获取Context
        mContext = JiMeiApplication.getInstance().getApplicationContext();
        //获取ContentResolver
        mLoading = false;
        // Used for the phone-number query in loadContacts; getContactPhoto queries through the
        // context passed to it instead.
        mContentResolver = LauncherAppState.getInstance().getContext().getContentResolver();
        // Loading starts in the constructor, so the first getInstance call queues the worker tasks
        // and the refresh chain.
        loadData();
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static LoadSearchData getInstance() {
        if (sInstance == null) {
            sInstance = new LoadSearchData();
        }
        return sInstance;
    }


    //在工作线程中加载联系人和短信数据，并定时刷新
    private void loadData() {
        mIsDataLoaded = false;
        // A contact load that is already running is not queued a second time.
        if(mContactLoadState != LOAD_STATE_LOADING) {
            loadContactsByWorkThread();
        }else {
            Log.d(TAG, "Already Load Contact in WorkThread!");
        }
        if(mSmsLoadState != LOAD_STATE_LOADING) {
            loadSmsByWorkThread();
        }else {
            Log.d(TAG, "Already Load SMS in WorkThread!");
        }
        // Starts the five-minute refresh chain after the first loads are queued.
        refreshData();
    }

    /**
     * Posts a task that runs after DATA_REFRESH_INTERVAL, reloads contacts unless a load is
     * running, and then calls refreshData again, so the chain repeats for as long as the worker
     * looper runs. Each outside call starts another chain. The message side only logs.
     */
    public void refreshData() {
        Runnable r = new Runnable() {
            public void run() {
                if(mContactLoadState != LOAD_STATE_LOADING) {
                    loadContacts();
                }else {
                    Log.d(TAG, "Already Load Contact in WorkThread!");
                }
                if(mSmsLoadState == LOAD_STATE_LOADING) {
                    Log.d(TAG, "Already Load SMS in WorkThread!");
                }
                refreshData();
            }
        };
        sWorker.postDelayed(r, DATA_REFRESH_INTERVAL);
    }

    /**
     * Returns the boxed latch, which stays true once both states have been LOADED at the same
     * moment, until loadData resets it.
     */
    public Boolean isAllDataLoaded() {
        if(mContactLoadState == LOAD_STATE_LOADED && mSmsLoadState == LOAD_STATE_LOADED) {
            mIsDataLoaded = true;
        }
        return mIsDataLoaded;
    }

    private void loadContactsByWorkThread() {
        final Runnable r = new Runnable() {
            public void run() {
                // Runs on the worker thread, so the contact query and the per-contact photo reads
                // stay off the calling thread.
                loadContacts();
                isAllDataLoaded();
            }
        };
        runOnWorkerThread(r);
    }

    /**
     * Queues only a state check; this method loads no messages itself.
     */
    private void loadSmsByWorkThread() {
        final Runnable r = new Runnable() {
            public void run() {
                isAllDataLoaded();
            }
        };
        runOnWorkerThread(r);
    }

    private static void runOnWorkerThread(Runnable r) {
        // Already on the worker thread (matching thread ids), the task runs inline; posting it
        // there instead would queue it behind the current task.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    String TGappstr;
    // The callback of the latest promotion request: answers to earlier requests are dropped.
    HttpCallBackInterface TGcallBack;
    // 从服务器获取与搜索词相关的推广应用并加入结果列表
    private void loadPromotionApps(String query) {
        // Marks the message side as loading and empties the message list until the server answers.
        // Because search calls this before its mSmsLoadState check, that check fails while the
        // request is pending.
        mSmsLoadState = LOAD_STATE_LOADING;

        if(mAllSmsInfosList == null) {
            mAllSmsInfosList = new ArrayList<SmsSearchResult>();
        }else {
            mAllSmsInfosList.clear();
        }

        HttpCallBackInterface callBack = new HttpCallBackInterface() {
            @Override
            public void onSuccess(String dataJson) {
                // Only the callback stored last in TGcallBack handles its answer, so a reply to an
                // older query adds nothing.
                if (this != TGcallBack) {
                    return;
                }
                try {
                    // The response is decoded with Encrypt.decode before JSON parsing; items are
                    // read only when "error" equals "0". A missing "error" key throws
                    // JSONException, which is caught below.
                    JSONObject json = new JSONObject(Encrypt.decode(dataJson));
                    String error = json.getString("error");
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject=(JSONObject) jsonArray.opt(i);
                            String icon = jsonobject.optString("icon");
                            String des = jsonobject.optString("briefContent");
                            String title = jsonobject.optString("name");
                            String downSize = jsonobject.optString("downSize");
                            String packname = jsonobject.optString("package");
                            String packagesize = jsonobject.optString("package_size");
                            String appid = jsonobject.optString("id");
                            String downUrl_arr = jsonobject.optString("downUrl_arr");
                            PromotionAppResult TGappresult = PromotionAppResult.getinfo(icon, des, title, downSize, packname, packagesize, appid,downUrl_arr);
                            // Each promotion app is added to the adapter, and the list is
                            // refreshed after every item.
                            mSearchResultAdapter.addItem(TGappresult);
                            mSearchResultAdapter.notifyDataSetChanged();}}}
                catch (JSONException e) {
                    e.printStackTrace();}
                // Reached after a successful parse or a JSONException. onFailure changes nothing,
                // so the state stays LOADING until a later request succeeds.
                mSmsLoadState = LOAD_STATE_LOADED;
            }
            @Override
            public void onFailure(String errorID) {
            }
        };
        // Stored before the request is posted, so even a fast reply passes the identity check in
        // onSuccess.
        TGcallBack = callBack;
        // The request body combines device details with the query. "320" is passed exactly as
        // written.
        HttpEntity data = Encrypt.encryptWithABC(DeviceUtils.getIMEI(mContext), DeviceUtils.getNetworkState(mContext),
                DeviceUtils.ScreenWh(), "320", DeviceUtils.getSDKVersion(), DeviceUtils.getSystemVERSION(),
                DeviceUtils.getManufacturer(), DeviceUtils.getPhoneModel(), query);
        HttpManger.getInstance().post("https://api.search-service.example/api/Search/index", callBack, data);
    }


    /**
     * Replaces mAllContactsList with phone rows sorted by most recent contact time, so contact
     * results come out in that order. It also clears the message list.
     */
    private void loadContacts() {
        long loadStart = System.currentTimeMillis();
        mContactLoadState = LOAD_STATE_LOADING;
        if(mAllSmsInfosList == null) {
            mAllSmsInfosList = new ArrayList<SmsSearchResult>();
        }else {
            mAllSmsInfosList.clear();
        }

        try {
            //查询的字段
            String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            };
            //按照最近联系时间降序查询
            Cursor cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                    "last_time_contacted DESC");
            // No cursor or no rows gives an empty list and still marks contacts as loaded.
            if (cursor == null || cursor.getCount() == 0) {
                mAllContactsList = new ArrayList<SortModel>();
                mContactLoadState = LOAD_STATE_LOADED;
                return;
            }

            // getColumnIndexOrThrow throws when a column is absent. The outer catch then logs, and
            // the state is still set to LOADED at the end.
            int phonesNumberIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int phonesDisplayNameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phoneSContactIdIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int sortKeyIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

            if (cursor.getCount() > 0) {
                mAllContactsList = new ArrayList<SortModel>();
            } else {
                return;
            }

            SortModel sortModel;
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(phonesNumberIndex);
                // Rows without a phone number are skipped, so every stored SortModel has a number.
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                String name = cursor.getString(phonesDisplayNameIndex);
                String sortKey = cursor.getString(sortKeyIndex);
                String contactId = cursor.getString(phoneSContactIdIndex);
                sortModel = new SortModel(name, phoneNumber, sortKey);
                //头像的位图获取
                Bitmap contactPhoto = getContactPhoto(LauncherAppState.getInstance().getContext(), contactId);
                sortModel.bitmap = contactPhoto;
                sortModel.contactId = contactId;
                String sortLetters = getSortLetterBySortKey(sortKey);
                sortModel.sortLetters = sortLetters;
                sortModel.sortToken = parseSortKey(sortKey);
                mAllContactsList.add(sortModel);
            }
            Log.d(TAG, "time load contact: " + (System.currentTimeMillis() - loadStart));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "load contact failed!");
        }
        // Set on both the normal and the exception path.
        mContactLoadState = LOAD_STATE_LOADED;
    }


    /**
     * Reads the photo row of the contact personId and decodes its bytes. Returns null when there
     * is no row or no bytes.
     */
    private Bitmap getContactPhoto(Context context, String personId) {
        // Starts empty, so a missing photo row and a null blob both lead to a null bitmap.
        byte[] data = new byte[]{};
        Uri u = Uri.parse("content://com.android.contacts/data");
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                + " ='vnd.android.cursor.item/photo'";
        Cursor cursor = context.getContentResolver().query(u, null, where, new String[]{personId}, null);
        if (cursor.moveToFirst()) {
            // data15 is the column that holds the photo bytes of a photo data row.
            data = cursor.getBlob(cursor.getColumnIndex("data15"));
        }
        cursor.close();
        Bitmap pic = null;
        if (data != null && data.length != 0) {
            pic = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return pic;
    }



    /**
     * Returns null for a null or blank key, the upper-cased first character if it is A to Z, and
     * "#" otherwise. Example: "zhang san" gives "Z", while a key that starts with a Chinese
     * character gives "#".
     */
    private String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().length() == 0) {
            return null;
        }
        String letter = "#";
        String str = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (str.matches("[A-Z]")) {
            letter = str.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }


    /**
     * Strips spaces, splits on CJK runs, and appends each piece's first letter to simpleSpell and
     * the whole piece to wholeSpell. Example: "ZHANG 张 SAN 三" becomes "ZHANG张SAN三", which splits
     * into "ZHANG" and "SAN" and appends "ZS" and "ZHANGSAN".
     */
    public SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            String str = sortKey.replace(" ", "");
            String[] enStrs = str.split(chReg);
            for (String s : enStrs) {
                if (s.length() > 0) {
                    token.simpleSpell += s.charAt(0);
                    token.wholeSpell += s;
                }
            }
        }
        return token;
    }

    public void setAdapter(SearchResultAdapter adapter) {
        mSearchResultAdapter = adapter;
    }

    /**
     * Order: reset the adapter, then apps, then messages, then the promotion request, then
     * contacts only if loaded, then messages again only if the message state is LOADED, and
     * finally the web entry.
     */
    public void search(String content) {
        mSearchResultAdapter.resetAdapter();
        searchApps(content, SEARCH_MAX_MATCH);
        searchMessages(content,SEARCH_MAX_MATCH);
        loadPromotionApps(content);

        if (mContactLoadState == LOAD_STATE_LOADED) {
            searchContacts(content, SEARCH_MAX_MATCH);
        }
        if (mSmsLoadState == LOAD_STATE_LOADED) {
            searchMessages(content, SEARCH_MAX_MATCH);
        }
        searchInWeb(content, SEARCH_MAX_MATCH);
    }


    private void searchInWeb(String query, int maxMatch) {
        Log.d(TAG,"query:"+ query);
        // The query is saved under "query" in shared preferences before the empty check, so an
        // empty query is stored as well.
        SharedPreferencesUtils.setStringDate("query",query);
        // A non-empty query adds a web-search entry; an empty one only refreshes the list.
        if (query != null && !TextUtils.isEmpty(query)) {
            try {
                URLEncoder.encode(query, "utf-8");
            } catch (UnsupportedEncodingException e) {
                query.trim();
                e.printStackTrace();
            }
            updateWebsearchFirst(query);
        } else {
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    //更新列表第一位为搜索
    public void updateWebsearchFirst(String query){
        if(query!=null && !TextUtils.isEmpty(query)){
            WebSearchResultBean webSearchResultBean = new WebSearchResultBean(query);
            mSearchResultAdapter.addItem(webSearchResultBean);
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Matches app titles by case-insensitive substring. The first match of type 1 is also added
     * through addItem, and every match through addApp.
     */
    public void searchApps(String query, int maxMatch) {
        // Clears the adapter's app data and walks every app, matching the lowercased query as a
        // substring of the lowercased title. An empty query matches every title, so the first ten
        // apps are returned.
        mLoading = true;

        List<AppInfo> appInfoList = LauncherAppState.getInstance().getModel().getAllAppList().data;
        String str = query.toLowerCase();
        int num = 0;
        mSearchResultAdapter.clearListData();
        boolean firstValid = false;
        for (int i = 0; i < appInfoList.size(); i++) {
            AppInfo appInfo = appInfoList.get(i);
            String title = appInfo.title.toString().toLowerCase();
            if (!title.contains(str))
                continue;
            AppSearchResult appBean = new AppSearchResult(appInfo);
            // Only the first match of type ITEM_TYPE_APP goes through addItem; every match goes
            // through addApp.
            if (!firstValid && appBean.getType() == SearchResult.ITEM_TYPE_APP) {
                mSearchResultAdapter.addItem(appBean);
                firstValid = true;
            }
            mSearchResultAdapter.addApp(appBean);
            num++;
            // With maxMatch 10, the loop stops right after the tenth match.
            if (num == maxMatch)
                break;
        }
        mLoading = false;
        mSearchResultAdapter.notifyDataSetChanged();

    }

//通讯录
    public void searchContacts(String content, int maxMatch) {
        String lowerCaseStr = content.toLowerCase();
        mLoading = true;
        int num = 0;
        ContactSearchResult contactBean;

        boolean firstValid = false;
        // A query that starts with a digit, '+' or '/' is treated as a number. Hyphens and
        // whitespace are removed before comparing with simpleNumber, so "138-0013" looks for
        // "1380013". The raw query is also compared with the name.
        if (lowerCaseStr.matches("^([0-9]|[/+]).*")) {
            String simpleStr = lowerCaseStr.replaceAll("\\-|\\s", "");
            for (SortModel sortModel: mAllContactsList) {
                if (sortModel.number == null || sortModel.name == null) {
                    continue;
                }
                if (!sortModel.simpleNumber.contains(simpleStr)
                        && !sortModel.name.contains(lowerCaseStr)) {
                    continue;
                }
                contactBean = new ContactSearchResult(sortModel.name, sortModel.number, sortModel.bitmap,
                        sortModel.contactId);
                // Only the first contact match goes through addItem; up to maxMatch go through
                // addContact. This method does not notify the adapter; later steps in search do.
                if (!firstValid && contactBean.getType() == SearchResult.ITEM_TYPE_CONTACT) {
                    mSearchResultAdapter.addItem(contactBean);
                    firstValid = true;
                }
                mSearchResultAdapter.addContact(contactBean);
                num++;
                if (num == maxMatch)
                    break;
            }
        } else {
            // Other queries match case-insensitively against the name, the sort key with spaces
            // removed, the initials and the full spelling. For the sort key above, "zs" matches
            // through simpleSpell.
            for (SortModel sortModel: mAllContactsList) {
                if (sortModel.number == null || sortModel.name == null) {
                    continue;
                }
                if (!sortModel.name.toLowerCase().contains(lowerCaseStr.toLowerCase())
                        && !sortModel.sortKey.toLowerCase().replace(" ", "").contains(lowerCaseStr.toLowerCase())
                        && !sortModel.sortToken.simpleSpell.toLowerCase().contains(lowerCaseStr.toLowerCase())
                        && !sortModel.sortToken.wholeSpell.toLowerCase().contains(lowerCaseStr.toLowerCase())) {
                    continue;
                }
                contactBean = new ContactSearchResult(sortModel.name, sortModel.number, sortModel.bitmap,
                        sortModel.contactId);
                if (!firstValid && contactBean.getType() == SearchResult.ITEM_TYPE_CONTACT) {
                    mSearchResultAdapter.addItem(contactBean);
                    firstValid = true;
                }
                mSearchResultAdapter.addContact(contactBean);
                num++;
                if (num == maxMatch)
                    break;
            }
        }
    }





    /**
     * Saves the lowercased query in TGappstr, then adds copies of up to maxMatch stored entries
     * without comparing them to the query. It returns at once when the list is empty.
     */
    public void searchMessages(String content, int maxMatch) {
        TGappstr = content.toLowerCase();
        mLoading = true;
        if(mAllSmsInfosList == null || mAllSmsInfosList.size() == 0) {
            return;
        }
        int num = 0;
        for (ResultBean b : mAllSmsInfosList) {
            PromotionAppResult smsSearchResultBean = (PromotionAppResult) b;
            PromotionAppResult mline = smsSearchResultBean.copy();
            mSearchResultAdapter.addItem(mline);
            num++;
            if (num == maxMatch)
                break;
        }
        mLoading = false;
        mSearchResultAdapter.notifyDataSetChanged();
    }
}
