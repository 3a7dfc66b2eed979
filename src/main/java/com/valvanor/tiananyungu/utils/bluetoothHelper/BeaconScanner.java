/*
 * Tracks beacons heard through a Bluetooth LE scan and hands a sorted copy of the current set to a
 * BeaconScanCallback about once per second. start begins the scan and schedules two repeating
 * messages on a private HandlerThread. One message restarts the scan every 15 s; the other drops
 * stale beacons and delivers the list. Scan results reach onDeviceFound, which parses them with
 * BeaconUtils into a scratch Beacon and updates foundBeacons. Entries unseen for 8 s move to the
 * static knownBeacons, so a later unparsable packet from the same address can bring them back. The
 * running flag and foundBeacons are read and changed only while holding lock.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeaconScanner {
    /**
     * This map is static, so it is shared by every scanner instance. It is keyed by device address
     * and holds beacons that have expired from foundBeacons.
     */
    private static final Map<String, Beacon> knownBeacons = new HashMap<String, Beacon>();

    public static final int SUCCESS = 0;
    public static final int ERROR_BLUETOOTH_DISABLED = -1;
    public static final int ERROR_SCANNER_UNAVAILABLE = -2;
    public static final int ERROR_UNKNOWN = -3;

    private Context context;
    private Object lock = new Object();
    private BeaconScanHandler scanHandler;
    /**
     * Holds the beacons currently in view, keyed by Bluetooth device address.
     */
    private Map<String, Beacon> foundBeacons = new HashMap<String, Beacon>();
    private BeaconScanCallback callback;
    /**
     * A beacon whose last update is more than this many milliseconds old is dropped at the next
     * report.
     */
    private long beaconTimeoutMillis = 8000;
    private boolean sortByRssi = true;
    private boolean running = false;
    /**
     * Reused as the parse target for every scan result and only touched while holding lock.
     */
    private Beacon scratchBeacon = new Beacon();
    private ScanCallback scanCallback;

    private HandlerThread handlerThread;

    public BeaconScanner(Context context, BeaconScanCallback callback) {
        this.context = context;
        this.callback = callback;

        // All BeaconScanHandler messages, including each delivery to the callback, run on this
        // thread.
        handlerThread = new HandlerThread("BeaconScannerHandlerThread");
        handlerThread.start();

        scanHandler = new BeaconScanHandler(this, handlerThread.getLooper());
    }

    public void start(){
        // The android.bluetooth.le scanner needs API 21, so on older devices start and stop do
        // nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }

        synchronized (lock){
            if(running){
                return;
            }

            // running is set even when startScan returns early, for example with Bluetooth off.
            // The restart message then retries the scan every 15 s until an adapter and scanner
            // are available.
            running = true;
            startScan();
            scanHandler.start();
        }
    }

    public void stop(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }

        synchronized (lock){
            if(running){
                // The handler's stop is posted, so it does not act at once. Any message that fires
                // before it finds running false: a report is skipped and a restart just stops the
                // scan.
                scanHandler.stop();
                stopScan();
                running = false;
            }
        }
    }

    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    protected void stopScan(){
        if(scanCallback != null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // With the adapter gone or off, the scan cannot be stopped, so only the callback is
            // dropped. The next startScan then builds a new one.
            if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                scanCallback = null;
                return;
            }

            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null && scanCallback != null) {
                bluetoothLeScanner.stopScan(scanCallback);
                scanCallback = null;
            }
        }
    }

    protected void startScan(){
        //获取默认的蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }

        //通过BLE的扫描器进行扫描
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if(bluetoothLeScanner == null){
            return;
        }

        // On a periodic restart, the old scan is stopped with the same callback, and that callback
        // is then reused for the new scan.
        if(scanCallback != null){
            bluetoothLeScanner.stopScan(scanCallback);
        }
        else{
            scanCallback = createScanCallback();
        }

        // An empty filter matches every advertisement; BeaconUtils.parseBeacon decides which ones
        // count as beacons.
        ScanFilter.Builder builder = new ScanFilter.Builder();
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(builder.build());

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // The coded PHY is requested only on API 26 and above and only when the adapter reports
        // support for it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bluetoothAdapter.isLeCodedPhySupported()){
            settingsBuilder.setPhy(BluetoothDevice.PHY_LE_CODED);
        }

        bluetoothLeScanner.startScan(filters, settingsBuilder.build(), scanCallback);
    }

    private ScanCallback createScanCallback(){
        return new ScanCallback(){
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Lost-match events are ignored; a beacon disappears only by timing out in
                // deliverBeacons.
                if(callbackType != ScanSettings.CALLBACK_TYPE_MATCH_LOST){
                    byte[] scanData = null;
                    ScanRecord scanRecord = result.getScanRecord();
                    if(scanRecord != null){
                        scanData = scanRecord.getBytes();
                    }
                    onDeviceFound(result.getDevice(), result.getRssi(), scanData);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };
    }

    /**
     * 经过过滤后的蓝牙信号
     * @param rssi
     * @param scanData
     */
    void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, byte[] scanData){
        synchronized (lock) {
            String address = bluetoothDevice.getAddress();
            Beacon beacon = foundBeacons.get(address);

            // If the packet parses as a beacon, the existing entry for the address is refreshed,
            // or a pooled one is created for it.
            if(BeaconUtils.parseBeacon(scratchBeacon, bluetoothDevice, rssi, scanData)){
                if(beacon == null){
                    beacon = Beacon.obtain();
                    foundBeacons.put(address, beacon);
                }

                beacon.copyFrom(scratchBeacon);
            }
            else if(beacon != null){
                beacon.setRssi(rssi);
            }
            else{
                // An unparsable packet from an address that has expired earlier brings its last
                // known identity back into view.
                Beacon knownBeacon = knownBeacons.get(address);
                if(knownBeacon != null){
                    beacon = Beacon.obtain();
                    beacon.copyFrom(knownBeacon);
                    beacon.setRssi(rssi);
                    foundBeacons.put(address, beacon);
                }
            }

            if(beacon != null){
                // This timestamp is what deliverBeacons checks against beaconTimeoutMillis.
                beacon.setUpdateTime(Calendar.getInstance().getTimeInMillis());
                beacon.setRssi(rssi);
            }
        }
    }

    private void deliverBeacons(){
        long now = Calendar.getInstance().getTimeInMillis();
        List<Beacon> beaconList = new ArrayList<Beacon>();

        synchronized (lock) {
            //清除过期的数据
            Iterator<Map.Entry<String, Beacon>> iterator = foundBeacons.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Beacon> entry = iterator.next();
                Beacon beacon = entry.getValue();

                // For example, with updateTime 1000 and now 9500, 8500 is over 8000 and the entry
                // is removed. With now 9000 the difference is exactly 8000, which is not greater,
                // so the entry is kept.
                if(now - beacon.getUpdateTime() > beaconTimeoutMillis){
                    iterator.remove();

                    // An address that already has a known record gets that record overwritten, and
                    // the expired instance goes back to the pool. Otherwise the expired instance
                    // itself becomes the known record.
                    Beacon knownBeacon = knownBeacons.get(beacon.getAddress());
                    if(knownBeacon != null){
                        knownBeacon.copyFrom(beacon);
                        Beacon.recycle(beacon);
                    }
                    else {
                        knownBeacons.put(beacon.getAddress(), beacon);
                    }
                }
            }

            // The callback receives copies, so later scan updates under lock do not change a list
            // it is still using.
            for(Beacon beacon : foundBeacons.values()){
                Beacon clone = Beacon.obtain();
                clone.copyFrom(beacon);
                beaconList.add(clone);
            }
        }

        if(sortByRssi){
            Collections.sort(beaconList, new Comparator<Beacon>(){
                @Override
                public int compare(Beacon lhs, Beacon rhs) {
                    // Sorts strongest first. For lhs -75 and rhs -60, -60 - (-75) = 15, which is
                    // positive, so -75 goes after -60.
                    return rhs.getRssi() - lhs.getRssi();
                }
            });
        }

        // The callback is called outside lock, so a slow consumer does not block onDeviceFound.
        callback.onBeaconsScanned(beaconList);
    }

    private class BeaconScanHandler extends Handler{
        public static final int MSG_RESTART_SCAN = 1;
        public static final int MSG_REPORT = 2;

        private long scanPeriodMillis = 15000;
        private long reportIntervalMillis = 1000;
        private WeakReference<BeaconScanner> scannerRef;
        /**
         * Stops a second start from scheduling a duplicate pair of repeating messages. It is only
         * read or written on the handler thread, because start and stop post their work there.
         */
        private boolean scheduled = false;

        public BeaconScanHandler(BeaconScanner scanner, Looper looper){
            super(looper);

            this.scannerRef = new WeakReference<BeaconScanner>(scanner);
        }

        public void start(){
            post(new Runnable() {
                @Override
                public void run() {
                    if(!scheduled) {
                        sendEmptyMessageDelayed(MSG_REPORT, reportIntervalMillis);
                        sendEmptyMessageDelayed(MSG_RESTART_SCAN, scanPeriodMillis);
                        scheduled = true;
                    }
                }
            });
        }

        public void stop(){
            post(new Runnable() {
                @Override
                public void run() {
                    removeCallbacksAndMessages(null);
                    scheduled = false;
                }
            });
        }

        @Override
        public void handleMessage(Message msg) {
            // If the scanner has been garbage collected, the message is dropped and not
            // rescheduled, so the loop ends.
            BeaconScanner scanner = scannerRef.get();
            if (scanner == null) {
                return;
            }

            switch (msg.what){
                case MSG_RESTART_SCAN:
                    synchronized (lock){
                       if(running){
                           scanner.startScan();
                           // Each restart schedules the next one, so the chain goes on only while
                           // running stays true.
                           sendEmptyMessageDelayed(MSG_RESTART_SCAN, scanPeriodMillis);

                       }else{
                           scanner.stopScan();
                       }
                    }
                    break;

                case MSG_REPORT:
                    synchronized (lock) {
                        if(running){
                            scanner.deliverBeacons();
                            // Reports repeat every reportIntervalMillis only while running. Once
                            // it is false, the chain stops with no message left behind.
                            sendEmptyMessageDelayed(MSG_REPORT, reportIntervalMillis);
                        }
                    }

                    break;
            }
        }
    }
}
