/*
 * Holds the encrypted password and recovery email read from a config file, and checks or changes
 * them. getLoginInstance creates one shared instance, and reinit replaces it. Construction loads
 * AppConfiguration from VIDEO_CONFIG_PATH and sets the Encryption key from Common.getKey. It then
 * splits the config line on spaces into password and email tokens. Changes encrypt the new value
 * and save both fields together; reads decrypt on demand.
 */
package com.pritato.videoslocker;

import android.content.Context;

import encryption.Encryption;

import library.ToastUtils;

import util.AppConfiguration;

public class Login {
	
	private final static String DEFAULT_CONFIG_PATH = AppConfiguration.VIDEO_CONFIG_PATH;
	private static Login login;
	
	private Context mContext;
	
	public AppConfiguration appConfig;
	private Encryption enc;
	
	private String encryptedPass;
	private String encryptedEmail;
	
	/**
	 * These are token positions in the space-separated config line: the password comes first and
	 * the email second.
	 */
	private static final int PASSWORD = 0;
	private static final int EMAIL = 1;

	/**
	 * Matches one or more leading zeros not followed by the end of the string. So "0070" becomes
	 * "70", and "000" becomes "0" because the lookahead keeps the last zero.
	 */
	private static final String REQEX_FORMAT_STARTING_ZERO = "^0+(?!$)";
	
	public static Login getLoginInstance(Context mContext) throws Encryption.EncryptionInitException{
		if (login == null) {
            login = new Login(mContext);
        }
		
		return login;
	}
	
	public static Login reinit(Context mContext) throws Encryption.EncryptionInitException{
		login = new Login(mContext);
		return login;
	}
	
	public Login(Context mContext) throws Encryption.EncryptionInitException{
		// Keeping the application context means the shared instance does not hold on to the
		// activity that created it.
		this.mContext = mContext.getApplicationContext();
		
		inits();
		// inits must run first, because the tokens are read through the appConfig it creates.
		setPasswordAndRecoveryEmail();
	}
	
	public AppConfiguration getAppConfig(){
		return this.appConfig;
	}
	
	public void resetConfigPath(String configPath){
		appConfig = new AppConfiguration(configPath);
		// Both fields are cleared first, so a new config that is invalid or unreadable leaves them
		// null instead of keeping the old values; the getters then throw ResultErrorException.
		encryptedPass = encryptedEmail = null;
		setPasswordAndRecoveryEmail();
	}
	
	private void inits() throws Encryption.EncryptionInitException{
		this.appConfig = new AppConfiguration(DEFAULT_CONFIG_PATH);
		this.enc = new Encryption();
		setEncryptionKey();
	}
	
	private void setEncryptionKey(){
		try {
			enc.setKey(Common.getKey(mContext));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to look up or set the key becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException("Unable to setup the key");
		}
	}
	
	public boolean changePassword(String pass){
		try {
			// If encryption throws, the field is left unchanged and false is returned. Otherwise
			// both fields are saved, including an email that may still be null.
			this.encryptedPass = enc.encryptString(pass);
			return appConfig.saveAppConfig(this.encryptedPass, this.encryptedEmail);
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean changeRecoveryEmail(String email){
		try {
			this.encryptedEmail = enc.encryptString(email);
			return appConfig.saveAppConfig(this.encryptedPass, this.encryptedEmail);
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	private void setPasswordAndRecoveryEmail(){
		if(appConfig.isConfigValid()){
			String[] fields = getEncryptedAppConfigFieldTokens();
			// fields is null when the config line could not be read; the stored values are then
			// left as they are.
			if(fields != null){
				encryptedPass = fields[PASSWORD];
				encryptedEmail = fields[EMAIL];
			}
		}
	}
	
	private String[] getEncryptedAppConfigFieldTokens(){
		String line = null;
		try {
			line = appConfig.getAppConfiguration();
		} catch (AppConfiguration.ConfigNotFoundException e) {
			e.printStackTrace();
		}
		
		if(line != null){
			// Splits on single spaces, so "P E" gives {"P", "E"}; only indices 0 and 1 are used.
			return line.split(" ");
		}
		
		ToastUtils.log("Config file does not exists");
		
		return null;
	}
	
	public String getRecoveryEmail() throws ResultErrorException{
		return getDecryptedField(encryptedEmail);
	}
	
	public String getPassword() throws ResultErrorException{
		return getDecryptedField(encryptedPass);
	}
	
	private String getDecryptedField(String field) throws ResultErrorException{
		// Null or empty input is rejected before decryption, and a decryption failure is rethrown
		// as a new ResultErrorException.
		if(field == null || field.length() == 0){
			throw new ResultErrorException();
		}
		
		try {
			return enc.decryptString(field);
		} catch (ResultErrorException e) {
			e.printStackTrace();
			throw new ResultErrorException();
		}
	}
	
	public boolean isMatchEx(String password){
		try {
			String decPass = getDecryptedField(encryptedPass);
			// This is an exact, case-sensitive comparison; any decryption failure returns false.
			return decPass.equals(password);
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public boolean isMatchExWidget(String password) {
		try {
			String decPass = getDecryptedField(encryptedPass);
			// Both sides lose their leading zeros before comparing, so a stored "0123" matches an
			// entered "123" or "00123".
			decPass = getStringWithoutPrefixZero(decPass);

			return decPass.equals(getStringWithoutPrefixZero(password));
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}

		return false;
	}

	private String getStringWithoutPrefixZero(String s) {
		return s.replaceFirst(REQEX_FORMAT_STARTING_ZERO, "");
	}
}
