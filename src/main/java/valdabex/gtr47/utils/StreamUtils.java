package valdabex.gtr47.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	/** Reads the stream to its end, or to max bytes, whichever comes first. */
	public static byte[] readFully(InputStream in, int max) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
