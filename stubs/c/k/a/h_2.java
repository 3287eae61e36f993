// Stand-in for the BLE library and the watch behind it (not the real library): HCI status.
package c.k.a;

public enum h_2 { SUCCESS, CONNECTION_TIMEOUT, CONNECTION_FAILED }
