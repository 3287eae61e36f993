// Replacement for Glide (members the app calls only): downloads the URL on a thread, decodes it, shows it and reports to the listener on the main looper.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike Glide, nothing is cached or cancelled: each into() downloads anew.
 */
public class RequestBuilder<T> {
	private final Context context;
	private final String url;
	private RequestListener<T> listener;

	RequestBuilder(Context context, String url) { this.context = context; this.url = url; }

	public RequestBuilder<T> b(RequestListener<T> listener) { this.listener = listener; return this; }

	@SuppressWarnings("unchecked")
	public void into(final ImageView view) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Bitmap bmp = null;
			String error;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					int code = conn.getResponseCode();
					if (code >= 400) {
						error = "HTTP " + code + " for " + url;
					} else {
						try (InputStream in = conn.getInputStream()) { bmp = BitmapFactory.decodeStream(in); }
						error = bmp == null ? "Cannot decode image from " + url : null;
					}
				} finally { conn.disconnect(); }
			} catch (Exception e) {
				error = "Load failed for " + url + ": " + e;
			}
			final Bitmap result = bmp;
			final String msg = error;
			main.post(() -> {
				if (result == null) {
					if (listener != null) listener.onLoadFailed(new GlideException(msg), url, null, true);
					return;
				}
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), result);
				view.setImageDrawable(drawable);
				// Glide skips the view when onResourceReady returns true; here the view is set
				// first regardless.
				if (listener != null) listener.onResourceReady((T) drawable, url, null, DataSource.REMOTE, true);
			});
		}).start();
	}
}
