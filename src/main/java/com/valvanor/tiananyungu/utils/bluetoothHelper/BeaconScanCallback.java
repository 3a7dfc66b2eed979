/*
 * Receives the list of beacons that BeaconScanner reports at each interval.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

import java.util.List;

public interface BeaconScanCallback {
    void onBeaconsScanned(List<Beacon> beacons);
}
