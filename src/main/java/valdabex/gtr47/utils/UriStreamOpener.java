/*
 * Opens a stream for a Uri through the ContentResolver and holds it. The caller owns the stream
 * and must close it, as ActivityResultHandler does with try-with-resources.
 */
package valdabex.gtr47.utils;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Opens a Uri (file or content) through the ContentResolver. */
public class UriStreamOpener {
	private final InputStream inputStream;

	private UriStreamOpener(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public static UriStreamOpener open(Uri uri, Context context) throws IOException {
		return new UriStreamOpener(context.getContentResolver().openInputStream(uri));
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
