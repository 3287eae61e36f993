// Stand-in for the BLE library and the watch behind it (not the real library): the watch, one per address, speaking
// just the face-install protocol. Commands on COMMAND, data on DATA; replies are notifications on COMMAND.
package c.k.a;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public class Watch {
	static final UUID COMMAND = UUID.fromString("00001531-0000-3512-2118-0009af100700");
	static final UUID DATA = UUID.fromString("00001532-0000-3512-2118-0009af100700");
	private static final Map<String, Watch> ALL = new HashMap<>();

	public static synchronized Watch at(String address) { return ALL.computeIfAbsent(address, a -> new Watch()); }

	public static synchronized void reset() { ALL.clear(); }

	// test hooks
	public int battery = 80;
	public boolean refuse;   // answer the 0xd2 header with failure
	public boolean shortReply; // answer the 0xd2 header with two bytes only
	public int chunk = 1024; // chunk size announced in the 0xd0 reply

	private int size, crc, reported;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private byte[] installed;

	/** Bytes of the last completed install, or null. */
	public byte[] installed() { return installed; }

	/** Handles a write; returns the notification to send back, or null for none. */
	byte[] write(UUID ch, byte[] v) {
		if (ch.equals(DATA)) {
			received.write(v, 0, v.length);
			int n = received.size();
			if (n - reported < chunk && n < size) return null;
			reported = n;
			return new byte[]{0x10, (byte) 0xd4, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
		}
		int cmd = v[0] & 0xff;
		boolean ok = true;
		switch (cmd) {
			case 0xd0:
				return new byte[]{0x10, (byte) 0xd0, 1, 0, (byte) chunk, (byte) (chunk >> 8)};
			case 0xd2:
				if (shortReply) return new byte[]{0x10, (byte) 0xd2};
				size = le32(v, 2);
				crc = le32(v, 6);
				ok = !refuse;
				break;
			case 0xd3:
				received.reset();
				reported = 0;
				break;
			case 0xd5:
				byte[] b = received.toByteArray();
				CRC32 c = new CRC32();
				c.update(b);
				ok = b.length == size && (int) c.getValue() == crc;
				if (ok) installed = b;
				break;
			case 0xd6:
				break;
			default:
				ok = false;
		}
		return new byte[]{0x10, (byte) cmd, (byte) (ok ? 1 : 0)};
	}

	private static int le32(byte[] v, int i) {
		return (v[i] & 0xff) | (v[i + 1] & 0xff) << 8 | (v[i + 2] & 0xff) << 16 | (v[i + 3] & 0xff) << 24;
	}
}
