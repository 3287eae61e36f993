// Stand-in for the BLE library and the watch behind it (not the real library): write type.
package c.k.a;

public enum m_2 { WITH_RESPONSE, WITHOUT_RESPONSE }
