/*
 * Connects a page in the WebView to the device: a JavaScript object lets the page trigger native
 * actions, and native results go back by evaluating global JavaScript functions in the page. The
 * page must call bleEnable first; it sets bleEnabled, starts the heading sensor and starts the
 * BeaconScanner. Each beacon list the scanner reports then reaches onBeaconsScanned, is filtered
 * and capped, and is sent as JSON, while heading changes are pushed at most every 100 ms.
 * openCamera and closeCamera manage a CameraView inside the given container. onDestroy tears all
 * of this down.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRTMapWebViewPlugin implements BeaconScanCallback{
    private WebView webView;

    private Activity activity;
    private CameraView cameraView;
    private FrameLayout cameraContainer;
    private BRTWebViewPluginCallback callback = null;

    /**
     * Upper bound on beacons sent per report; zero or a negative value turns the cap off, because
     * onBeaconsScanned only checks it when it is above zero.
     */
    private int maxBeacons = 8;
    /**
     * Signal cutoff in dBm: a beacon at or below this value ends the list sent to the page.
     */
    private int minRssi = -90;
    private BeaconScanner beaconScanner;

    /**
     * Nothing is sent to the page until the bridge's bleEnable has run and set this flag.
     */
    private boolean bleEnabled = false;

    private SensorManager sensorManager = null;
    private Sensor headingSensor = null;
    private double heading = 0;
    private DecimalFormat accuracyFormat = new DecimalFormat("0.000000");
    private DecimalFormat headingFormat = new DecimalFormat("0.0000");
    /**
     * This handler is bound to the Looper of the thread that constructs the plugin, and every
     * bridge call is posted to it.
     */
    private Handler handler = new Handler();

    public BRTMapWebViewPlugin(Activity activity, WebView webView, ViewGroup cameraContainer) {
        this.activity = activity;
        this.webView = webView;
        // Only a FrameLayout is kept as the container; any other kind leaves cameraContainer null,
        // so openCamera does nothing.
        if (cameraContainer != null && cameraContainer instanceof FrameLayout) {
            this.cameraContainer = (FrameLayout)cameraContainer;
        }

        WebSettings webSettings = webView.getSettings();{
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);

            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);

            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // A transparent background lets whatever lies behind the WebView show through.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // The jsBridge field initializer runs before the constructor body, so the object is
        // already set here. The page reaches it as the global `zs`, for example `zs.share(text)`.
        this.webView.addJavascriptInterface(jsBridge, "zs");

        // Bluetooth is switched on at construction, but scanning waits until the page calls
        // bleEnable.
        BluetoothAdapter adapter  = BluetoothAdapter.getDefaultAdapter();
        if(adapter != null && !adapter.isEnabled()){
            adapter.enable();
        }
        beaconScanner = new BeaconScanner(activity, this);
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread. Each method therefore
     * posts its work to handler, so the host callback and the view and sensor work run on the
     * handler's thread.
     */
    private Object jsBridge = new Object() {

        @JavascriptInterface
        public void share(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onShare(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void detail(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDetails(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void bleEnable() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter  = BluetoothAdapter.getDefaultAdapter();
                    boolean isGPSProviderEnabled = ((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // The page receives 0 when all is well, 1 when the GPS provider is off and 2
                    // when the device has no Bluetooth adapter. A missing adapter overrides the
                    // GPS code, so no adapter with GPS off still gives 2.
                    int error = 0;
                    if(!isGPSProviderEnabled){
                        error = 1;
                    }

                    if(adapter == null){
                        error = 2;
                    }else if(!adapter.isEnabled()){
                        adapter.enable();
                    }

                    // The flag is set even when error is non-zero, so the page still gets beacon
                    // lists if the scan later produces results.
                    bleEnabled = true;
                    webView.evaluateJavascript("javascript:on_app_ble_enable_callback(" + error + ");",null);

                    startHeadingSensor();

                    // BeaconScanner.start returns at once if it is already running, so calling
                    // bleEnable again does not start a second scan.
                    beaconScanner.start();
                }
            });
        }

        @JavascriptInterface
        public void openCamera() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BRTMapWebViewPlugin.this.openCamera();
                }
            });
        }

        @JavascriptInterface
        public void closeCamera() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BRTMapWebViewPlugin.this.closeCamera();
                }
            });
        }
    };

    /**
     * Any exception while getting the sensor service or registering is printed and swallowed. This
     * lets bleEnable go on to start the beacon scanner anyway.
     */
    private void startHeadingSensor(){
        try {
            sensorManager = (SensorManager)webView.getContext().getSystemService(Context.SENSOR_SERVICE);
            headingSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (headingSensor != null) {
                sensorManager.registerListener(headingListener, headingSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void stopHeadingSensor(){
        if(sensorManager != null) {
            sensorManager.unregisterListener(headingListener);
        }
    }

    /**
     * Stops scanning, the heading listener and the camera, and discards any bridge runnables still queued on
     * handler.
     */
    public void onDestroy(){
        // The scanner is stopped first so no further beacon lists are queued. Then the sensor
        // listener is removed and the camera is stopped.
        if (beaconScanner != null) {
            beaconScanner.stop();
        }
        stopHeadingSensor();
        closeCamera();
        handler.removeCallbacksAndMessages(null);
    }

    private SensorEventListener headingListener = new SensorEventListener() {
        private DecimalFormat headingFormat = new DecimalFormat("0.0000");
        // Holds the time of the last heading push. It starts at 0, so the first event is always
        // sent.
        private long lastUpdateTime = 0;
        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
                return;
            }

            // The heading field is updated on every event, even when the push below is skipped.
            // onBeaconsScanned therefore always attaches the newest value. With events at 0, 40
            // and 100 ms, only those at 0 and 100 ms reach the page.
            heading = event.values[0];

            long now = Calendar.getInstance().getTimeInMillis();
            if(now - lastUpdateTime >= 100){
                lastUpdateTime = now;
                webView.evaluateJavascript("javascript:on_app_heading_callback(" + headingFormat.format(heading) + ");",null);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public BRTWebViewPluginCallback getCallback() {
        return callback;
    }

    public void setCallback(BRTWebViewPluginCallback callback) {
        this.callback = callback;
    }

    private void openCamera() {
        if (cameraContainer != null) {
            // The view is created and added only once; later calls just restart it. Index 0 places
            // it before the container's other children, so it is drawn beneath them.
            if (cameraView == null) {
                cameraView = new CameraView(activity);
                cameraView.setAdjustViewBounds(true);
                cameraView.setFacing(0);
                cameraView.addCallback(new CameraView.Callback(){
                    @Override
                    public void onCameraEvent(CameraView cameraView) {
                        super.onCameraEvent(cameraView);
                    }
                });
                cameraContainer.addView(cameraView, 0);
            }
            cameraView.start();
        }
    }

    /**
     * The view is only stopped and stays in the container, so the next openCamera reuses it.
     */
    private void closeCamera() {
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onBeaconsScanned(final List<Beacon> beacons) {
        // The scanner calls this on its own HandlerThread. The work moves to the UI thread because
        // the WebView and the JSON build need it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bleEnabled) {
                    String headingString = headingFormat.format(heading);
                    try {
                        JSONObject data = new JSONObject();
                        JSONArray beaconArray = new JSONArray();

                        for (Beacon beacon : beacons) {
                            // The scanner sorts the list strongest first, so the first weak beacon
                            // means all the rest are weaker. For example, with -60, -75 and -92,
                            // the first two are sent and the loop stops at -92.
                            if (beacon.getRssi() <= minRssi) {
                                break;
                            }
                            // A reading of zero or above is skipped rather than ending the loop.
                            if (beacon.getRssi() >= 0) {
                                continue;
                            }
                            JSONObject beaconObject = new JSONObject();
                            beaconObject.put("uuid", beacon.getUuid().toString());
                            beaconObject.put("major", String.valueOf(beacon.getMajor()));
                            beaconObject.put("minor", String.valueOf(beacon.getMinor()));
                            beaconObject.put("rssi", String.valueOf(beacon.getRssi()));
                            beaconObject.put("accuracy", accuracyFormat.format(beacon.getAccuracy()));
                            beaconObject.put("heading", headingString);
                            // Proximity is always sent as the constant "1". Every other field is
                            // also sent as a string.
                            beaconObject.put("proximity", "1");

                            beaconArray.put(beaconObject);

                            if (maxBeacons > 0) {
                                if (beaconArray.length() >= maxBeacons) {
                                    break;
                                }
                            }
                        }

                        data.put("beacons", beaconArray);
                        // The payload has the form {"beacons":[{uuid, major, minor, rssi,
                        // accuracy, heading, proximity}, ...]}. Any exception while building it
                        // drops the whole report.
                        webView.evaluateJavascript("javascript:on_brtbeacon_beacon_search(" + data.toString() + ");", null);//执行js代码，一个字符串参数，第二个ValueCallBack callback类型处理相关回调
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The host app implements this interface. Both methods are called on the handler's thread with
     * the raw string the page passed.
     */
    public interface BRTWebViewPluginCallback {
        void onShare(String data);
        void onDetails(String data);
    }
}
