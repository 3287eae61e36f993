// Replacement for Glide (members the app calls only): a load target (only passed as null).
package com.bumptech.glide.request.target;

public interface Target<R> {
}
