/*
 * Converts bytes to and from standard Base64 text. The static block builds VALUES once by
 * inverting CHARS. Encoding turns each group of up to three bytes into four characters and pads a
 * short last group with '='. Decoding gathers six bits per alphabet character and writes out a
 * byte whenever eight or more bits are pending.
 */
package library;

import java.util.Arrays;

/**
 * Standard Base64 (RFC 4648, "+/" alphabet, "=" padding).
 */
public class Base64 {

	private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	/**
	 * Indexed by character code, with -1 for characters outside the alphabet; only codes below 128
	 * fit, so decode treats any higher code as outside the alphabet.
	 */
	private static final int[] VALUES = new int[128];

	static {
		Arrays.fill(VALUES, -1);
		for (int i = 0; i < CHARS.length; i++)
			VALUES[CHARS[i]] = i;
	}

	/**
	 * With lineSep, "\r\n" follows every 76 characters except at the end.
	 */
	public static String encodeToString(byte[] sArr, boolean lineSep) {
		// This is the exact length without line separators: four characters for each started group
		// of three bytes, so 4 bytes give 8 characters.
		StringBuilder sb = new StringBuilder((sArr.length + 2) / 3 * 4);
		int lineLen = 0;
		for (int i = 0; i < sArr.length; i += 3) {
			int left = sArr.length - i;
			int b = (sArr[i] & 0xff) << 16;
			// Bytes missing from a short last group stay zero in b, which keeps the low bits of
			// the last real character correct.
			if (left > 1)
				b |= (sArr[i + 1] & 0xff) << 8;
			if (left > 2)
				b |= sArr[i + 2] & 0xff;
			// The separator is written before a group, never after the last one; 76 characters is
			// exactly 19 groups.
			if (lineSep && lineLen == 76) {
				sb.append("\r\n");
				lineLen = 0;
			}
			sb.append(CHARS[b >>> 18]);
			sb.append(CHARS[(b >>> 12) & 0x3f]);
			// With one byte left, two characters are written followed by "=="; with two bytes
			// left, three characters followed by "=".
			sb.append(left > 1 ? CHARS[(b >>> 6) & 0x3f] : '=');
			sb.append(left > 2 ? CHARS[b & 0x3f] : '=');
			lineLen += 4;
		}
		return sb.toString();
	}

	/**
	 * Characters outside the alphabet, such as line separators, are skipped; decoding stops at
	 * the first '='.
	 */
	public static byte[] decode(String str) {
		// Each character carries at most 6 bits, so length*6/8 bytes is an upper bound; the unused
		// tail is cut off by the copy at the end.
		byte[] out = new byte[str.length() * 3 / 4];
		int len = 0;
		int bits = 0;
		int bitCount = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '=')
				break;
			int v = c < VALUES.length ? VALUES[c] : -1;
			if (v < 0)
				continue;
			bits = (bits << 6) | v;
			bitCount += 6;
			if (bitCount >= 8) {
				bitCount -= 8;
				out[len++] = (byte) (bits >> bitCount);
				// Clears the bits just written so that at most 5 pending bits remain; for "TQ", 19
				// and 16 give 12 bits, one byte 0x4D, and 4 bits left over.
				bits &= (1 << bitCount) - 1;
			}
		}
		// Leftover bits that never reach 8 are dropped, so "TQ" decodes to the single byte 0x4D.
		return Arrays.copyOf(out, len);
	}
}
