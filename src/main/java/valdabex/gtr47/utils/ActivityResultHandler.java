/*
 * Copies a file the user picked into my_images/ under the external cache dir, named after the
 * Uri's last path segment. It then passes the copy's absolute path to the consumer given at
 * construction. If reading or writing fails, it logs and returns without calling the consumer.
 */
package valdabex.gtr47.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

/** Takes a picked file: copies it into the cache's my_images/ and hands its path on as the face to install. */
public class ActivityResultHandler {
	private final Context context;
	private final Consumer<String> onLoaded;

	public ActivityResultHandler(Context context, Consumer<String> onLoaded) {
		this.context = context;
		this.onLoaded = onLoaded;
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		Uri uri = data.getData();
		File dir = new File(context.getExternalCacheDir(), "my_images/");
		dir.mkdirs();
		File file = new File(dir, uri.getLastPathSegment());
		try (InputStream in = UriStreamOpener.open(uri, context).getInputStream()) {
			// At most 0x200000 bytes (2 MiB) are copied; anything past that is dropped.
			byte[] bytes = StreamUtils.readFully(in, 0x200000);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(bytes);
			}
		} catch (IOException e) {
			Log.e("ActivityResultHandler", "file not loaded", e);
			return;
		}
		onLoaded.accept(file.getAbsolutePath());
	}
}
