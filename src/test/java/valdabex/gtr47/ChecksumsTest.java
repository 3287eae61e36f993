/*
 * Checks WatchFaceActivity's static CRC and byte-packing helpers with no Android runtime. Both
 * CRCs run on the ASCII text "123456789", and the packing helpers must put the lowest byte first.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The static helpers of the install protocol (plain JVM, no Android host needed). */
public class ChecksumsTest {
	private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

	@Test
	public void crcsMatchTheirStandardCheckValues() {
		assertEquals(0x29B1, WatchFaceActivity.crc16(CHECK));
		assertEquals(0xCBF43926, WatchFaceActivity.crc32(CHECK));
	}

	@Test
	public void numbersAreLittleEndian() {
		assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, WatchFaceActivity.intToBytes(0x12345678));
		// -1 gives four 0xff bytes, so the sign bits are written as raw bits.
		assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff}, WatchFaceActivity.intToBytes(-1));
		assertArrayEquals(new byte[]{0x34, 0x12}, WatchFaceActivity.shortToBytes(0x1234));
	}
}
