// Stand-in for the Baidu location SDK's LocationClient (a device): reports the device's location
// as Android's LocationManager gives it (last known fix of the network / gps / passive provider)
// to the listeners on the main thread, once or every scan span; null when the device has no fix
// or no permission. Not the real SDK.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readDevice();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** Declared as the SDK's is; the stand-in itself does not throw. */
    public LocationClient(Context context) throws Exception {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Nothing here is gated on the privacy agreement. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readDevice() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location fix = null;
        if (option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy && option.openGps) {
            fix = lastKnown(manager, LocationManager.GPS_PROVIDER, null);
        }
        fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER, fix);
        if (fix == null) {
            fix = lastKnown(manager, LocationManager.PASSIVE_PROVIDER, null);
        }
        if (fix == null) {
            return null;
        }
        int type;
        if (LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
            type = BDLocation.TypeGpsLocation;
        } else if (LocationManager.NETWORK_PROVIDER.equals(fix.getProvider())) {
            type = BDLocation.TypeNetWorkLocation;
        } else {
            type = BDLocation.TypeOffLineLocation;
        }
        LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
        // Without a coorType this stub reports WGS84 coordinates, whereas the Baidu location SDK's
        // default result coordinate type is gcj02.
        if ("bd09ll".equalsIgnoreCase(option.coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        }
        return new BDLocation(point.latitude, point.longitude, type);
    }

    /** The newer of best and the provider's last fix. */
    private static Location lastKnown(LocationManager manager, String provider, Location best) {
        Location fix;
        try {
            fix = manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return best;
        }
        if (fix == null || (best != null && best.getTime() >= fix.getTime())) {
            return best;
        }
        return fix;
    }
}
