/*
 * Left-screen page that shows news channels as tabs over a YViewPager, along with a promotion
 * banner and a grid of up to four recently used apps. Newscate asks the server how channels are
 * sourced. Then a parseEasyJson overload reads the channel list from the bundled asset or the
 * response and picks the tabs: the list saved under "newsTitle" if any, otherwise the first four
 * channels. The channel button opens NewsChannelActivity with the full list and the current tabs,
 * and its return runs Newscate again so the saved choice is shown. Screen-on, the LEFT_RECEVER
 * broadcast and some network callbacks also reload.
 */
package com.zendarel.launcher.leftscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zendarel.launcher.DeviceProfile;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.util.GlideUtils;
import com.zendarel.launcher.util.NetWorkUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements View.OnClickListener {
    private View view;

    /**
     * Replaced on every rebuild of the tabs and always built over titles.
     */
    private NewsPagerAdapter adapter;
    private AppInstallInterface installListener;
    private ArrayList<Fragment> fragments;
    private PagerSlidingTabStrip tabStrip;
    private YViewPager yViewPager;
    /**
     * The channels shown as tabs. It is cleared and refilled in place on each parse and sent to
     * the editor as "titles".
     */
    private ArrayList<NewsTitlesBean> titles=new ArrayList<>();
    /**
     * Every channel from the last parse, sent to the editor as "msg". It is null until a parse
     * starts and is replaced with a new list at the start of each one.
     */
    private List<NewsTitlesBean> newsTitlesList;
    private ImageView channelimg;
    private static final String fileName="NewsChannel.json";
    private final int REQUEST_CODE=121;
    private ImageView toptgiv;
    private LinearLayout topTg;
    private TextView toptgtitle;
    /**
     * Filled from the promotion response and passed on when the banner is tapped; null until then.
     */
    private String toptgurl=null;
    private String toptgtitle1=null;
    private String[] mTitleString;
    private int mSuggestIconSize;
    private TextView search_result_title;
    private GridView mSearchGridView;
    private SearchAdapter mSearchAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view must be assigned before initView, which looks up every child through it.
        view = inflater.inflate(R.layout.fragment_news, container, false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the pager and tab strip exist when the channel response is
        // parsed.
        Newscate();
        initAppInstallListener();
    }


    private void initAppInstallListener() {
        installListener = new AppInstallInterface() {

            @Override
            public void onSuccess(String packageName, boolean added) {
                refreshSearchAdapter();
                if (added){
                    search_result_title.setVisibility(View.VISIBLE);
                }else {
                    search_result_title.setVisibility(View.GONE);
                }

            }
        };
        // The launcher calls back here when installed apps change; added decides whether the
        // recent-apps title shows.
        LauncherAppState.getInstance().getLauncher().setAppInstallInterface_newsfragment(installListener);
   }
    @Override
    public void onResume() {
        super.onResume();
        // The recent-app grid is redrawn on every return, since getView reads UsedAppManager
        // afresh each time.
        refreshSearchAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. The editor saves its changes to preferences itself, so
        // a reload picks them up whether or not a result was set.
        if (requestCode==REQUEST_CODE){
            Newscate();
        }
    }

    private void initView() {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.id_stickynavlayout_indicator);
        yViewPager = (YViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        mSearchGridView = (GridView) view.findViewById(R.id.search_result_gridview);
        search_result_title = (TextView) ViewUtils.find(view, R.id.search_result_title);
        // mTitleString backs only SearchAdapter.getItem; the cells show app names instead.
        mTitleString = LauncherAppState.getInstance().getContext().getResources().getStringArray(R.array.search_suggests);
        mSuggestIconSize = LauncherAppState.getInstance().getLauncher().getDeviceProfile().iconSizePx;
        channelimg= (ImageView) view.findViewById(R.id.jimei_news_channel);
        channelimg.setOnClickListener(this);
        mSearchAdapter = new SearchAdapter();
        mSearchGridView.setAdapter(mSearchAdapter);
        fragments = new ArrayList<>();

        toptgtitle= (TextView) view.findViewById(R.id.leftscreen_toptg_title);
        toptgiv= (ImageView) view.findViewById(R.id.leftscreen_top_tg_iv);
        topTg= (LinearLayout) view.findViewById(R.id.leftscreen_top_tg);
        topTg.setOnClickListener(this);

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(LEFT_RECEVER);
        // mReciver is registered here for LEFT_RECEVER and again in registerListener for the
        // screen actions; onDestroy unregisters it once.
        getActivity().registerReceiver(mReciver,intentFilter);

        LauncherAppState.getInstance().getLauncher().setChekWifi(new Launcher.ChekWifi() {
            @Override
            public void setWifiState(int state) {
                // State 0 or Launcher.PHONE reloads the channels; other states are ignored.
                if (state==0||state==Launcher.PHONE){
                    Newscate();
                }
            }
        });
        registerListener();
        // The promotion is requested once per view creation, so a hidden banner stays hidden until
        // the view is made again.
        leftscreenTG();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReciver);
    }

    public void refreshSearchAdapter(){
        mSearchAdapter.notifyDataSetChanged();
    }

    public static final String LEFT_RECEVER="LEFT_RECEVER";
    private BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LEFT_RECEVER always reloads from the bundled asset, skipping the server's choice.
            // Screen-on refetches through Newscate. Screen-off and user-present do nothing.
            if(LEFT_RECEVER.equals(intent.getAction())){
                String json=getJson(fileName,getActivity());
                /*解析json*/
                parseEasyJson(json);}
            else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
                Newscate();
            }else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
            }else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
            }
        }
    };
    //将json文件读入内存
    public static String getJson(String fileName,Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            try {
                // Lines are joined without separators, which keeps JSON intact as long as no
                // string value spans lines.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                bf.close();
            }
        } catch (IOException e) {
            // On a read failure the text read so far is returned, possibly empty. The parser then
            // throws, and its catch leaves the tabs as they were.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    private void registerListener() {
        // Same receiver as the one registered in initView, now for screen events.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(mReciver, filter);
    }
    private void Newscate() {
        // The response body goes through Encrypt.decode before JSON parsing. Nothing happens on
        // failure, so the tabs keep their last state.
        HttpManger.getInstance().post("https://api.newsfeed.example/api/News/cate", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(Encrypt.decode(result));
                    String error=json.getString("error");
                    if (!OtherUtils.isEmpty(error)){
                        if (error.equals("0")){
                            JSONObject jsonObject= json.optJSONObject("data");
                            // optInt gives 0 when news_plate is missing, which lands in the final
                            // asset branch.
                            int cate= jsonObject.optInt("news_plate");
                            /*缓存分类方式*/
                            SharedPreferencesUtils.setStringDate("newscate",String.valueOf(cate));
                            // String.valueOf of an int is never empty, so only the value picks the
                            // branch. A value of 2 uses the news_cate array from this response; 1
                            // or any other value uses the asset NewsChannel.json.
                            if (!TextUtils.isEmpty(String.valueOf(cate)) && String.valueOf(cate).equals("1")){
                                String json1=getJson(fileName,getActivity());
                                parseEasyJson(json1);
                            }else if (!TextUtils.isEmpty(String.valueOf(cate)) && String.valueOf(cate).equals("2")){
                                JSONArray jmjsonarray= jsonObject.optJSONArray("news_cate");
                                parseEasyJson(jmjsonarray);
                            }else {
                                String json1=getJson(fileName,getActivity());
                                parseEasyJson(json1);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
            }
        });
    }
    //左屏顶部推广
    private void leftscreenTG() {
        // Without a network the banner is hidden at once and nothing is requested.
        if (NetWorkUtils.isNetworkAvailable(getContext())){
            HttpManger.getInstance().post("https://api.newsfeed.example/api/Index/left_desktop", new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json=new JSONObject(Encrypt.decode(result));
                        String error=json.getString("error");
                        // Any error other than "0", a failed request or no network hides the
                        // banner.
                        if (!OtherUtils.isEmpty(error) && error.equals("0")){
                            JSONObject jsonObject= json.optJSONObject("data");
                            toptgtitle.setText(jsonObject.optString("title"));
                            GlideUtils.loadImageView(getContext(),jsonObject.optString("pic"),toptgiv);
                            toptgurl=jsonObject.optString("url");
                            toptgtitle1=jsonObject.optString("title");
                        }else {
                            topTg.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String errorID) {topTg.setVisibility(View.GONE);
                }
            });
        }else {
            topTg.setVisibility(View.GONE);
        }

    }

    private void parseEasyJson(String json) {
        // Replaced before parsing, so a parse failure leaves newsTitlesList empty or partial while
        // the pager keeps its previous tabs.
        newsTitlesList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                NewsTitlesBean channel = new NewsTitlesBean();
                // Each entry needs isup, name and type. getString throws if one is missing, and
                // the whole parse stops.
                channel.setIsup(jsonObject.getString("isup"));
                channel.setName(jsonObject.getString("name"));
                channel.setType(jsonObject.getString("type"));
                newsTitlesList.add(channel);
            }
            String newsTitle= SharedPreferencesUtils.getStringDate("newsTitle");
            if (!TextUtils.isEmpty(newsTitle)){
                // The saved tabs are used as they are, without checking them against
                // newsTitlesList.
                List<NewsTitlesBean> list=StrUtils.String2SceneList(newsTitle);
                if (list!=null&&list.size()>0){

                    titles.clear();
                    for (int i1 =0; i1 <list.size(); i1++) {
                        titles.add(list.get(i1));
                        // The adapter is rebuilt on every pass, and after the loop the pager holds
                        // the last one, over all saved channels. With 6 saved channels it is built
                        // 6 times.
                        adapter = new NewsPagerAdapter(getChildFragmentManager(), titles);
                        yViewPager.setAdapter(adapter);
                        tabStrip.setViewPager(yViewPager);
                        yViewPager.setCurrentItem(0);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // A saved string that decodes to null or an empty list falls back to the first
                    // four parsed channels, as does no saved string at all.
                    showDefaultChannels();
                }
            }else {
                showDefaultChannels();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as parseEasyJson(String), but the channels come from the server array instead of the
     * asset.
     */
    private void parseEasyJson(JSONArray jmjsonarray) {
        // Same keys as the asset form. A null array throws on length(), and the catch leaves
        // newsTitlesList empty.
        newsTitlesList = new ArrayList<>();
        try {
            for (int i = 0; i < jmjsonarray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jmjsonarray.get(i);
                NewsTitlesBean channel = new NewsTitlesBean();
                channel.setIsup(jsonObject.getString("isup"));
                channel.setName(jsonObject.getString("name"));
                channel.setType(jsonObject.getString("type"));
                newsTitlesList.add(channel);
            }
            String newsTitle = SharedPreferencesUtils.getStringDate("newsTitle");
            if (!TextUtils.isEmpty(newsTitle)) {
                List<NewsTitlesBean> list = StrUtils.String2SceneList(newsTitle);
                if (list != null && list.size() > 0) {

                    titles.clear();
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        titles.add(list.get(i1));
                        adapter = new NewsPagerAdapter(getChildFragmentManager(), titles);
                        yViewPager.setAdapter(adapter);
                        tabStrip.setViewPager(yViewPager);
                        yViewPager.setCurrentItem(0);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showDefaultChannels();
                }
            } else {
                showDefaultChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showDefaultChannels() {
        titles.clear();
        // The default is the first 4 channels, matching the editor's minimum of 4. With fewer than
        // 4, get throws and the caller's catch leaves titles partly filled and the pager as it was.
        // The pager gets its adapter once: each adapter set drops the channel pages made before,
        // whose news requests are still on their way.
        for (int i1 =0; i1 <4; i1++) {
            titles.add(newsTitlesList.get(i1));
        }
        adapter = new NewsPagerAdapter(getChildFragmentManager(), titles);
        yViewPager.setAdapter(adapter);
        tabStrip.setViewPager(yViewPager);
        yViewPager.setCurrentItem(0);
        adapter.notifyDataSetChanged();
        // Logs the last tab index, which is 3 once four channels are in.
        Log.e("handleOnPageSelected",titles.size()-1+"");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftscreen_top_tg:
                Intent intentTg=new Intent();
                // url and title are null if the promotion response has not filled them yet.
                intentTg.putExtra("url",toptgurl);
                intentTg.putExtra("toptgtitle1",toptgtitle1);
                intentTg.setClass(getActivity(), LeftScreenTopTgActivity.class);
                /*左屏顶部推广点击量*/
                AdUtils.putInfo2Service(getActivity(),"2","0","","1");
                startActivity(intentTg);
                break;
            case R.id.jimei_news_channel:
                Intent intent=new Intent();
                // newsTitlesList is an ArrayList whenever it is set, so the cast holds. If no
                // parse has run it is null and the editor's bottom grid starts empty.
                intent.putExtra("msg", (Serializable) newsTitlesList);

                intent.putExtra("titles", titles);
                intent.setClass(getActivity(), NewsChannelActivity.class);
                // Returns through onActivityResult with REQUEST_CODE, which reloads the tabs.
                startActivityForResult(intent,REQUEST_CODE);
                break;
            default:
                break;
        }

    }
    class SearchAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // At most four cells: 7 recent apps show 4, and 2 show 2.
            return UsedAppManager.getInstance().getTaskList().size()<=4?UsedAppManager.getInstance().getTaskList().size():4;
        }

        @Override
        public Object getItem(int position) {
            // Returns a suggestion string, not the app shown in the cell at this position.
            return  mTitleString[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is not reused.
            View view = View.inflate(getContext(), R.layout.search_suggest_item, null);
            TextView suggestItem = (TextView) view.findViewById(R.id.search_suggest_item);
            final List<String> usedapp=UsedAppManager.getInstance().getTaskList();
            // A position past the end of the list returns an empty cell.
            if (!OtherUtils.isEmpty(usedapp)&&usedapp.size()>position){
                // Any cell with an app makes the title visible again, whatever the install
                // callback set.
                search_result_title.setVisibility(View.VISIBLE);
                PackageManager pm = getActivity().getPackageManager();
                Drawable drawable = UsedAppManager.getInstance().getAppIcon(pm,usedapp.get(position));
                if (!OtherUtils.isEmpty(drawable)){
                    DeviceProfile deviceProfile = LauncherAppState.getInstance().getLauncher().getDeviceProfile();
                    // Icon bounds are a square of the launcher's icon size; setCompoundDrawables
                    // needs bounds set, unlike the WithIntrinsicBounds variant.
                    drawable.setBounds(0, 0, deviceProfile.iconSizePx, deviceProfile.iconSizePx);
                    suggestItem.setCompoundDrawables(null, drawable, null, null);
                    suggestItem.setText(UsedAppManager.getInstance().getAppTitle(pm,usedapp.get(position)));
                    suggestItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The launch intent is looked up at click time, and an app with no
                            // launch intent does nothing.
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(usedapp.get(position));
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                }else {
                    // A package with no icon is dropped from the recent list and the grid redrawn,
                    // so this cell stays blank until that pass.
                    UsedAppManager.getInstance().reMove(usedapp.get(position));
                    notifyDataSetChanged();
                }
            }
            return view;
        }
    }


}
