/*
 * Runs Bluetooth LE scans through the adapter's startLeScan API and turns advertisements with the
 * iBeacon byte layout into Beacon objects passed to a listener. The constructor takes the adapter
 * from the system BluetoothManager. The callback checks four marker bytes at offsets 5-8, then
 * reads the UUID, major, minor and power at fixed offsets.
 */
package com.velmevo.xyaq.school_es.service.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BeaconScanManager {

	/**
	 * When unset, matched beacons are parsed and then discarded.
	 */
	private BeaconListener beaconListener;// 搜索到beacon后的监听器
	// 蓝牙适配器
	BluetoothAdapter bluetoothAdapter;

	public void setBeaconListener(BeaconListener listener) {
		beaconListener = listener;
	}

	public BeaconScanManager(Context context) {
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	/**
	 * 开始扫描周围设备
	 */
	public void startScanBeacon() {
		// Stopping first with the same callback keeps repeated starts from registering it twice.
		stopScan();
		bluetoothAdapter.startLeScan(leScanCallback);
	}

	/**
	 * 停止扫描
	 */
	public void stopScan() {
		bluetoothAdapter.stopLeScan(leScanCallback);
	}

	// 广播扫描
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device,
				final int rssi, final byte[] scandata) {

			// 看一下是不是苹果的蓝牙
			boolean isiBeacon = scandata[5] == (byte) 0x4c
					&& scandata[6] == (byte) 0x00
					&& scandata[7] == (byte) 0x02
					&& scandata[8] == (byte) 0x15;

			// 验证是不是beacon
			if (isiBeacon) {
				byte[] uuidValue = new byte[16];
				// The UUID is the 16 bytes at offsets 9 to 24.
				System.arraycopy(scandata, 9, uuidValue, 0, 16);

				// 通过arraycopy可以实现一个数组元素的复制。
				String uuidHex = BytesToHexString(uuidValue);
				// The 32 hex characters are split into the 8-4-4-4-12 groups of a standard UUID
				// string.
				String uuid = uuidHex.substring(0, 8);
				uuid += "-";
				uuid += uuidHex.substring(8, 12);
				uuid += "-";
				uuid += uuidHex.substring(12, 16);
				uuid += "-";
				uuid += uuidHex.substring(16, 20);
				uuid += "-";
				uuid += uuidHex.substring(20, 32);

				// Major and minor are big-endian, from bytes 25-26 and 27-28, each in 0..65535; the
				// signed TX power follows at byte 29.
				int major = buildUint16(scandata[25], scandata[26]);
				int minor = buildUint16(scandata[27], scandata[28]);
				// Java bytes are signed, so a raw 0xC5 becomes -59 here.
				int power = scandata[29];

				Beacon beacon = new Beacon(uuid, major, minor, power);

				if (beaconListener != null) {
					beaconListener.onScanBeacon(beacon);
				}

			}

		}
	};

	public static int buildUint16(byte hi, byte lo) {
		// Masking stops sign extension: hi 0x01, lo 0xFF gives 256 + 255 = 511, not 256 - 1.
		return ((hi & 0xff) << 8) + (lo & 0xff);
	}

	/**
	 * Lookup table mapping a nibble value 0-15 to its uppercase hex digit.
	 */
	private final static byte[] hex = "0123456789ABCDEF".getBytes();

	public static String BytesToHexString(byte[] bytes) {
		if (bytes == null)
			return null;

		byte[] buff = new byte[2 * bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// The high nibble comes first, so byte 0xA3 (-93) gives (-6 & 0x0f) = 10 -> 'A', then
			// 3 -> '3'.
			buff[2 * i] = hex[(bytes[i] >> 4) & 0x0f];
			buff[2 * i + 1] = hex[bytes[i] & 0x0f];
		}
		return new String(buff);
	}

	public interface BeaconListener {
		void onScanBeacon(Beacon beacon);
	}
}
