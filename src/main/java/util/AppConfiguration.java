/*
 * Stores and reads a small text config at the path given to the constructor, holding a password
 * and an email joined by one space. saveAppConfig creates the file if it is absent and then
 * overwrites it. getAppConfiguration checks that the file exists, then reads and joins all of its
 * lines. It throws ConfigNotFoundException when the file is missing or empty. isConfigValid builds
 * on that read and accepts only content that splits into exactly two space-separated tokens.
 */
package util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.IOUtils;

public class AppConfiguration {
	/**
	 * Fixed locations under the external storage root; they are static and do not depend on the
	 * path an instance works on.
	 */
	public final static String VIDEO_LOCKER_PATH = Environment.getExternalStorageDirectory() + "/.VL";
	public final static String IMAGE_CONFIG_PATH = Environment.getExternalStorageDirectory() + "/.PL/.config";
	public final static String VIDEO_CONFIG_PATH = Environment.getExternalStorageDirectory() + "/.VL/.config";
	private static final int MAX_TOKENS_LENGTH = 2;
	
	private String path;

	public static AppConfiguration makeAppConfig(String configurationFilePath) {
		return new AppConfiguration(configurationFilePath);
	}

	public AppConfiguration(String configurationFilePath) {
		path = configurationFilePath;
	}

	public String getAppConfiguration() throws ConfigNotFoundException {
		if (isConfigExist()) {
			return readConfigFromFile();
		} else {
			throw new ConfigNotFoundException();
		}
	}

	private boolean isConfigExist() {
		return new File(path).exists();
	}

	/**
	 * Appends every line with no separator, so a file with lines "a" and "b" yields "ab". An I/O
	 * error is only logged, and whatever was read before it is returned.
	 */
	private String readConfigFromFile() throws ConfigNotFoundException {
		StringBuilder text = null;
		FileInputStream fis = null;
		BufferedReader br = null;

		try {
			try {
				fis = new FileInputStream(new File(path));
				br = new BufferedReader(new InputStreamReader(fis));

				String line = null;
				while ((line = br.readLine()) != null) {
					if (text == null) {
						text = new StringBuilder(line);
					} else {
						text.append(line);
					}
				}

				br.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// Closing again in finally covers the case where reading throws before the explicit
			// closes run.
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(br);
		}

		// An empty file leaves text null and is reported exactly like an absent file.
		if (text == null) {
			throw new ConfigNotFoundException();
		}

		return text != null ? text.toString() : null;
	}

	/**
	 * Creates the file only when it is absent, and returns false without writing if that creation
	 * fails. An existing file is overwritten, not appended to.
	 */
	public boolean saveAppConfig(String Password, String Email) {
		if (!isConfigExist()) {
			if (!createAppConfigFile()) {
				return false;
			}
		}

		return savePasswordAndEmailToConfig(Password, Email);
	}

	public boolean createAppConfigFile() {
		try {
			File file = new File(path);
			// createNewFile throws IOException when the parent folder is missing; that is logged
			// and turned into false.
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean savePasswordAndEmailToConfig(String Password, String Email) {
		OutputStreamWriter outputStreamWriter = null;
		FileOutputStream fos = null;

		try {
			try {
				fos = new FileOutputStream(new File(path));
				outputStreamWriter = new OutputStreamWriter(fos);
				// Writes the two values joined by a single space, the format isConfigValid checks
				// for.
				outputStreamWriter.write(Password + " " + Email);
				outputStreamWriter.flush();
				outputStreamWriter.close();

				fos.flush();

				try {
					// Forces the written bytes to the device; a sync failure is only logged and
					// the method still returns true.
					fos.getFD().sync();
				} catch (IOException e) {
					e.printStackTrace();
				}

				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		} finally {
			IOUtils.closeQuietly(fos);
			IOUtils.closeQuietly(outputStreamWriter);
		}
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing AppConfiguration instance.
	 */
	public class ConfigNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public ConfigNotFoundException() {
		}

		public ConfigNotFoundException(String message) {
			super(message);
		}
	}

	public boolean isConfigValid() {
		String mAppconfig = null;
		try {
			mAppconfig = getAppConfiguration();
		} catch (ConfigNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return mAppconfig != null && mAppconfig.split(" ").length == MAX_TOKENS_LENGTH;
	}

}
