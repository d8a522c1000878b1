/*
 * Feeds the launcher search page's RecyclerView from a sparse map of result groups keyed by type 0
 * to 5. The first row of each group is a title with an optional more/fold toggle, and the later
 * rows render as app, contact, web-suggestion or promoted-app holders. An adapter position is
 * resolved by walking the groups in key order and summing their item counts, which gives a group
 * type and an index inside that group. App and contact hits are also kept in two flat lists that
 * back horizontal inner adapters, attached only when the group's last row binds. Clicks hide the
 * soft keyboard, report a "search_click" event, and then launch an app, a contact or a web search,
 * or drive the download and install steps of a promoted app.
 */
package com.zendarel.launcher.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.download.DownloadManager;
import com.zendarel.launcher.JiMeiApplication;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.jimeiweather.view.FullyLinearLayoutManager;
import com.zendarel.launcher.search.bean.AppSearchResult;
import com.zendarel.launcher.search.bean.ContactSearchResult;
import com.zendarel.launcher.search.bean.PromotionAppResult;
import com.zendarel.launcher.search.bean.ResultBean;
import com.zendarel.launcher.search.bean.SearchResult;
import com.zendarel.launcher.search.bean.TitleSearchResult;
import com.zendarel.launcher.search.bean.WebSearchResultBean;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.DeviceUtils;
import com.zendarel.launcher.util.GlideUtils;
import com.zendarel.launcher.util.PermissionUtils;
import com.zendarel.launcher.util.ScreenUtils;
import com.zendarel.launcher.widget.FlikerProgressBar2;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Group data lives in mSearchResults and is filled through addItem, while the flat app and contact
 * lists are filled through addApp and addContact. resetAdapter empties the groups and
 * clearListData empties the lists, and neither of them notifies the view.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The download states 0 to 5 and the app states 100 to 104 are matched in the same switch in
     * TGSearchAppHolder.onClick, so the values of both sets must stay distinct.
     */
    public static final int WAITING = 0;//等待
    public static final int STARTED = 1;//开始
    public static final int FINISHED = 2;//完成
    public static final int STOPPED = 3;//停止
    public static final int ERROR = 4;//错误
    public static final int INSTALLED = 5;//已安装
    public static final int APP_NOT_INSTALLED = 100;    // 未安装
    public static final int APP_DOWNLOADING = 101;      // 正在下载
    public static final int APP_DOWNLOADED_BUT_NOT_INSTALL = 102;       // 下载完成但是未点击安装
    public static final int APP_INSTALLED_BUT_NOT_USING = 103;          // 安装完毕待打开
    public static final int TGAPP_OPEN = 104;                // 打开

    //将类型和布局对应起来
    public static final int[] ITEM_TYPE_LAYOUT_RES = new int[]{
            R.layout.search_item_title,
            R.layout.search_listview_item_app,
            R.layout.search_listview_item_contact,
            R.layout.search_listview_item_message
    };
    private static final String WEB_ITEM = "searchWeb";
    private static final int DEFAULT_MAX_SHOW_ITEM = 3;
    private static final String TAG = "SearchPageAdapter";
    /**
     * Holds the last encoded query written by SearchInWebHolder.startSearchByWeb; it belongs to
     * the adapter, so every web row writes the same field.
     */
    String encodeString;
    /**
     * getPosition and getResultCount scan only keys 0 to 5, in ascending order, so that order
     * fixes the on-screen order of the groups, and keys outside the range are never shown.
     */
    private SparseArray<SearchResult> mSearchResults = new SparseArray<SearchResult>();
    private SearchPage mSearchPage;
    /**
     * Square params whose side is the icon size in pixels from the launcher's device profile.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Title beans collected while title rows bind, kept without duplicates and emptied by
     * clearListData.
     */
    private List<TitleSearchResult> listtitle = new ArrayList<>();

    /**
     * Reads the icon size through the running Launcher, so a launcher must already be set on
     * LauncherAppState when the adapter is built.
     */
    public SearchResultAdapter(SearchPage searchPage) {
        super();
        mSearchPage = searchPage;
        final LauncherAppState app = LauncherAppState.getInstance();
        final Launcher launcher = app.getLauncher();
        final int iconSize = launcher.getDeviceProfile().iconSizePx;
        final int iconContainerWidth = iconSize;
        mLayoutParams = new RelativeLayout.LayoutParams(iconContainerWidth, iconSize);
    }

    /**
     * Called from the title row's click handler with the group type taken from the label's tag, so
     * a group must be registered under that type.
     */
    private void showMoreData(int type) {
        SearchResult searchResult = mSearchResults.get(type);
        // Clearing the collapsed flag opens the group, and the title row then shows the fold
        // label. Then the whole list rebinds.
        searchResult.setCollapsed(false);
        notifyDataSetChanged();
    }

    /**
     * Mirror of showMoreData: setting the collapsed flag closes the group, and the full rebind
     * lets the title row switch its label back to the more text.
     */
    private void foldDataByType(int type) {
        SearchResult searchResult = mSearchResults.get(type);
        searchResult.setCollapsed(true);
        notifyDataSetChanged();
    }

    /**
     * The type values are the holders' TYPE constants: 0 title, 1 app, 2 contact, 3 promoted app
     * and 5 web. The same numbers serve as group keys, and getItemViewType returns them.
     */
    private RecyclerView.ViewHolder getViewHolderByType(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        View root;
        switch (type) {
            case SearchTitleHolder.TYPE:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_title, parent, false);
                viewHolder = new SearchTitleHolder(root);
                break;
            case SearchContactHolder.TYPE:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_listview_item_search_contact, parent, false);
                viewHolder = new SearchContactHolder(root);
                break;
            case SearchAppHolder.TYPE:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_listview_item_app1, parent, false);
                viewHolder = new SearchAppHolder(root);
                break;
            case SearchInWebHolder.TYPE:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_listview_item_websearch, parent, false);
                viewHolder = new SearchInWebHolder(root);
                break;
            case TGSearchAppHolder.TYPE:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_listview_item_message, parent, false);
                viewHolder = new TGSearchAppHolder(root);
                break;
        }
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByType(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder : position=" + position);
        Position p = getPosition(position);
        // Every holder built by getViewHolderByType extends BaseHolder, so the cast holds, and
        // setValue runs the subclass binding for the resolved group and index.
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.setValue(p);
    }

    /**
     * Shared base for the row holders. Its click handler hides the keyboard, and the subclasses
     * call it first before acting; setValue is an empty hook that each row type overrides.
     */
    public class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // 设置输入法的隐藏
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The search input is looked up on the search page on every click, so the keyboard
            // closes whichever row was tapped.
            Utilities.hideSoftInput(inputMethodManager, mSearchPage.findViewById(R.id.search_input));
        }

        public void setValue(Position p) {

        }
    }

    /**
     * Maps a flat adapter position to a group type and an index within that group, with count
     * holding the rows of the groups already passed. Example: group 0 has 2 rows and group 1 has
     * 3, and the position is 3. Group 0 gives 2 < 4, so count becomes 2; group 1 gives 5 >= 4, so
     * the index is 3 - 2 = 1 and the result is (1, 1). Returns null when the position lies past
     * the last group.
     */
    private Position getPosition(int position) {
        int count = 0;
        Position p = null;
        for (int i = 0; i < 6; i++) {
            SearchResult searchResult = mSearchResults.get(i);
            if (searchResult != null) {
                if (searchResult.getItemCount() + count >= position + 1) {
                    int index = position - count;
                    Log.d(TAG, "getPosition : index=" + index + " position = " + position);
                    p = new Position(i, index);
                    break;
                }
                // Missing keys are skipped without touching count, so gaps in the key range do not
                // shift positions.
                count = count + searchResult.getItemCount();
            }
        }
        return p;
    }

    /**
     * 每一个item都对应一个view所以会把每一个position对应一个type
     */
    @Override
    public int getItemViewType(int position) {
        // Index 0 of every group is its title row and gets type 0, the title holder. Later rows
        // take the group key as their view type, so a group's key must equal a holder TYPE for its
        // rows to inflate. Example: (5, 2) gives 5, a web row, and (5, 0) gives 0.
        Position p = getPosition(position);
        int type = 0;
        if (p.index > 0) {
            type = p.type;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return getResultCount();
    }

    /**
     * Empties the items of each registered group in keys 0 to 5 but leaves the group objects
     * registered; the flat app and contact lists stay as they are.
     */
    public void resetAdapter() {
        for (int i = 0; i < 6; i++) {
            SearchResult searchResult = mSearchResults.get(i);
            if (searchResult != null) {
                searchResult.clear();
            }
        }
    }

    /**
     * Registers or replaces the whole group under id, so a later addItem(ResultBean) of that type
     * appends to this object.
     */
    public void addItem(int id, SearchResult searchResult) {
        mSearchResults.put(id, searchResult);
    }


    /**
     * Appends the bean to the group keyed by its own type, creating and registering the group on
     * first use, so callers need not register groups first.
     */
    public void addItem(ResultBean resultBean) {
        SearchResult searchResult = mSearchResults.get(resultBean.getType());

        if (searchResult == null) {
            searchResult = new SearchResult(resultBean.getType());
            mSearchResults.put(resultBean.getType(), searchResult);
        }
        searchResult.addItem(resultBean);
    }

    /**
     * App hits whose list reference is stored by each HSearchAppHolder built from it, so adding or
     * clearing here changes what an attached strip shows on its next bind.
     */
    List<AppSearchResult> listDatas = new ArrayList<>();

    public void addApp(AppSearchResult resultBean) {
        listDatas.add(resultBean);
    }

    /**
     * Contact hits shared by reference with HSearchContactHolder in the same way as listDatas.
     */
    List<ContactSearchResult> listContact = new ArrayList<>();

    public void addContact(ContactSearchResult contactSearchResult) {
        listContact.add(contactSearchResult);
    }

    /**
     * Clears only the flat lists and the collected titles; the groups in mSearchResults are
     * untouched.
     */
    public void clearListData() {
        listDatas.clear();
        listContact.clear();
        listtitle.clear();
    }

    /**
     * Sums the item counts of groups under keys 0 to 5; this total is also the adapter's item
     * count.
     */
    private int getResultCount() {
        int count = 0;
        for (int i = 0; i < 6; i++) {
            SearchResult searchResult = mSearchResults.get(i);
            if (searchResult != null) {
                count = count + searchResult.getItemCount();
            }
        }
        return count;
    }

    /**
     * Returns false when no group is registered under id, and otherwise uses the group's own
     * contains check.
     */
    public boolean contains(int id, ResultBean resultBean) {
        if (mSearchResults.get(id) == null) {
            return false;
        }
        return mSearchResults.get(id).contains(resultBean);
    }

    /**
     * Result of getPosition: type is the group key and index is the row within that group, with 0
     * being its title.
     */
    class Position {
        public int type;
        public int index;

        public Position(int type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    /**
     * Title row, bound at index 0 of each group. Its more/fold label flips the group's collapsed
     * flag and reports which way it was tapped.
     */
    public class SearchTitleHolder extends BaseHolder {
        public static final int TYPE = 0;
        TextView searchTitleName;
        TextView searchDisplayMore;
        LinearLayout titlelin;

        public SearchTitleHolder(View itemView) {
            super(itemView);
            searchTitleName = (TextView) itemView.findViewById(R.id.search_title_name);
            searchDisplayMore = (TextView) itemView.findViewById(R.id.search_display_more);
            titlelin = (LinearLayout) itemView.findViewById(R.id.search_title);
        }

        @Override
        public void setValue(Position p) {
            // Only a TitleSearchResult is bound; any other bean leaves a recycled row showing what
            // it last held.
            ResultBean resultBean = mSearchResults.get(p.type).getItems(p.index);
            if (resultBean instanceof TitleSearchResult) {
                TitleSearchResult info = (TitleSearchResult) resultBean;
                // Rows rebind many times, so without this check the same title would be added
                // again; contains relies on the bean's equals.
                if (!listtitle.contains(info)) {
                    listtitle.add(info);
                }
                searchTitleName.setText(info.title);
                if (mSearchResults.get(p.type).shouldShowExpandView()) {
                    searchDisplayMore.setVisibility(View.VISIBLE);
                    SearchResult searchResult = mSearchResults.get(p.type);
                    // A false collapsed flag means the group is open, so the label offers folding.
                    // The tag carries the group type that onClick passes to showMoreData or
                    // foldDataByType.
                    if (!searchResult.getCollapsed()) {
                        searchDisplayMore.setText(LauncherAppState.getInstance().getContext().getString(R.string.search_fold));
                    } else {
                        searchDisplayMore.setText(LauncherAppState.getInstance().getContext().getString(R.string.search_more));
                    }
                    searchDisplayMore.setOnClickListener(this);
                    searchDisplayMore.setTag(p.type);
                } else {
                    // INVISIBLE instead of GONE keeps the label's space in the layout.
                    searchDisplayMore.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * The direction comes from comparing the label's current text with the localized more and
         * fold strings. Text that matches neither still sends the event, with an empty map.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            String more = v.getContext().getString(R.string.search_more);
            String fold = v.getContext().getString(R.string.search_fold);
            HashMap<String, String> m = new HashMap<String, String>();
            // Only labels set up in setValue carry the group-type tag; an untagged click only
            // hides the keyboard.
            if (v.getTag() != null) {
                if (((TextView) v).getText().equals(more)) {
                    m.put("type", "more");
                    ((TextView) v).setText(fold);
                    // Here the text changes before the group opens, and in the fold branch it
                    // changes after; either way setValue sets it again from the collapsed flag
                    // when the row rebinds.
                    showMoreData((int) v.getTag());
                } else if (((TextView) v).getText().equals(fold)) {
                    m.put("type", "less");
                    foldDataByType((int) v.getTag());
                    ((TextView) v).setText(more);
                }
                MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
            }
        }
    }

    /**
     * Row for the contact group. It hosts one horizontal strip of every hit in listContact rather
     * than one contact per row.
     */
    public class SearchContactHolder extends BaseHolder {
        RecyclerView mContactRecyclerView;
        private static final int TYPE = 2;

        public SearchContactHolder(View itemView) {
            super(itemView);
            mContactRecyclerView = (RecyclerView) itemView.findViewById(R.id.search_contact_listview);
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(JiMeiApplication.getInstance());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mContactRecyclerView.setLayoutManager(linearLayoutManager);
        }

        @Override
        public void setValue(Position p) {
            // Only the row at the group's last index attaches a new inner adapter, and earlier
            // rows of the group bind nothing. Example: in a group of 3 items, index 2 attaches it.
            if (p.index == mSearchResults.get(p.type).getItemCount() - 1) {
                mContactRecyclerView.setAdapter(new HSearchContactHolder(listContact));
            }
        }

        /**
         * Inner adapter for the horizontal contact strip. A tapped cell opens the contact, a view
         * with the contact-icon id starts an SMS, and the choice is reported.
         */
        public class HSearchContactHolder extends RecyclerView.Adapter<HSearchContactHolder.HContactViewHolder> implements View.OnClickListener {
            private List<ContactSearchResult> listContact;


            public HSearchContactHolder(List<ContactSearchResult> listContact) {
                this.listContact = listContact;
            }

            @Override
            public void onClick(View v) {
                // Views without a tag are ignored. For the contact cell the tag is the contact id
                // set in onBindViewHolder, and for the icon the tag is used as the SMS recipient.
                if (v.getTag() != null) {
                    HashMap<String, String> m = new HashMap<String, String>();
                    switch (v.getId()) {
                        case R.id.search_listview_item_contact:
                            String contactId = (String) v.getTag();
                            m.put("type", "contact");
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            // Appending the id to the contacts content path makes ACTION_VIEW open
                            // that contact's entry. Example: id 42 ends the path with
                            // /contacts/42.
                            intent.setData(Uri.parse("content://com.android.contacts/contacts/" + contactId));
                            Utilities.startActivitySafely(LauncherAppState.getInstance().getContext(), intent);
                            break;
                        case R.id.contacticon:
                            m.put("type", "message");
                            // smsto: with the tag as recipient lets ACTION_SENDTO open a message
                            // composer addressed to it.
                            Uri uri = Uri.parse(String.format("smsto:%s", v.getTag()));
                            Intent intent1 = new Intent(Intent.ACTION_SENDTO, uri);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Utilities.startActivitySafely(LauncherAppState.getInstance().getContext(), intent1);
                            break;
                    }

                    // A tagged view with any other id still reports as a contact click.
                    if (m.size() == 0) {
                        m.put("type", "contact");
                    }
                    MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
                }
            }

            @Override
            public void onBindViewHolder(HContactViewHolder holder, int position) {
                ContactSearchResult info = listContact.get(position);
                // A contact without a photo gets the default icon, which also replaces a bitmap
                // left on a recycled cell.
                if (info.mIcon == null) {
                    holder.contactIcon.setImageResource(R.drawable.search_contact_default_icon);
                } else {
                    holder.contactIcon.setImageBitmap(info.mIcon);
                }
                // The tag carries the contact id that onClick turns into the contact URI.
                holder.searchListViewContact.setTag(info.mContactId);
                holder.contactName.setText(info.mName);
                holder.searchListViewContact.setOnClickListener(this);
                holder.divider.setVisibility(View.INVISIBLE);
            }

            @Override
            public int getItemCount() {
                return listContact.size();
            }

            @Override
            public HContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(JiMeiApplication.getInstance()).inflate(R.layout.search_listview_item_contact, parent, false);
                // Each cell is a quarter of the screen width, so four cells fit across. Example: a
                // screen 1080 px wide gives cells of 270 px.
                view.getLayoutParams().width = ScreenUtils.getScreenWidth() / 4;
                return new HContactViewHolder(view);
            }

            class HContactViewHolder extends RecyclerView.ViewHolder {
                LinearLayout searchListViewContact;
                ImageView contactIcon;
                TextView contactName;
                ImageView messageIcon, phoneIcon;
                View divider;


                public HContactViewHolder(View itemView) {
                    super(itemView);
                    searchListViewContact = (LinearLayout) itemView.findViewById(R.id.search_listview_item_contact);
                    contactIcon = (ImageView) itemView.findViewById(R.id.contacticon);
                    contactName = (TextView) itemView.findViewById(R.id.contactname);
                    divider = itemView.findViewById(R.id.search_contact_divider);
                }
            }
        }
    }

    /**
     * Row for the app group; like the contact row, it hosts one horizontal strip over listDatas.
     */
    public class SearchAppHolder extends BaseHolder {
        private static final int TYPE = 1;
        /**
         * Field initializers run after super(view), so itemView is already set when this lookup
         * runs.
         */
        RecyclerView searchapplist = (RecyclerView) itemView.findViewById(R.id.searchapp_item_recyclerview);


        public SearchAppHolder(View view) {
            super(view);
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(JiMeiApplication.getInstance());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            searchapplist.setLayoutManager(linearLayoutManager);
        }

        @Override
        public void setValue(Position p) {
            // As in the contact row, only the group's last index attaches the strip, and a new
            // adapter is created on each such bind.
            if (p.index == mSearchResults.get(p.type).getItemCount() - 1) {
                searchapplist.setAdapter(new HSearchAppHolder(listDatas));
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    /**
     * Inner adapter for the horizontal app strip. Each cell's tag holds the app's start intent,
     * and a tap hides the search page, reports an app click and launches that intent.
     */
    public class HSearchAppHolder extends RecyclerView.Adapter<HSearchAppHolder.HAppViewHolder> implements View.OnClickListener {


        private List<AppSearchResult> listData;

        public HSearchAppHolder(List<AppSearchResult> listData) {
            this.listData = listData;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_listview_item_app://启动app
                    if (v.getTag() != null) {
                        mSearchPage.hideSearchPage();
                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("type", "app");
                        MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
                        // onBindViewHolder set the tag to the start intent, so the cast holds for
                        // these cells.
                        Utilities.startActivitySafely(LauncherAppState.getInstance().getContext(), (Intent) v.getTag());
                    }
                    break;
            }
        }

        @Override
        public void onBindViewHolder(HAppViewHolder holder, int position) {
            AppSearchResult info = listData.get(position);
            holder.appIcon.setImageBitmap(info.mIcon);
            holder.appTitle.setText(info.mTitle);
            holder.itemApp.setOnClickListener(this);
            holder.itemApp.setTag(info.mStartIntent);
            holder.divider.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        @Override
        public HAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(JiMeiApplication.getInstance()).inflate(R.layout.search_listview_item_app, parent, false);
            // Same quarter-screen width as the contact cells.
            view.getLayoutParams().width = ScreenUtils.getScreenWidth() / 4;
            return new HAppViewHolder(view);
        }

        class HAppViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemApp;
            ImageView appIcon;
            TextView appTitle;
            View divider;

            public HAppViewHolder(View itemView) {
                super(itemView);
                itemApp = (LinearLayout) itemView.findViewById(R.id.search_listview_item_app);
                appIcon = (ImageView) itemView.findViewById(R.id.app_image);
                appTitle = (TextView) itemView.findViewById(R.id.app_name);
                divider = itemView.findViewById(R.id.search_app_divider);
            }
        }
    }


    /**
     * Row for web-search suggestions. It binds one WebSearchResultBean per row with the page's
     * keywords highlighted, and a tap opens a search URI for that suggestion through ACTION_VIEW.
     */
    public class SearchInWebHolder extends BaseHolder {
        private static final int TYPE = 5;
        SpannableString spannableString;
        LinearLayout webSearchItem;
        TextView suggestTitle;
        ImageView imageView;
        View divider;

        public SearchInWebHolder(View view) {
            super(view);
            webSearchItem = (LinearLayout) view.findViewById(R.id.search_listview_item_websearch);
            suggestTitle = (TextView) view.findViewById(R.id.websearch_suggest_title);
            imageView = (ImageView) view.findViewById(R.id.search_image);
            imageView.setAlpha(0.9f);
            divider = view.findViewById(R.id.search_web_divider);
        }

        @Override
        public void setValue(Position p) {
            ResultBean resultBean = mSearchResults.get(p.type).getItems(p.index);
            if (resultBean instanceof WebSearchResultBean) {
                // The search page's current keywords are shown in gray inside the suggestion text.
                spannableString = Utilities.highlightKeywords(
                        Color.GRAY, ((WebSearchResultBean) resultBean).suggestTitle, mSearchPage.getKeyWords(), true);
                suggestTitle.setText(spannableString);
                webSearchItem.setOnClickListener(this);

                // The group's last row hides its divider so no line trails the group. Other rows
                // show it again, because a recycled holder may have been a last row before.
                if (p.index == mSearchResults.get(p.type).getItemCount() - 1) {
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    if (!divider.isShown()) {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        /**
         * Builds the URI from a string-resource prefix, the suggestion URL-encoded as UTF-8 and an
         * imei parameter from DeviceUtils, then launches it in a new task. Example: the suggestion
         * a b encodes to a+b.
         */
        private void startSearchByWeb() {
            Uri uri;
            try {
                encodeString = URLEncoder.encode(suggestTitle.getText().toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the encoding is rejected, the raw trimmed text is used instead.
                encodeString = suggestTitle.getText().toString().trim();
            }
            // The encoded text follows the resource prefix directly with no separator, and the
            // imei parameter comes after it.
            uri = Uri.parse(LauncherAppState.getInstance().getContext().getString(R.string.widget_search_uri) + encodeString + "&imei=" + DeviceUtils.getIMEI(LauncherAppState.getInstance().getContext()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.startActivitySafely(LauncherAppState.getInstance().getContext(), intent);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.search_listview_item_websearch:
                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put("type", "web");
                    MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
                    startSearchByWeb();
                    break;
            }
        }

    }

    /**
     * Row for a promoted app. It binds the icon, name, description, download count and size, and a
     * tap on the progress bar starts a download, pause, install or open step according to the
     * app's current status.
     */
    public class TGSearchAppHolder extends BaseHolder {
        private static final int TYPE = 3;
        ImageView TGsearchAppicon;
        TextView TGsearchAppTitle, TGsearchappdes;
        TextView TGsearchappdownsize;//下载量
        TextView TGsearchapppacksize;//大小
        FlikerProgressBar2 downpb;
        LinearLayout search_listview_item_message;
        /**
         * Per-row download holder. It is passed to the download manager when a download starts,
         * and initBaseHolder also hands it this row's progress bar.
         */
        private SearchTGAppDownHolder downholder = new SearchTGAppDownHolder();


        public TGSearchAppHolder(View view) {
            super(view);
            TGsearchAppicon = (ImageView) view.findViewById(R.id.search_tgapp_icon);
            TGsearchAppTitle = (TextView) view.findViewById(R.id.search_tgapp_title);
            TGsearchappdes = (TextView) view.findViewById(R.id.search_tgapp_des);
            TGsearchappdownsize = (TextView) view.findViewById(R.id.search_tgapp_downsize);
            TGsearchapppacksize = (TextView) view.findViewById(R.id.search_tgapp_packsize);
            downpb = (FlikerProgressBar2) view.findViewById(R.id.search_tgapp_apply_pb);
            search_listview_item_message = (LinearLayout) view.findViewById(R.id.search_listview_item_message);
        }

        @Override
        public void setValue(Position p) {
            if (p.type >= 0) {
                ResultBean resultBean = mSearchResults.get(p.type).getItems(p.index);
                if (resultBean instanceof PromotionAppResult) {
                    PromotionAppResult info = (PromotionAppResult) resultBean;
                    downpb.setOnClickListener(this);
                    search_listview_item_message.setOnClickListener(this);
                    GlideUtils.loadImageView(LauncherAppState.getInstance().getContext(), info.getAppicon(), TGsearchAppicon);
                    TGsearchAppTitle.setText(info.getAppname());
                    TGsearchappdes.setText(info.getAppdes());
                    TGsearchappdownsize.setText(info.getDownSize() + "次下载");
                    TGsearchapppacksize.setText(info.getPackagesize());
                    // setData copies the fields into a new PromotionAppResult for this row, so the
                    // click handler works on that copy and not on the bean held by the group.
                    setData(info.getAppname(), info.getAppicon(), info.getDownUrl_arr(), info.getDownSize(), info.getPackname(), info.getAppid());

                }
            }
        }

        PromotionAppResult mPromotionAppResult;

        /**
         * Replaces mPromotionAppResult on every bind, so a recycled row's clicks act on the app it
         * currently shows. The app id is stored both as the id and as the label, and
         * initThemeStatus checks the label.
         */
        private void setData(String name, String icon, String down_url, String down_num, String packagename, String appid) {

            mPromotionAppResult = new PromotionAppResult();
            mPromotionAppResult.setPackname(packagename);
            mPromotionAppResult.setAppname(name);
            mPromotionAppResult.setUrl(down_url);
            mPromotionAppResult.setLabel(appid);
            mPromotionAppResult.setAppicon(icon);
            mPromotionAppResult.setAppid(appid);
            mPromotionAppResult.setDownSize(down_num);

            initThemeStatus();
        }

        public void initThemeStatus() {
            //判断字符串是不是有效字符串
            if (!TextUtils.isEmpty(mPromotionAppResult.getLabel())) {
                downholder.initBaseHolder(mPromotionAppResult, downpb, LauncherAppState.getInstance().getLauncher());
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Both cases report a tgapp click, but only a tap on the progress bar also acts on the
            // download status.
            switch (v.getId()) {
                case R.id.search_listview_item_message:
                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put("type", "tgapp");
                    MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
                    break;
                case R.id.search_tgapp_apply_pb:
                    m = new HashMap<String, String>();
                    m.put("type", "tgapp");
                    MobclickAgent.onEvent(LauncherAppState.getInstance().getContext(), "search_click", m);
                    switch (mPromotionAppResult.getThemestatus()) {
                        case APP_NOT_INSTALLED:
                        case ERROR:
                        case STOPPED:
                            if (!OtherUtils.isEmpty(mPromotionAppResult)) {
                                // The download starts only when this permission check returns
                                // true, with request code 10 passed along.
                                if (PermissionUtils.requestPermissions1(mSearchPage.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {

                                    // The bar is reset first, so a restart after an error or a
                                    // stop begins from an empty bar.
                                    downpb.reset();//进度条重置
                                    DownloadManager.getInstance().startsearchTGApp(mPromotionAppResult, downholder);
                                    AdUtils.putInfoSearchapp(LauncherAppState.getInstance().getContext(), mPromotionAppResult.getAppid(),
                                            mPromotionAppResult.getPackname(), mPromotionAppResult.getAppname(), "1");

                                }
                            }
                            break;
                        // Pausing stops the transfer and records STOPPED, so the next tap goes to
                        // the restart branch above.
                        case STARTED:
                        case APP_DOWNLOADING://正在下载点击暂停
                            DownloadManager.getInstance().stopSearchTGAppDownload(mPromotionAppResult);
                            downholder.setTGAppStatus(STOPPED);
                            break;
                        case APP_DOWNLOADED_BUT_NOT_INSTALL:
                        case FINISHED://下载完点击安装
                            // The installer reads the APK from the promoted-app folder, named by
                            // the package name plus .apk. The status then moves to installed but
                            // not yet opened.
                            AdUtils.installApp(LauncherSettings.Path.TGAPP_PATH + mPromotionAppResult.getPackname() + ".apk");
                            downholder.setTGAppStatus(APP_INSTALLED_BUT_NOT_USING);
                            break;
                        // A tap in this state only sets the same status on the holder again.
                        case APP_INSTALLED_BUT_NOT_USING:
                            downholder.setTGAppStatus(APP_INSTALLED_BUT_NOT_USING);
                            break;
                        case TGAPP_OPEN:
                            AdUtils.startAPP(mPromotionAppResult.getPackname());
                            break;
                        // A waiting download starts again without the permission check used in the
                        // first branch.
                        case WAITING:
                            DownloadManager.getInstance().startsearchTGApp(mPromotionAppResult, downholder);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
