// Replacement for the dialog library c.a.a (members the app calls only): title gravity.
package c.a.a;

public enum e_2 { START, CENTER, END }
