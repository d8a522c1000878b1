/*
 * Empty fragment serving as the wallpaper page of the local shop.
 */
package com.zendarel.launcher.theme;

import android.app.Fragment;

public class WallPaperLocalFragment extends Fragment {


}
