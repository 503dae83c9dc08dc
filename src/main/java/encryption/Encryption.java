/*
 * Encrypts and decrypts data with AES in CTR mode, using a fixed IV and a key that callers derive
 * with generateKey and install with setKey. The constructor only builds the cipher, so setKey must
 * run before any encrypt or decrypt call. Every method re-initialises the one shared Cipher before
 * use. Because CTR with the same key and IV applies the same keystream in both directions,
 * getEncryptedBytesFromByte and getCryptedBytesFromFile undo each other. Both transform only the
 * leading BYTES_TO_ENCRYPT bytes and copy the rest unchanged. Caught failures are printed and
 * reported as ResultErrorException.
 */
package encryption;

import com.pritato.videoslocker.ResultErrorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import library.Arrays2;
import library.Base64;

import org.apache.commons.io.IOUtils;

public class Encryption {

	/**
	 * Size of the leading part the partial methods transform: 8 * 1024 = 8192 bytes. For a
	 * 20000-byte input, bytes 0..8191 are transformed and 8192..19999 are copied as they are.
	 */
	public static final int BYTES_TO_ENCRYPT = 8 * 1024;
	/**
	 * NoPadding in CTR keeps output length equal to input length, which the fixed-size buffers
	 * below rely on.
	 */
	private static final String ENCRYPT_MODE = "AES/CTR/NoPadding";
	/**
	 * The IV bytes come from iv.getBytes(); 16 single-byte characters give the 16-byte block AES
	 * requires.
	 */
	private static final String iv = "fedcba9876543210";
	/**
	 * generateKey wraps the user's email between Salt and password, so the derived key depends on
	 * all three values.
	 */
	private static final String password = "PASSWORD_PLACEHOLDER";
	private static final String Salt = "SALT_PLACEHOLDER";
	/**
	 * cipher and ivspec are set by initEncryption and key by setKey. All calls share them, so each
	 * call re-inits cipher, and the byte methods are synchronized to keep one call's init and read
	 * together.
	 */
	private SecretKey key;
	private Cipher cipher;
	private IvParameterSpec ivspec;
	private static final String PROVIDER = "BC";

	/**
	 * Non-static inner class, so each instance keeps a reference to the Encryption that threw it.
	 */
	public class EncryptionInitException extends Exception {
		private static final long serialVersionUID = 1L;

		public EncryptionInitException() {
			super();
		}

		public EncryptionInitException(String msg) {
			super(msg);
		}

		public EncryptionInitException(Throwable cause) {
			super(cause);
		}

		public EncryptionInitException(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public Encryption() throws EncryptionInitException {
		initEncryption();
	}

	/**
	 * Both lookup failures become EncryptionInitException, with the cause's text appended to the
	 * message.
	 */
	private void initEncryption() throws EncryptionInitException {

		try {
			cipher = Cipher.getInstance(ENCRYPT_MODE);
			ivspec = new IvParameterSpec(iv.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptionInitException("Encryption init" + e);
		} catch (NoSuchPaddingException e) {
			throw new EncryptionInitException("Encryption init" + e);
		}

	}

	/**
	 * Expects Base64 text such as generateKey returns; its 16 decoded bytes make an AES-128 key.
	 */
	public void setKey(String key) throws IllegalArgumentException {
		this.key = new SecretKeySpec(Base64.decode(key), ENCRYPT_MODE);
	}

	/**
	 * SHA-1 over the UTF-8 bytes of Salt + email + password gives 20 bytes. The first 16 are kept
	 * and Base64-encoded, so the same email always yields the same key.
	 */
	public static String generateKey(String userEmail) throws ResultErrorException {
		try {
			byte[] keySpec = (Salt + userEmail + password).getBytes("UTF-8");
			return Base64
					.encodeToString(Arrays2.copyOf(MessageDigest.getInstance("SHA-1").digest(keySpec), 16), false);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		throw new ResultErrorException();
	}

	/**
	 * Reads the whole file into memory, decrypts at most its first 8192 bytes and copies the
	 * remainder unchanged. This reverses getEncryptedBytesFromByte.
	 */
	public synchronized byte[] getCryptedBytesFromFile(String src) throws ResultErrorException {
		InputStream cryptStream = null;
		InputStream inputStream = null;
		RandomAccessFile inputFile = null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			inputFile = new RandomAccessFile(src, "r");
			byte[] inputBytes = new byte[(int) inputFile.length()];
			inputFile.read(inputBytes);
			inputFile.close();
			// A 5000-byte file gives 5000 bytes to decrypt and 0 left over; a 20000-byte file
			// gives 8192 and 11808.
			int byteToDecrypt = Math.min(inputBytes.length, BYTES_TO_ENCRYPT);
			int byteLeftOver = Math.max(inputBytes.length - byteToDecrypt, 0);
			byte[] bytesToDecrypt = new byte[byteToDecrypt];
			byte[] fullImageBytes = new byte[inputBytes.length];
			System.arraycopy(inputBytes, 0, bytesToDecrypt, 0, byteToDecrypt);
			// The tail goes to its original offset; the head is filled in after decryption.
			if (byteLeftOver > 0)
				System.arraycopy(inputBytes, byteToDecrypt, fullImageBytes, byteToDecrypt, byteLeftOver);
			inputStream = new ByteArrayInputStream(bytesToDecrypt);
			cryptStream = new CipherInputStream(inputStream, cipher);
			readFully(cryptStream, bytesToDecrypt);
			cryptStream.close();
			System.arraycopy(bytesToDecrypt, 0, fullImageBytes, 0, byteToDecrypt);
			return fullImageBytes;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// closeQuietly covers the exception paths; closing the already closed file again is
			// harmless.
			IOUtils.closeQuietly(inputFile);
			IOUtils.closeQuietly(cryptStream);
		}
		throw new ResultErrorException();
	}

	/**
	 * One read of a CipherInputStream may return only part of the buffer, so it reads until the
	 * buffer is full or the stream ends.
	 */
	private static void readFully(InputStream cryptStream, byte[] buffer) throws IOException {
		// Stops early when read returns -1, leaving any unfilled part of the buffer as zeros.
		for (int iBufferCrypt = 0; iBufferCrypt < buffer.length;) {
			int iBytes = cryptStream.read(buffer, iBufferCrypt, buffer.length - iBufferCrypt);
			if (iBytes < 0) {
				break;
			}
			iBufferCrypt += iBytes;
		}
	}

	/**
	 * Decrypts the entire array, not just the first 8192 bytes. For inputs longer than that it
	 * pairs with getRequiredEncryptedBytesFromByte, not with the partial methods.
	 */
	public synchronized byte[] getRequiredDecryptedBytesFromByte(byte[] ImageBytes) throws ResultErrorException {
		InputStream cryptStream = null;
		InputStream inputStream = null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			byte[] bytesToDecrypt = new byte[ImageBytes.length];
			inputStream = new ByteArrayInputStream(ImageBytes);
			cryptStream = new CipherInputStream(inputStream, cipher);
			readFully(cryptStream, bytesToDecrypt);
			cryptStream.close();
			return bytesToDecrypt;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(cryptStream);
		}
		throw new ResultErrorException();
	}
	
	/**
	 * Encrypts the entire array into a new array of the same length.
	 */
	public synchronized byte[] getRequiredEncryptedBytesFromByte(byte[] ImageBytes) throws ResultErrorException {
		InputStream cryptStream = null;
		InputStream inputStream = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			byte[] bytesToEncrypt = new byte[ImageBytes.length];
			inputStream = new ByteArrayInputStream(ImageBytes);
			cryptStream = new CipherInputStream(inputStream, cipher);
			readFully(cryptStream, bytesToEncrypt);
			cryptStream.close();
			return bytesToEncrypt;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(cryptStream);
		}
		throw new ResultErrorException();
	}

	// Only the first BYTES_TO_ENCRYPT bytes are encrypted; the rest is copied unchanged.
	public synchronized byte[] getEncryptedBytesFromByte(byte[] ImageBytes) throws ResultErrorException {
		InputStream cryptStream = null;
		InputStream inputStream = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			// A 3000-byte input gives 3000 to encrypt and 0 left over, so the tail copy is
			// skipped.
			int byteToEncrypt = Math.min(ImageBytes.length, BYTES_TO_ENCRYPT);
			int byteLeftOver = Math.max(ImageBytes.length - byteToEncrypt, 0);
			byte[] bytesToEncrypt = new byte[byteToEncrypt];
			byte[] fullImageBytes = new byte[ImageBytes.length];
			System.arraycopy(ImageBytes, 0, bytesToEncrypt, 0, byteToEncrypt);
			if (byteLeftOver > 0)
				System.arraycopy(ImageBytes, byteToEncrypt, fullImageBytes, byteToEncrypt, byteLeftOver);
			inputStream = new ByteArrayInputStream(bytesToEncrypt);
			cryptStream = new CipherInputStream(inputStream, cipher);
			readFully(cryptStream, bytesToEncrypt);
			cryptStream.close();
			System.arraycopy(bytesToEncrypt, 0, fullImageBytes, 0, byteToEncrypt);
			return fullImageBytes;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(cryptStream);
		}
		throw new ResultErrorException();
	}

	/**
	 * Encrypts the whole UTF-8 text in one doFinal and returns it as Base64 in Android's DEFAULT
	 * form. Null or empty text is rejected up front.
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
	 * Reverses encryptString. Base64 decoding happens outside the try, so an exception it throws
	 * is not turned into ResultErrorException.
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
