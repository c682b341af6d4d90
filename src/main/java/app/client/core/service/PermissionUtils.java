/*
 * Static wrappers over the platform and AndroidX permission calls. The checks compare against
 * PERMISSION_GRANTED, and the two request forms differ only in whose onRequestPermissionsResult
 * receives the answer under requestCode.
 */
package app.client.core.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** Runtime permission checks and requests; the answer comes to onRequestPermissionsResult. */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        // True when either fine or coarse location is granted, so an approximate-only grant also
        // counts.
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reports whether the app's notifications are switched on, which is not a runtime
        // permission.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        // The answer goes to this fragment's onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
