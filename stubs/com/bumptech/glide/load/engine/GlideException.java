// Replacement for Glide (members the app calls only): a failed image load.
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {
	public GlideException(String message) { super(message); }
}
