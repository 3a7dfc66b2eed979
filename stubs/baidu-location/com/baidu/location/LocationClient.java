package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient (not served by any registry). There is no
 * positioning here: the location is what a device harness sets through setCurrentLocation. A client
 * reports it when started and again each time it is set; with none set, it reports
 * TypeCriteriaException (no basis for a fix) with no time.
 */
public class LocationClient {

    private static final List<LocationClient> STARTED = new ArrayList<>();
    private static double[] current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is not kept or used.
     */
    public LocationClient(Context context) {
    }

    /**
     * For the device harness: sets the current location and delivers it to the listeners of every
     * started client.
     */
    public static void setCurrentLocation(double latitude, double longitude) {
        List<LocationClient> clients;
        synchronized (STARTED) {
            current = new double[]{latitude, longitude};
            clients = new ArrayList<>(STARTED);
        }
        for (LocationClient client : clients) {
            client.report();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports once on start: the option's scan span is never read, so unlike the SDK, which
     * repeats fixes at that interval, nothing more comes until setCurrentLocation runs again.
     */
    public void start() {
        synchronized (STARTED) {
            if (started) {
                return;
            }
            started = true;
            STARTED.add(this);
        }
        report();
    }

    public void stop() {
        synchronized (STARTED) {
            started = false;
            STARTED.remove(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private void report() {
        double[] at;
        synchronized (STARTED) {
            at = current;
        }
        // A set location always comes as TypeGpsLocation; the SDK can also answer
        // TypeNetWorkLocation.
        final BDLocation location = at == null
                ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TypeCriteriaException, null, option.coorType)
                : new BDLocation(at[0], at[1], BDLocation.TypeGpsLocation,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), option.coorType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
