/*
 * Returns true only when fine location is already granted or the device runs below Android 6.0,
 * where install-time grants apply.
 */
package com.zendarel.welcometoibiza.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean checkLocationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // A false result means the dialog is pending; the answer arrives in the activity's
                // onRequestPermissionsResult with request code 99.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                return false;
            } else
                return true;
        }
        return true;
    }
}
