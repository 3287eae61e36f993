// Stand-in for the BLE library and the watch behind it (not the real library): scan failure.
package c.k.a;

public enum k_2 { ALREADY_STARTED, INTERNAL_ERROR }
