// Stand-in for the BLE library and the watch behind it (not the real library): peripheral. Reads return the watch's
// battery, writes go to the Watch of this address; callbacks are posted on the handler and dropped once disconnected.
package c.k.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class d_2 {
	final String address;
	private final Handler handler;
	private final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
	private int mtu = 23;
	e_2 cb; // set while connected

	d_2(String address, Handler handler) {
		this.address = address;
		this.handler = handler;
	}

	private BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	public String getName() { return device().getName(); }

	public String getAddress() { return device().getAddress(); }

	public void a(int mtu) {
		// The MTU is taken as requested, with no negotiation with the watch.
		this.mtu = mtu;
		post(c -> c.a(this, mtu, g_2.SUCCESS));
	}

	public int a(m_2 writeType) { return mtu - 3; }

	public BluetoothGattCharacteristic a(UUID service, UUID ch) {
		return chars.computeIfAbsent(ch, u -> new BluetoothGattCharacteristic(u,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
	}

	/**
	 * The enable flag is ignored and no client configuration descriptor is written. Success is
	 * reported either way, unlike BLE, where turning notifications on or off writes that
	 * descriptor.
	 */
	public boolean a(BluetoothGattCharacteristic ch, boolean enable) {
		return post(c -> c.a(this, ch, g_2.SUCCESS));
	}

	public boolean b(UUID service, UUID ch) {
		BluetoothGattCharacteristic characteristic = a(service, ch);
		byte[] value = {0, (byte) Watch.at(address).battery};
		return post(c -> c.a(this, value, characteristic, g_2.SUCCESS));
	}

	public boolean a(BluetoothGattCharacteristic ch, byte[] value, m_2 type) {
		if (cb == null) return false;
		byte[] reply = Watch.at(address).write(ch.getUuid(), value);
		if (type == m_2.WITH_RESPONSE) post(c -> c.b(this, value, ch, g_2.SUCCESS));
		if (reply != null) {
			BluetoothGattCharacteristic notifying = a(null, Watch.COMMAND);
			post(c -> c.a(this, reply, notifying, g_2.SUCCESS));
		}
		return true;
	}

	private boolean post(Consumer<e_2> call) {
		e_2 c = cb;
		if (c == null) return false;
		handler.post(() -> { if (cb == c) call.accept(c); });
		return true;
	}
}
