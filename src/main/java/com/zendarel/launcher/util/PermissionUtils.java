/*
 * Checks whether one runtime permission is granted and, if it is not, asks the system for it. It
 * does this from an Activity, from a Context cast to an Activity, or from a Fragment. Each form
 * returns true only when the permission was already granted. False means a request was started,
 * and its answer comes later in the caller's permission-result callback under the given request
 * code.
 */
package com.zendarel.launcher.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Request code a caller can pass so the result callback can tell this request apart from
     * others.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;

    public static boolean requestPermissions(Activity activity, String permissionStr, int requestCode) {
        boolean check = true ;
        int permission = ContextCompat.checkSelfPermission(activity, permissionStr);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {permissionStr}, requestCode);
            check = false ;
        }
        return check;
    }

    
    public static boolean requestPermissions1(Context context, String permissionStr, int requestCode) {
        boolean check = true ;
        int permission = ContextCompat.checkSelfPermission(context, permissionStr);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The context must really be an Activity; any other Context makes this cast throw
            // ClassCastException.
            ActivityCompat.requestPermissions((Activity)context, new String[] {permissionStr}, requestCode);
            check = false ;
        }
        return check;
    }

    public static boolean requestPermissions(Fragment fragment, String permissionStr, int requestCode) {
        boolean check = true ;
        // getActivity() is null while the fragment is detached, so call this only on an attached
        // fragment.
        int permission = ContextCompat.checkSelfPermission(fragment.getActivity(), permissionStr);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used so the result goes to the fragment's
            // callback rather than only the activity's.
            fragment.requestPermissions(new String[] {permissionStr}, requestCode);
            check = false ;
        }
        return check;
    }

}
