// Stand-in for the BLE library and the watch behind it (not the real library): peripheral callback.
package c.k.a;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public abstract class e_2 {
	public void a(d_2 device) {}
	public void b(d_2 device) {}
	public void c(d_2 device) {}
	public void d(d_2 device) {}
	public void a(d_2 device, int mtu, g_2 status) {}                                         // MTU changed
	public void a(d_2 device, BluetoothGattCharacteristic ch, g_2 status) {}                  // notify state set
	public void a(d_2 device, byte[] value, BluetoothGattCharacteristic ch, g_2 status) {}    // read result / notification
	public void b(d_2 device, byte[] value, BluetoothGattCharacteristic ch, g_2 status) {}    // write done
	public void a(d_2 device, byte[] value, BluetoothGattDescriptor d, g_2 status) {}         // descriptor read
	public void b(d_2 device, byte[] value, BluetoothGattDescriptor d, g_2 status) {}         // descriptor written
}
