// Replacement for androidx FileProvider (members the app calls only): a file Uri that the ContentResolver opens.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		return Uri.fromFile(file);
	}
}
