package com.zendarel.launcher.leftscreen;

import android.support.v4.app.Fragment;

/** A pager page that loads its data only once it is the page shown. */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
