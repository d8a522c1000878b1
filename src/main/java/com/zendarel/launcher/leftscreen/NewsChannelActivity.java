/*
 * Lets the user choose and order the news channels shown as tabs. The top grid holds the chosen
 * channels and can be dragged. The bottom grid holds the rest. initView calls initData first, so
 * the lists from the intent extras "titles" and "msg" are filled before the adapters wrap them.
 * Taps move a channel between the grids and drags reorder the top one. After each change the
 * chosen list is stored under "newsTitle", the key NewsFragment reads when it rebuilds its tabs.
 * Taps and the remove handler shrink the top grid only while it holds more than four channels.
 */
package com.zendarel.launcher.leftscreen;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.helper.RecyclerViewHelper;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.helper.SimpleItemTouchHelperCallback;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnItemMoveListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRecyclerViewItemClickListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRemoveDataListener;
import com.zendarel.launcher.widget.FullyGridLayoutManager;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道切换
 */

public class NewsChannelActivity extends Base1Activity {
    private TextView titleTv;
    private ImageView backiv;
    private RecyclerView recyclerView_up;
    private RecyclerView recyclerView_down;
    /**
     * Wraps listUp and is the only grid with drag enabled.
     */
    private BaseQuickAdapter mCheckedAdapter;
    /**
     * Wraps listDown, the channels not chosen.
     */
    private BaseQuickAdapter mUncheckedAdapter;
    List<NewsTitlesBean> listUp = new ArrayList<>();
    List<NewsTitlesBean> listUpSaved = new ArrayList<>();
    List<NewsTitlesBean> listDown = new ArrayList<>();
    @Override
    protected void initData() {
        // Both extras are put by NewsFragment: "msg" is every channel from its last parse and
        // "titles" is the tabs it shows. Either may be null, and then the matching list stays
        // empty.
        List<NewsTitlesBean> newsTitlesList= (List<NewsTitlesBean>) getIntent().getSerializableExtra("msg");
        List<NewsTitlesBean> titles= (List<NewsTitlesBean>) getIntent().getSerializableExtra("titles");
        // listUp backs the top grid. listUpSaved is a second copy that is saved, and it must stay
        // index-aligned with the top adapter so that remove(position) drops the same channel.
        if (titles!=null){
            listUp.clear();
            listUpSaved.clear();
            listUp.addAll(titles);
            listUpSaved.addAll(titles);
        }
        if (newsTitlesList!=null){
            List<NewsTitlesBean> unchosenList=new ArrayList<>();
            // Splits by name: a channel goes down only if no chosen channel has the same name.
            // With all = [A,B,C,D,E,F] and titles = [A,C], listDown becomes [B,D,E,F]. With titles
            // null, listUp is empty and every channel lands in listDown.
            for (int i=0; i<newsTitlesList.size(); i++){
                boolean chosen=false;
                for (int j=0; j<listUp.size(); j++){
                    if (listUp.get(j).getName().equals(newsTitlesList.get(i).getName())){
                        chosen=true;
                    }
                }
                if (!chosen){
                    unchosenList.add(newsTitlesList.get(i));
                }
            }
            listDown.clear();
            listDown.addAll(unchosenList);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_channel);

        // Must run before initUp, since the adapters are built over listUp and listDown.
        initData();
        titleTv = (TextView) findViewById(R.id.shushan_setting_tv);
        backiv = (ImageView) findViewById(R.id.shushan_setting_back);
        recyclerView_up = (RecyclerView) findViewById(R.id.recyclerView_up);
        recyclerView_down = (RecyclerView) findViewById(R.id.recyclerView_down);
        initUp();
        backiv.setOnClickListener(this);
        titleTv.setText("频道");
    }
    private void initUp() {
        mCheckedAdapter = new NewsChannelAdapter(this,listUp);
        mUncheckedAdapter = new NewsChannelAdapter(this,listDown);
        //把每行的列数传给Callback中用于计算拖曳的范围
        SimpleItemTouchHelperCallback.setMax(4);
        //初始化Adapter和RecyclerView
        RecyclerViewHelper.initRecyclerViewG(this, recyclerView_up, mCheckedAdapter, 4);
        RecyclerViewHelper.initRecyclerViewG(this, recyclerView_down, mUncheckedAdapter, 4);
        //开启拖拽
        RecyclerViewHelper.startDragAndSwipe(recyclerView_up, mCheckedAdapter, 0);

        // setLayoutManager here replaces any manager set above, so each grid ends as a four-column
        // vertical FullyGridLayoutManager.
        recyclerView_up.setAdapter(mCheckedAdapter);
        FullyGridLayoutManager managerUp = new FullyGridLayoutManager(this,4);
        managerUp.setOrientation(RecyclerView.VERTICAL);
        managerUp.setSmoothScrollbarEnabled(true);
        recyclerView_up.setLayoutManager(managerUp);

        FullyGridLayoutManager managerDown = new FullyGridLayoutManager(this,4);
        managerDown.setOrientation(RecyclerView.VERTICAL);
        managerDown.setSmoothScrollbarEnabled(true);
        recyclerView_down.setLayoutManager(managerDown);

        /*设置拖拽或滑动时背景*/
        mCheckedAdapter.setDragDrawable(ContextCompat.getDrawable(this,R.drawable.shape_channel_drag));
        /*退出事件监听*/
        mCheckedAdapter.setRemoveDataListener(new OnRemoveDataListener() {
            @Override
            public void onRemove(int position) {
                try {
                    // Floor of four: with 5 chosen channels a remove leaves 4. At 4 the event is
                    // ignored and nothing is saved.
                    if (mCheckedAdapter.getData().size()>4) {
                        mUncheckedAdapter.addLastItem((NewsTitlesBean) mCheckedAdapter.getItem(position));
                        // listUpSaved is what gets saved under "newsTitle". It must change in step
                        // with the adapter, or later positions point at the wrong channel.
                        listUpSaved.remove(position);
                        mCheckedAdapter.notifyDataSetChanged();
                        mUncheckedAdapter.notifyDataSetChanged();
                        // Saving is the last step, so a throw earlier in the block leaves the
                        // stored list unchanged; the catch only logs it.
                        SharedPreferencesUtils.setStringDate("newsTitle",StrUtils.SceneList2String(listUpSaved));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        /*拖动排序: the saved copy follows the move*/
        mCheckedAdapter.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                try {
                    // Mirrors one move. With [A,B,C,D,E] and a move from 0 to 2, remove gives
                    // [B,C,D,E] and the add gives [B,C,A,D,E]. Each call saves at once.
                    listUpSaved.add(toPosition, listUpSaved.remove(fromPosition));
                    SharedPreferencesUtils.setStringDate("newsTitle",StrUtils.SceneList2String(listUpSaved));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        /*添加事件监听*/
        mCheckedAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // This uses the same floor of 4 as onRemove. The adapter row is removed after
                    // listUpSaved so both shrink at the same index.
                    if (mCheckedAdapter.getData().size()>4) {
                        mUncheckedAdapter.addLastItem((NewsTitlesBean) mCheckedAdapter.getItem(position));
                        listUpSaved.remove(position);
                        mCheckedAdapter.getData().remove(position);
                        mCheckedAdapter.notifyDataSetChanged();
                        mUncheckedAdapter.notifyDataSetChanged();
                        SharedPreferencesUtils.setStringDate("newsTitle",StrUtils.SceneList2String(listUpSaved));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        /*添加事件监听*/
        mUncheckedAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // No ceiling here: any channel tapped in the bottom grid is appended to both
                    // listUpSaved and the top adapter, so both gain it at the same last index.
                    NewsTitlesBean data = (NewsTitlesBean) mUncheckedAdapter.getItem(position);
                    listUpSaved.add(data);
                    mUncheckedAdapter.removeItem(position);
                    mCheckedAdapter.addLastItem(data);
                    mCheckedAdapter.notifyDataSetChanged();
                    SharedPreferencesUtils.setStringDate("newsTitle",StrUtils.SceneList2String(listUpSaved));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only closes the screen. The fragment reloads in onActivityResult by request code
            // alone, so the stored "newsTitle" is picked up however this screen ends.
            case R.id.shushan_setting_back:
                finish();
                break;
            default:
                break;
        }
    }
}
