// Replacement for Glide (members the app calls only): with(Activity).load(url) gives a RequestBuilder that downloads the image.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class Glide {
	private final Activity activity;

	private Glide(Activity activity) { this.activity = activity; }

	public static Glide with(Activity activity) { return new Glide(activity); }

	public RequestBuilder<Drawable> load(String url) { return new RequestBuilder<>(activity, url); }
}
