/*
 * Shows the current weather, six index readings and a multi-day forecast for the city stored under
 * the "city" preference. initView binds the views, hands the shared listpic and listtext lists to
 * the forecast adapter, and registers both a broadcast receiver and an IListener. initData then
 * posts the encrypted city name, decodes the response, refills every list and pushes day and night
 * temperatures into the chart. A city change, whether broadcast or delivered through
 * notifyAllActivity, rewrites the stored name and reloads. Leaving by the back button or back key
 * broadcasts an update action carrying the stored city, and onDestroy undoes both registrations.
 */
package com.zendarel.launcher.jimeiweather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.jimeiweather.view.FullyLinearLayoutManager;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.GlideUtils;
import com.zendarel.launcher.util.ScreenUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;
import com.zaaach.citypicker.CityPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ListenerManager so city changes reach notifyAllActivity, and set as click
 * listener for the back and settings views.
 */
public class JiMeiWeatherActivity extends Base1Activity implements IListener {

    private ImageButton weatherback;
    private TextView weathercity, weathersetting;
    private ImageView img;
    public static final String KEY_XQ_CITY = "xq_city";
    private TextView tvdresszs, tvdressdes, tvcleancarzs, tvcleancardes, tvcloudzs, tvcloudes,
            tvsportzs, tvsportdes, tvfishingzs, tvfishingdes, tvultravioletzs, tvultravioletdes,
            tvtmp, tvnowweather, tvnowkongqi;
    private JiMeiWeatherChartView chartView;
    private RecyclerView weatherRec;
    private WeatherrecyAdapter adapter;
    // CityPickerActivity
    private static final int REQUEST_CODE_PICK_CITY = 233;
    /**
     * Holds at most one bean, because each successful response clears it and adds the freshly
     * parsed one, so the display loop in initData runs once.
     */
    private List<JiMeiWeatherBean.DataBean> listData = new ArrayList<>();
    /**
     * Forecast days from the latest response's week array; when that array is empty this stays
     * empty and the bean's week is never set.
     */
    List<JiMeiWeatherBean.DataBean.WeekBean> daily_forecast;
    /**
     * date, maxtmplist, mintmplist, listpic and listtext are parallel lists where index i holds a
     * field of forecast day i, so all five are cleared and refilled together.
     */
    List<String> date = new ArrayList<>();
    private String city;
    public static final String TAG = "JiMeiWeatherActivity";
    public static final String DATE_WEATHER_CITY = "com.action.weather_city1";

    /**
     * Reacts only to DATE_WEATHER_CITY and only when a city is stored; two short names are
     * rewritten to longer stored forms, any other name is written back unchanged, and then the
     * data is reloaded.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && DATE_WEATHER_CITY.equals(action)) {
                if (TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {
                    return;
                }
                if (SharedPreferencesUtils.getStringDate("city").equals("阿拉善")) {
                    SharedPreferencesUtils.setStringDate("city", "阿拉善盟");
                } else if (SharedPreferencesUtils.getStringDate("city").equals("兴安")) {
                    SharedPreferencesUtils.setStringDate("city", "兴安盟");
                } else {
                    SharedPreferencesUtils.setStringDate("city", SharedPreferencesUtils.getStringDate("city"));
                }
                initData();
            }
        }
    };

    /**
     * Daily maximum and minimum temperatures kept as received strings, parsed to ints for the
     * chart at the end of each refresh.
     */
    List<String> maxtmplist = new ArrayList<>();
    List<String> mintmplist = new ArrayList<>();
    List<String> listpic = new ArrayList<>();
    List<String> listtext = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.jimeiactivity_weather);
        weatherback = (ImageButton) findViewById(R.id.activity_weather_back);
        weathercity = (TextView) findViewById(R.id.activity_weather_city);
        weathersetting = (TextView) findViewById(R.id.activity_weather_setting);
        chartView = (JiMeiWeatherChartView) findViewById(R.id.activity_weather_char);
        tvdresszs = (TextView) findViewById(R.id.activity_weather_dress_zhishu);
        tvdressdes = (TextView) findViewById(R.id.activity_weather_dress_des);
        tvcleancarzs = (TextView) findViewById(R.id.activity_weather_cleancar_zhishu);
        tvcleancardes = (TextView) findViewById(R.id.activity_weather_cleancar_des);
        tvcloudzs = (TextView) findViewById(R.id.activity_weather_cloud_zhishu);
        tvcloudes = (TextView) findViewById(R.id.activity_weather_cloud_des);
        tvsportzs = (TextView) findViewById(R.id.activity_weather_sport_zhishu);
        tvsportdes = (TextView) findViewById(R.id.activity_weather_sport_des);
        tvfishingzs = (TextView) findViewById(R.id.activity_weather_fishing_zhishu);
        tvfishingdes = (TextView) findViewById(R.id.activity_weather_fishing_des);
        tvultravioletzs = (TextView) findViewById(R.id.activity_weather_ultraviolet_zhishu);
        tvultravioletdes = (TextView) findViewById(R.id.activity_weather_ultraviolet_des);
        tvtmp = (TextView) findViewById(R.id.activity_weather_temperature);
        tvnowweather = (TextView) findViewById(R.id.activity_weather_now_weather);
        tvnowkongqi = (TextView) findViewById(R.id.activity_weather_now_kongqi);

        weatherRec = (RecyclerView) findViewById(R.id.jimeiweather_recyclerview);
        // Horizontal layout for the forecast row; each item is sized to a sixth of the screen
        // width in onCreateViewHolder.
        final FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        weatherRec.setLayoutManager(linearLayoutManager);
        city = SharedPreferencesUtils.getStringDate("city");
        weatherback.setOnClickListener(this);
        weathersetting.setOnClickListener(this);
        // The adapter keeps references to listpic and listtext, so initData must clear and refill
        // these same instances; assigning new lists to the fields would leave the adapter showing
        // the old ones.
        adapter = new WeatherrecyAdapter(getActivity(), listpic, listtext);
        weatherRec.setAdapter(adapter);
        // Both the listener and the receiver registered here are removed again in onDestroy.
        ListenerManager.getInstance().registerListener(JiMeiWeatherActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DATE_WEATHER_CITY);
        getContext().registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

        // Uses the stored city when one is present, otherwise "北京"; that name is what gets
        // encrypted into the request body.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {
            city = SharedPreferencesUtils.getStringDate("city");

        } else if (SharedPreferencesUtils.getStringDate("city").equals("阿拉善")) {
            city = "阿拉善盟";
        } else {
            city = "北京";
        }
        // The callback writes to views directly; onFailure does nothing, so after a failed request
        // the screen keeps its previous values.
        HttpManger.getInstance().post("https://api.weatherfeed.example/api/Weather/index", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The response passes through Encrypt.decode before parsing; a body that is
                    // not valid JSON throws JSONException in the constructor, which is caught
                    // below before any list has been cleared.
                    String body = Encrypt.decode(result);
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(body);
                    String error = json.optString("error");
                    if (!OtherUtils.isEmpty(error)) {
                        // Only an error value of "0" refreshes the screen; a missing or different
                        // value leaves all lists and views as they were.
                        if (error.equals("0")) {
                            // Every list is cleared before refilling, so repeated reloads replace
                            // the earlier data instead of appending to it.
                            listData.clear();
                            listpic.clear();
                            listtext.clear();
                            maxtmplist.clear();
                            mintmplist.clear();
                            date.clear();
                            JSONObject jsonObject = json.optJSONObject("data");
                            JiMeiWeatherBean.DataBean bean = new JiMeiWeatherBean.DataBean();
                            JSONObject nowObj = jsonObject.optJSONObject("now");
                            JiMeiWeatherBean.DataBean.NowBean now = gson.fromJson(nowObj.toString(), new TypeToken<JiMeiWeatherBean.DataBean.NowBean>() {
                            }.getType());
                            bean.setNow(now);
                            JSONArray daily_forecastArr = jsonObject.optJSONArray("week");
                            daily_forecast = new ArrayList<>();
                            // An empty week array leaves daily_forecast empty: the day loop below
                            // then adds nothing, the chart gets zero-length arrays and
                            // getItemCount returns 0.
                            if (daily_forecastArr.length() > 0) {
                                daily_forecast.addAll(gson.fromJson(daily_forecastArr.toString(), new TypeToken<List<JiMeiWeatherBean.DataBean.WeekBean>>() {
                                }.getType()));

                                bean.setWeek(daily_forecast);
                            }
                            JSONObject suggestionObj = jsonObject.optJSONObject("suggestion");
                            JiMeiWeatherBean.DataBean.SuggestionBean suggestion = gson.fromJson(suggestionObj.toString(), new TypeToken<JiMeiWeatherBean.DataBean.SuggestionBean>() {
                            }.getType());
                            bean.setSuggestion(suggestion);
                            listData.add(bean);
                            for (int i1 = 0; i1 < listData.size(); i1++) {
                                tvtmp.setText(listData.get(i1).getNow().getTmp());
                                tvnowkongqi.setText("空气" + listData.get(i1).getNow().getQlty());
                                tvdresszs.setText("穿衣指数：" + listData.get(i1).getSuggestion().getDrsg().getBrf());
                                tvdressdes.setText(listData.get(i1).getSuggestion().getDrsg().getTxt());
                                tvcloudzs.setText("感冒指数：" + listData.get(i1).getSuggestion().getFlu().getBrf());
                                tvcloudes.setText(listData.get(i1).getSuggestion().getFlu().getTxt());
                                tvcleancarzs.setText("洗车指数：" + listData.get(i1).getSuggestion().getCw().getBrf());
                                tvcleancardes.setText(listData.get(i1).getSuggestion().getCw().getTxt());
                                tvsportzs.setText("运动指数：" + listData.get(i1).getSuggestion().getSport().getBrf());
                                tvsportdes.setText(listData.get(i1).getSuggestion().getSport().getTxt());
                                tvultravioletzs.setText("紫外线指数：" + listData.get(i1).getSuggestion().getUv().getBrf());
                                tvultravioletdes.setText(listData.get(i1).getSuggestion().getUv().getTxt());
                                tvfishingzs.setText("舒适度指数：" + listData.get(i1).getSuggestion().getComf().getBrf());
                                tvfishingdes.setText(listData.get(i1).getSuggestion().getComf().getTxt());
                                // Shows the stored city, or "北京" when none is stored, matching the
                                // fallback used for the request.
                                if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {
                                    weathercity.setText(SharedPreferencesUtils.getStringDate("city"));
                                } else {
                                    weathercity.setText("北京");
                                }
                                // Copies each forecast day into the parallel lists; for example a
                                // three-day week yields three dates, three max and three min
                                // strings, and three icon codes and texts.
                                for (int i = 0; i < daily_forecast.size(); i++) {
                                    date.add(listData.get(i1).getWeek().get(i).getDate());
                                    maxtmplist.add(listData.get(i1).getWeek().get(i).getTmp().getMax());
                                    mintmplist.add(listData.get(i1).getWeek().get(i).getTmp().getMin());
                                    listpic.add(listData.get(i1).getWeek().get(i).getCond().getCode_d());
                                    listtext.add(listData.get(i1).getWeek().get(i).getCond().getTxt_d());
                                }
                                //chart
                                String[] max = new String[maxtmplist.size()];
                                // toArray fills the given array when it is large enough; min is
                                // sized from maxtmplist, which has the same length because both
                                // lists grow in the same loop.
                                max = maxtmplist.toArray(max);

                                String[] min = new String[maxtmplist.size()];
                                min = mintmplist.toArray(min);
                                int[] temp_day = new int[max.length];
                                int[] temp_night = new int[min.length];
                                for (int i = 0; i < max.length; i++) {
                                    // Temperatures must be integer strings: "23" becomes 23, while
                                    // a value like "23.5" throws NumberFormatException, which the
                                    // JSONException handler does not catch.
                                    temp_day[i] = Integer.parseInt(max[i]);
                                }
                                for (int i = 0; i < min.length; i++) {
                                    temp_night[i] = Integer.parseInt(min[i]);
                                }

                                // Setting both arrays and then invalidating redraws the chart, and
                                // notifyDataSetChanged rebinds the forecast row from the refilled
                                // lists.
                                chartView.setTempDay(temp_day);
                                chartView.setTempNight(temp_night);
                                chartView.invalidate();
                                adapter.notifyDataSetChanged();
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
        }, Encrypt.encryptWithABC(city));


    }

    /**
     * Back broadcasts the update action with the stored city and finishes, and finish itself then
     * sends the same action again without the extra; settings opens the city picker with
     * REQUEST_CODE_PICK_CITY.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_weather_back:
                Intent intent = new Intent();
                intent.setAction("com.action.update_wheater");
                String city = SharedPreferencesUtils.getStringDate("city");
                intent.putExtra("city", city);
                sendBroadcast(intent);
                finish();
                break;
            case R.id.activity_weather_setting:

                startActivityForResult(new Intent(JiMeiWeatherActivity.this, CityPickerActivity.class),
                        REQUEST_CODE_PICK_CITY);

                break;
            default:
                break;
        }
    }

    /**
     * Runs on every exit, including those that skip the back handlers, so the update action is
     * always sent; this broadcast carries no city extra.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent();
        intent.setAction("com.action.update_wheater");
        sendBroadcast(intent);
    }

    /**
     * Only delegates to super; the displayed city is refreshed through notifyAllActivity and the
     * broadcast receiver instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * city must be non-null because equals is called on it. The same two names are rewritten as in
     * the receiver, then stored, then the data is reloaded.
     */
    @Override
    public void notifyAllActivity(String city) {
        if (city.equals("阿拉善")) {
            SharedPreferencesUtils.setStringDate("city", "阿拉善盟");
        } else if (city.equals("兴安")) {
            SharedPreferencesUtils.setStringDate("city", "兴安盟");
        } else {
            SharedPreferencesUtils.setStringDate("city", city);
        }
        initData();
    }


    /**
     * The back key repeats the back button's broadcast and finish, then returns false; every other
     * key goes to the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("com.action.update_wheater");
            String city = SharedPreferencesUtils.getStringDate("city");
            intent.putExtra("city", city);
            sendBroadcast(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders the forecast row from the activity's listpic and listtext, and also reads the
     * activity's date list and writes tvnowweather, so it depends on being an inner class of this
     * activity.
     */
    public class WeatherrecyAdapter extends RecyclerView.Adapter<WeatherrecyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * These view references are filled in onCreateViewHolder right after the holder is
             * built.
             */
            ImageView weatherimg;
            TextView weektext, yubaotext;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        private LayoutInflater mInflater;
        private List<String> listpic, listtext;

        public WeatherrecyAdapter(Activity activity, List<String> listpic, List<String> listtext) {
            mInflater = LayoutInflater.from(activity);
            this.listpic = listpic;
            this.listtext = listtext;
        }

        @Override
        public int getItemCount() {
            // at most six forecast days, none until data has loaded
            return Math.min(6, listtext.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.jimeiweather_yubao_item,
                    viewGroup, false);
            // Width is a sixth of the screen, for example 1080 px gives 180 px items, so the six
            // items allowed by getItemCount span the screen.
            view.getLayoutParams().width = ScreenUtils.getScreenWidth() / 6;
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.weatherimg = (ImageView) view.findViewById(R.id.jimeiweather_weatherpic_1);
            viewHolder.weektext = (TextView) view.findViewById(R.id.jimeiweather_tvweek_1);
            viewHolder.yubaotext = (TextView) view.findViewById(R.id.jimeiweather_yubao_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // The day's icon code from listpic is handed to GlideUtils together with the
            // application context.
            GlideUtils.loadImageView(JiMeiWeatherActivity.this.getApplicationContext(), listpic.get(position), viewHolder.weatherimg);
            viewHolder.yubaotext.setText(listtext.get(position));

            // Each bind also sets the current-weather text to the first forecast day's text; index
            // 0 exists because getItemCount is 0 whenever listtext is empty.
            tvnowweather.setText(listtext.get(0));
            // The switch sits inside a loop over date, so it sets the same label date.size() times
            // and none when date is empty. Position 0 reads "今天"; other positions show dayForWeek
            // of that day's date, and a failure only prints its stack trace, leaving the label
            // unchanged.
            for (int i1 = 0; i1 < date.size(); i1++) {
                switch (position) {
                    case 0:
                        viewHolder.weektext.setText("今天");
                        date.get(0);
                        break;
                    case 1:
                        try {
                            viewHolder.weektext.setText(JiMeiDateUtil.dayForWeek(date.get(1)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            viewHolder.weektext.setText(JiMeiDateUtil.dayForWeek(date.get(2)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            viewHolder.weektext.setText(JiMeiDateUtil.dayForWeek(date.get(3)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            viewHolder.weektext.setText(JiMeiDateUtil.dayForWeek(date.get(4)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            viewHolder.weektext.setText(JiMeiDateUtil.dayForWeek(date.get(5)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        try {
                            viewHolder.weektext.setText(JiMeiDateUtil.dayForWeek(date.get(6)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Undoes the two registrations made in initView so no more city updates reach this activity
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        ListenerManager.getInstance().unRegisterListener(this);
    }
}
