// Stand-in for the BLE library and the watch behind it (not the real library): GATT status.
package c.k.a;

public enum g_2 { SUCCESS, FAILURE, NOT_CONNECTED }
