package telnoto.crms.util.encode;

/**
 * Base64解码, hands on to {@link java.util.Base64}.
 */
public class Base64 {

	/**
	 * The bytes the Base64 text stands for. Line breaks and other characters outside the
	 * Base64 alphabet are skipped.
	 */
	public static byte[] decode(String str) {
		// The MIME decoder is what skips the line breaks; a null string throws
		// NullPointerException.
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
