/*
 * Checks that BeaconScanManager starts a Bluetooth LE scan, turns iBeacon advertisements into
 * Beacon objects for its listener, and removes its callback on stopScan. The test builds raw scan
 * records and feeds them straight to the callback registered on Robolectric's shadow adapter. It
 * then compares the fields the manager parsed.
 */
package com.velmevo.xyaq.school_es.service.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** BeaconScanManager: iBeacon scan records of the Bluetooth LE scan become Beacons for the listener. */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {

    /** An advertisement: flags, then Apple's manufacturer data (iBeacon) with the UUID, major 1, minor 258 and TX power -59. */
    private static byte[] record(int company) {
        // The record is 62 bytes long, and everything after the first 30 filled bytes stays zero.
        byte[] r = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, (byte) company, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        // The sixteen UUID bytes run from 0xe2 to 0xf1, which gives the expected E2E3...F1 string.
        for (int i = 0; i < 16; i++) {
            r[9 + i] = (byte) (0xe2 + i);
        }
        // Major and minor take two bytes each, high byte first: 0x00,0x01 reads as 1 and 0x01,0x02
        // as 1*256+2 = 258.
        r[25] = 0x00;
        r[26] = 0x01;
        r[27] = 0x01;
        r[28] = 0x02;
        // The cast stores -59 as the signed byte 0xC5, which must be read back as power -59.
        r[29] = (byte) -59;
        return r;
    }

    @Test
    public void iBeaconRecordsBecomeBeaconsAndOtherRecordsAreSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BeaconScanManager manager = new BeaconScanManager(context);
        List<Beacon> found = new ArrayList<>();
        manager.setBeaconListener(found::add);
        manager.startScanBeacon();
        // getSingleLeScanCallback fails unless startScanBeacon registered exactly one callback.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // The two records differ only in the company byte, and only one of them may reach the
        // listener.
        scan.onLeScan(null, -70, record(0x59));
        scan.onLeScan(null, -70, record(0x4c));

        assertEquals(1, found.size());
        Beacon b = found.get(0);
        assertEquals("E2E3E4E5-E6E7-E8E9-EAEB-ECEDEEEFF0F1", b.uuid);
        assertEquals(1, b.major);
        assertEquals(258, b.minor);
        assertEquals(-59, b.power);
        manager.stopScan();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
