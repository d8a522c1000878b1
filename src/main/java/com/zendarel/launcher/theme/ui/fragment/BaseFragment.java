/*
 * Base for fragments that show a paged server list in a RecyclerView with swipe-to-refresh. A
 * subclass supplies its layout through getLayoutId, calls setRecycleData from initView, overrides
 * getdata to build a request and hand it to requestPot, and overrides getJsonData to turn one JSON
 * object into an item. Pull-to-refresh, the reload button and the first automatic load reset page
 * to 1, while load-more asks for the current page. requestPot decodes the reply, appends items,
 * advances page and updates the spinner, the adapter's load state and the empty panel, all through
 * shared fields.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRecyclerViewItemClickListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRequestDataListener;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment<T> extends Fragment {

    /**
     * Kept across view recreation so the list and its state survive the fragment leaving the
     * screen.
     */
    protected View mView;
    private LayoutInflater inflater;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BaseQuickAdapter adapter;
    private RecyclerView recyclyView;
    /**
     * Next page to request; a reply that arrives while it is 1 clears the list first.
     */
    protected int page = 1;
    /**
     * Panel shown while the list is empty; its load_reload_tv restarts loading.
     */
    private RelativeLayout loading_rl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (OtherUtils.isEmpty(mView)) {
            mView = inflater.inflate(getLayoutId(), null, false);
        }
        this.inflater = inflater;
        // A view can have only one parent, so a kept view still attached to an old container is
        // detached before being returned.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    /**
     * 获取布局xml Id
     */
    protected int getLayoutId() {
        // Subclasses override this; 0 names no layout.
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A kept view (see onCreateView) still has its adapter, list and page: set up again, it
        // would load page 1 a second time beside its own load-more.
        if (adapter == null) {
            initView();
        }
    }

    protected void initView() {

    }

    /**
     * Must run after onCreateView, since it finds the reload button and empty panel inside mView.
     * With needLoad false no load-more listener is set, so only page 1 is ever requested, by
     * refresh or reload.
     */
    protected void setRecycleData(final BaseQuickAdapter adapter, SwipeRefreshLayout refreshLayout, RecyclerView recyclyView, boolean needLoad) {
        recyclyView.setLayoutManager(getLayoutManager());
        this.adapter = adapter;
        this.swipeRefreshLayout = refreshLayout;
        this.recyclyView = recyclyView;
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMyItemClick(view, position);
            }
        });

        recyclyView.setAdapter(adapter);
        if (needLoad) {
            adapter.setRequestDataListener(new OnRequestDataListener() {
                @Override
                public void onLoadMore() {
                    getdata(page);
                }
            });
        }
        TextView load_reload_tv = (TextView) mView.findViewById(R.id.load_reload_tv);
        loading_rl = (RelativeLayout) mView.findViewById(R.id.loading_rl);
        // Reload turns the spinner on itself because no swipe gesture started it, clears the
        // adapter's load state and hides the empty panel until the reply decides again.
        load_reload_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setRefreshing(true);
                adapter.initLoad();
                page = 1;
                getdata(page);
                loading_rl.setVisibility(View.GONE);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture already shows the spinner, so only the load state and page are
                // reset.
                adapter.initLoad();
                page = 1;
                getdata(page);
            }
        });
        // Posted so the refresh layout is attached before the spinner is turned on for the first
        // load of page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                getdata(page);
            }
        });
    }

    protected void onMyItemClick(View view, int position) {
    }

    protected void getdata(int pageNum) {
    }

    /**
     * Both branches send to path and handle the reply the same way; they differ only in whether
     * entity goes with the request. The callbacks read page when the reply arrives, not when it
     * was sent.
     */
    public void requestPot(String path, HttpEntity entity, final List<T> listData) {
        if (entity != null) {
            HttpManger.getInstance().post(path, new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(Encrypt.decode(result));
                        // A reply without an error key throws here and takes the catch path, like
                        // text that fails to decode.
                        String error = json.getString("error");
                        // Cleared only now, so a refresh keeps the old rows on screen until the
                        // new page arrives.
                        if (page == 1) {
                            listData.clear();
                        }
                        // Only the string 0 counts as success; any other code, like an empty data
                        // array, marks the end of data and leaves page unchanged. Example: page 1
                        // returning 20 items clears the list, adds 20 and sets page to 2, so the
                        // next load-more requests page 2.
                        if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                            JSONArray data = json.getJSONArray("data");
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    listData.add(getJsonData(data.getJSONObject(i)));
                                }
                                page++;
                            } else {
                                adapter.noMoreData();
                            }
                        } else {
                            adapter.noMoreData();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        adapter.loadComplete();
                        checkData(listData);
                    } catch (Exception e) {
                        // Parse errors keep the rows already loaded and put the adapter in its
                        // error state.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadAbnormal();
                        checkData(listData);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorID) {
                    // A failed request leaves page and the list as they were, so a later load asks
                    // for the same page again.
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadAbnormal();
                    checkData(listData);
                }
            }, entity);
        } else {
            HttpManger.getInstance().post(path, new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(Encrypt.decode(result));
                        String error = json.getString("error");
                        if (page == 1) {
                            listData.clear();
                        }
                        if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                            JSONArray data = json.getJSONArray("data");
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    listData.add(getJsonData(data.getJSONObject(i)));
                                }
                                page++;
                            } else {
                                adapter.noMoreData();
                            }
                        } else {
                            adapter.noMoreData();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        adapter.loadComplete();
                        checkData(listData);
                    } catch (Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadAbnormal();
                        checkData(listData);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorID) {
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadAbnormal();
                    checkData(listData);
                }
            });
        }
    }

    private void checkData(List<T> listData) {
        // Needs setRecycleData to have run, since loading_rl is assigned there.
        if (listData.size() > 0) {
            loading_rl.setVisibility(View.GONE);
        } else {
            loading_rl.setVisibility(View.VISIBLE);
        }
    }

    protected T getJsonData(JSONObject jsonObject) {
        // Subclasses map one element of the data array to an item; the default gives null.
        return null;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // A grid of getGridNum columns; the default of one column gives a plain vertical list.
        return new GridLayoutManager(getActivity(), getGridNum());
    }

    protected int getGridNum() {
        return 1;
    }

}
