/*
 * Uses the same AES/CTR scheme as Encryption, but with its own IV and a key derived once in the
 * constructor from the constant userEmail. Every instance therefore holds the same key. The class
 * can export that key as Base64 and encrypt or decrypt strings with it.
 */
package encryption;

import com.pritato.videoslocker.ResultErrorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import library.Arrays2;
import library.Base64;

public class KeyEncryption {
	private static final String ENCRYPT_MODE = "AES/CTR/NoPadding";
	/**
	 * Differs from Encryption's IV, so strings encrypted by one class do not decrypt with the
	 * other even under an equal key.
	 */
	private static final String iv = "fedcbwad98188383";// 16 chars
	public static final String userEmail = "locker@vendor.example";
	private static final String password = "PASSWORD_PLACEHOLDER";
	private static final String Salt = "SALT_PLACEHOLDER";
	private SecretKey key;
	private Cipher cipher;
	private IvParameterSpec ivspec;

	/**
	 * Cipher and IV are built before the key, so all three are set once construction returns;
	 * lookup failures propagate unwrapped.
	 */
	public KeyEncryption() throws NoSuchAlgorithmException, NoSuchPaddingException, ResultErrorException {
		cipher = Cipher.getInstance(ENCRYPT_MODE);
		ivspec = new IvParameterSpec(iv.getBytes());
		setKey(generateKey());
	}

	private void setKey(String key) {
		this.key = new SecretKeySpec(Base64.decode(key), ENCRYPT_MODE);
	}

	/**
	 * The same derivation as Encryption.generateKey, applied to the fixed userEmail.
	 */
	private String generateKey() throws ResultErrorException {
		try {
			byte[] keySpec = (Salt + userEmail + password).getBytes("UTF-8");
			return Base64
					.encodeToString(Arrays2.copyOf(MessageDigest.getInstance("SHA-1").digest(keySpec), 16), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new ResultErrorException();
	}

	/**
	 * Re-encodes the 16 key bytes in the Base64 form generateKey uses.
	 */
	public String getKeyInString() {
		return Base64.encodeToString(key.getEncoded(), false);
	}

	/**
	 * Same behaviour as Encryption.encryptString, under this class's key and IV.
	 */
	public String encryptString(String text) throws ResultErrorException {
		if (text == null || text.length() == 0)
			throw new ResultErrorException();

		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			return android.util.Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), android.util.Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new ResultErrorException();
	}

	/**
	 * Inverse of encryptString; Base64 decoding errors escape the try, as in Encryption.
	 */
	public String decryptString(String code) throws ResultErrorException {
		if (code == null || code.length() == 0)
			throw new ResultErrorException();

		byte[] byteArr = android.util.Base64.decode(code, android.util.Base64.DEFAULT);

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			byte[] decryptedBytes = cipher.doFinal(byteArr);
			String decryptedText = new String(decryptedBytes, "UTF-8");
			return decryptedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new ResultErrorException();
	}

}
