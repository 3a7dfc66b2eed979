/*
 * A mutable record of one beacon: identity, signal strength, transmit power and last-seen time. It
 * also keeps a shared pool of spare instances. BeaconScanner fills instances with copyFrom and
 * takes or returns them through obtain and recycle, so records get reused.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * 使用：
 * （1）BeaconScanner beaconScanner = new BeaconScanner(activity, callback);
 * 然后调用beaconScanner.start和beaconScanner.stop来开始和停止扫描
 *
 * （2）在创建BRTMapWebViewPlugin的时候传入对象：BRTMapWebViewPlugin brtMapWebViewPlugin = new BRTMapWebViewPlugin(MainActivity.this, mWebView, mWebViewParent);
 */
public class Beacon {
    /**
     * A single lock guards the pool for every thread that calls obtain or recycle.
     */
    private static Object lock = new Object();
    /**
     * Beacon does not override equals or hashCode, so the set compares instances by identity.
     */
    private static Set<Beacon> pool = new HashSet<Beacon>();

    private String name;
    private String address;
    private UUID uuid;
    private int major;
    private int minor;
    private int rssi;
    private int txPower;
    private long updateTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null and empty names are both stored as "", so getName never returns null once this
        // setter has run.
        this.name = TextUtils.isEmpty(name) ? "" : name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * This is worked out on each call from the current txPower and rssi, and is not stored.
     */
    public double getAccuracy() {
        return BeaconUtils.calculateAccuracy(txPower, rssi);
    }

    /**
     * Copies every field, including updateTime, and ignores a null source. The UUID object is
     * shared with the source, not cloned.
     */
    public void copyFrom(Beacon beacon) {
        if(beacon == null){
            return;
        }

        this.name = beacon.name;
        this.address = beacon.address;
        this.uuid = beacon.uuid;
        this.major = beacon.major;
        this.minor = beacon.minor;
        this.rssi = beacon.rssi;
        this.txPower = beacon.txPower;
        this.updateTime = beacon.updateTime;
    }

    /**
     * Takes any one pooled instance, whichever the iterator gives first, and removes it from the
     * pool. A reused instance still holds its old values until the caller overwrites them.
     */
    public static Beacon obtain(){
        Beacon beacon;

        synchronized (lock) {
            Iterator<Beacon> iterator = pool.iterator();
            if(iterator.hasNext()){
                beacon = iterator.next();
                iterator.remove();
            }
            else{
                beacon = new Beacon();
            }
        }

        return beacon;
    }

    /**
     * The contains check keeps an instance that is already pooled from being added twice.
     */
    public static void recycle(Beacon beacon){
        if(beacon == null){
            return;
        }

        synchronized (lock) {
            if (!pool.contains(beacon)) {
                pool.add(beacon);
            }
        }
    }
}
