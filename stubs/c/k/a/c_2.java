// Stand-in for the BLE library and the watch behind it (not the real library): central manager callback.
package c.k.a;

import android.bluetooth.le.ScanResult;

public abstract class c_2 {
	public void a(int state) {}                  // Bluetooth adapter state changed
	public void a(d_2 device, h_2 status) {}     // connection failed
	public void b(d_2 device, h_2 status) {}     // disconnected
	public void a(d_2 device) {}                 // connected
	public void a(k_2 failure) {}                // scan failed
	public void a(d_2 device, ScanResult r) {}   // discovered
}
