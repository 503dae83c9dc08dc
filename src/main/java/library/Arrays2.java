package library;

public class Arrays2 {

	/**
	 * Same as java.util.Arrays.copyOf: truncates, or pads with zeros up to newLength.
	 */
	public static byte[] copyOf(byte[] original, int newLength) {
		byte[] copy = new byte[newLength];
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}
}
