// Stand-in for the string cipher (not the real one): it decodes nothing and hands its text back, so the
// app's hidden strings are plain settings for this machine.
package k.a.a;

public class b_2 {
	public static b_2 a(String key, String salt, byte[] iv) {
		return new b_2();
	}

	public String b(String text) {
		return text;
	}
}
