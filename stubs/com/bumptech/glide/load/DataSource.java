// Replacement for Glide (members the app calls only): where a resource came from.
package com.bumptech.glide.load;

public enum DataSource { REMOTE }
