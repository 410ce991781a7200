// Stand-in for the Baidu trace SDK's LBSTraceClient (a trace service on the device): starts and
// stops a trace, and answers a real-time query with the device's location as Android's
// LocationManager gives it (0,0 when it has none); answers come on the main thread. Not the real
// SDK.
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class LBSTraceClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;
    private Location lastFix;

    public LBSTraceClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Only the high-accuracy mode exists here. */
    public void setLocationMode(LocationMode mode) {
    }

    /** There is no server connection to choose a protocol for. */
    public void setProtocolType(int type) {
    }

    /** Positions are read when queried, so there is nothing gathered or packed on a timer. */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    /**
     * Always reports code 0 at once, even when already started; the real client first reaches the
     * trace server.
     */
    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTraceCallback(0, "success");
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean wasStarted = started;
        started = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wasStarted) {
                    listener.onStopTraceSuccess();
                } else {
                    listener.onStopTraceFailed(1, "trace not started");
                }
            }
        });
    }

    /**
     * Reads this device, not the server's latest point for the entity; the service id is ignored.
     */
    public void queryRealtimeLoc(long serviceId, final OnEntityListener listener) {
        final TraceLocation location = readDevice();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void onDestroy() {
        started = false;
    }

    private synchronized TraceLocation readDevice() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (manager != null) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                try {
                    fix = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    fix = null;
                }
                if (fix != null) {
                    break;
                }
            }
        }
        if (fix == null) {
            return new TraceLocation(0, 0, 0, TraceLocation.COORD_TYPE_GPS);
        }
        double speed = 0;
        if (fix.hasSpeed()) {
            speed = fix.getSpeed();
        } else if (lastFix != null && fix.getTime() > lastFix.getTime()) {
            double metres = DistanceUtil.getDistance(new LatLng(lastFix.getLatitude(), lastFix.getLongitude()),
                    new LatLng(fix.getLatitude(), fix.getLongitude()));
            speed = metres * 1000.0 / (fix.getTime() - lastFix.getTime());
        }
        lastFix = fix;
        return new TraceLocation(fix.getLatitude(), fix.getLongitude(), speed, TraceLocation.COORD_TYPE_GPS);
    }
}
