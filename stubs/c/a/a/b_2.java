// Replacement for the dialog library c.a.a (members the app calls only): which dialog action.
package c.a.a;

public enum b_2 { POSITIVE, NEGATIVE }
