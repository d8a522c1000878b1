/*
 * Shows the wallpapers stored on the device in a grid whose header opens the system image picker.
 * A picked image goes to WallpaperCropActivity, and when that request or a live wallpaper request
 * returns OK the app's own launch intent is started. Tapping a wallpaper opens a detail screen
 * under WALLPAPER_UNINSTALL; when it returns OK with a position, that file is deleted and the grid
 * rebuilt. The header is added in onActivityCreated, before onResume sets the adapter, and the
 * file list is reread on every resume.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.WallpaperCropActivity;
import com.zendarel.launcher.theme.ui.utils.ImageUtils;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.theme.ui.view.HeaderGridView;
import com.zendarel.launcher.util.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MyTab2Fragment extends Fragment {
    /**
     * Request codes that tell apart the results arriving in onActivityResult.
     */
    private final static int IMAGE_PICK = 5;
    private static final int LIVE_WALLPAPER = 7;
    private static final int WALLPAPER_UNINSTALL = 8;
    private static final int REQUEST_PICK_WALLPAPER = 10;

    private HeaderGridView pager_local_paper_gridview;
    private ImageView local_paper_back_iv;

    private View mView;
    private View headview;

    public Activity mActivity;

    /**
     * Snapshot of the files that the grid and its click handler index into; replaced on every
     * initData.
     */
    private File[] mLocalWallpaperFiles = null;
    public ArrayList<Bitmap> mLocalWallpapers = new ArrayList<Bitmap>();
    private Uri mImageUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across recreation and detached from any old parent, since a view can
        // have only one parent.
        if (OtherUtils.isEmpty(mView)) {
            mView = inflater.inflate(R.layout.fragment_local_paper, null, false);
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    public void initHeadView() {
        // Only builds the header and its click handler; initView adds it to the grid.
        headview = View.inflate(getActivity(),R.layout.fragment_local_paper_headview, null);
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "wallpaper_local_list_page_action", "gallery_click");

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                Utilities.startActivityForResultSafely(MyTab2Fragment.this,intent, IMAGE_PICK);
            }
        });
    }

    /**
     * Rereads the files and sets a fresh adapter, so files added or deleted elsewhere show up.
     */
    public void initData() {
        mLocalWallpapers.clear();
        mLocalWallpaperFiles = WallpaperUtils.getLocalWallpapers();
        pager_local_paper_gridview.setAdapter(new WallpaperAdapter());
        pager_local_paper_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions are shifted by 3 from file indexes, so position 3 opens file 0.
                OtherUtils.gotoWallpaperLocalDetail(MyTab2Fragment.this,mLocalWallpaperFiles[position - 3].getPath(),position - 3, WALLPAPER_UNINSTALL);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the wallpaper files waits for storage write permission; without it the grid
        // keeps whatever adapter it had, or none.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the listeners, the adapter and onActivityResult, which use it in place of
        // getActivity.
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A kept view (see onCreateView) already has its header: set up again, it would get a
        // second one.
        if (headview == null) {
            initView();
        }
    }

    private void initView() {
        initHeadView();
        pager_local_paper_gridview = ViewUtils.find(getActivity(),R.id.pager_local_paper_gridview);

        pager_local_paper_gridview.addHeaderView(headview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            // A picker can return OK with no data, and then nothing is started.
            if (data != null && data.getData() != null) {
                mImageUri = data.getData();
                Intent intent = new Intent(mActivity, WallpaperCropActivity.class);
                intent.setData(mImageUri);
                startActivityForResult(intent, REQUEST_PICK_WALLPAPER);
            }
        } else if (requestCode == REQUEST_PICK_WALLPAPER && resultCode == Activity.RESULT_OK) {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName()));
        }
        if (requestCode == LIVE_WALLPAPER && resultCode == Activity.RESULT_OK) {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName()));
        }
        if (requestCode == WALLPAPER_UNINSTALL && resultCode == Activity.RESULT_OK) {
            // The detail screen reports the file index it was given, and a missing extra means 0.
            // The length check skips indexes past the current snapshot, for example position 5
            // when only 5 files are listed.
            int position = data.getIntExtra("position", 0);
            if (mLocalWallpaperFiles != null && mLocalWallpaperFiles.length > position) {
                mLocalWallpaperFiles[position].delete();
                initData();
            }
        }
    }

    /**
     * Holds a row's image view so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public ImageView ivPic;
    }

    class WallpaperAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 0 while no file list has been read yet.
            return mLocalWallpaperFiles==null?0:mLocalWallpaperFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.wallpaper_local_item, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_wallpaper);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // String.valueOf on a File gives its path, which ImageUtils.set loads into the row.
            ImageUtils.set(holder.ivPic, String.valueOf(mLocalWallpaperFiles[position]));
            return convertView;
        }
    }
}
