/*
 * Produces a single LocationInfo inside a LiveData. GPS is preferred over the network provider.
 * The last known fix is returned at once if there is one; otherwise a one-shot listener on the
 * main looper delivers the next fix and then unregisters itself. toInfo fills in the coordinates
 * and, when a geocoder is available, the first address line.
 */
package app.shared.core.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selrilin.xiaotaohong.MainApplication;

import java.util.List;

import app.net.data.LocationInfo;

/**
 * One location fix from the device's location service: the last known one when there is one, else the next one the
 * GPS or network provider reports. Without a provider or the permission, the value has locate = false.
 */
public class LocationProvider {
    /**
     * Same as locate(): each call starts a new lookup and returns a new LiveData.
     */
    public LiveData<LocationInfo> getLocation() {
        return locate();
    }

    public LiveData<LocationInfo> locate() {
        final MutableLiveData<LocationInfo> data = new MutableLiveData<>();
        final Context context = MainApplication.getAppContext();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        // With no enabled provider, or no LocationManager at all, a default LocationInfo is set
        // synchronously.
        if (provider == null) {
            data.setValue(new LocationInfo());
            return data;
        }
        try {
            // This call and requestLocationUpdates throw SecurityException without location
            // permission; the catch turns that into a default LocationInfo.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                data.setValue(toInfo(context, last));
                return data;
            }
            manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Removing itself before publishing makes the listener one-shot, so later
                    // fixes are not delivered.
                    manager.removeUpdates(this);
                    data.setValue(toInfo(context, location));
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            data.setValue(new LocationInfo());
        }
        return data;
    }

    /** The fix, with the street address when the device's geocoder knows one. */
    private static LocationInfo toInfo(Context context, Location location) {
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        // Marks a real fix, unlike the default instances set on failure.
        info.setLocate(true);
        if (Geocoder.isPresent()) {
            try {
                // getFromLocation blocks the calling thread while it resolves the address.
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    info.setAddress(addresses.get(0).getAddressLine(0));
                }
            } catch (Exception e) {
                // no address: the coordinates stand alone
            }
        }
        return info;
    }
}
