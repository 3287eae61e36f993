// Stand-in for the BLE library and the watch behind it (not the real library): central manager. Connects only to
// devices the system lists as GATT-connected; "scans" the adapter's bonded devices. Callbacks are posted on the handler.
package c.k.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class b_2 {
	private final Context context;
	private final c_2 cb;
	private final Handler handler;
	private final Map<String, d_2> peripherals = new HashMap<>();
	private int scan; // scan generation; e() bumps it so pending results are dropped
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context c, Intent i) {
			int state = i.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			handler.post(() -> cb.a(state));
		}
	};

	public b_2(Context context, c_2 callback, Handler handler) {
		this.context = context;
		this.cb = callback;
		this.handler = handler;
		context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	public d_2 a(String address) {
		return peripherals.computeIfAbsent(address, a -> new d_2(a, handler));
	}

	public void a(d_2 device, e_2 callback) {
		BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		for (BluetoothDevice d : m.getConnectedDevices(BluetoothProfile.GATT)) {
			if (d.getAddress().equals(device.address)) {
				device.cb = callback;
				handler.post(() -> cb.a(device));
				return;
			}
		}
		handler.post(() -> cb.a(device, h_2.CONNECTION_FAILED));
	}

	public void a(d_2 device) {
		device.cb = null;
		handler.post(() -> cb.b(device, h_2.SUCCESS));
	}

	public void d() {
		final int g = ++scan;
		Set<BluetoothDevice> bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		if (bonded == null) return;
		for (BluetoothDevice d : bonded) {
			d_2 p = a(d.getAddress());
			// A real BLE scan reports nearby advertising devices with their measured signal
			// strength and advertisement data; here each bonded device is posted with a fixed RSSI
			// of -50 and no scan record.
			ScanResult r = new ScanResult(d, null, -50, SystemClock.elapsedRealtimeNanos());
			handler.post(() -> { if (g == scan) cb.a(p, r); });
		}
	}

	public void e() {
		scan++;
	}

	public void a() {
		context.unregisterReceiver(receiver);
	}
}
