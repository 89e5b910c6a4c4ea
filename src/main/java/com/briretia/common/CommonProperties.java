/*
 * Reads settings from a fixed properties file and offers typed getters for the payment URL,
 * per-code API key and secret, connection timeouts, retry settings and default data values. Each
 * getter goes through getProp(), which loads the file into the shared Properties object only while
 * that object is empty, so later calls reuse what was loaded. Each getter treats a missing or
 * whitespace-only value as an error and throws. The int getters use Integer.parseInt, so a
 * non-numeric value throws NumberFormatException.
 */
package com.briretia.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class CommonProperties {
	private static final String PROPERTIES_PATH = "/data/atome/";
	private static final String PROPERTIES_FILE = "atome.properties";
	
	/**
	 * Held per instance, and emptiness stands for "not loaded yet", so a file with no entries is
	 * read again on every call.
	 */
	private Properties prop = new Properties();

	/**
	 * Both catch blocks rethrow, so a missing or unreadable file reaches the caller as the
	 * original exception.
	 */
	private Properties getProp() throws IOException {
		
		if(prop.isEmpty()) {
			try (FileInputStream fis = new FileInputStream(PROPERTIES_PATH+PROPERTIES_FILE)) {
				//file to be read
		        prop.load(fis);
			} catch (FileNotFoundException ex) {
				throw ex;
			} catch (IOException ex) {
				throw ex;
			}
		}

		return prop;
	}
	public String getPaymentURL() throws Exception {
		String url = getProp().getProperty("payment.url");
		if (isEmpty(url)) {
			throw new Exception("PAYMENT.URL cannot be empty"); 
		}
		return url;
	}
	public String getApiKey(String code) throws Exception {
		// Only the lookup key is lower-cased: code "SG" reads api.key.sg, while the error message
		// keeps "SG".
		String apiKey = getProp().getProperty("api.key."+code.toLowerCase());
		if (isEmpty(apiKey)) {
			throw new Exception("API.KEY."+code+" cannot be empty"); 
		}
		return apiKey;
	}
	public String getApiSecret(String code) throws Exception {
		String apiSecret = getProp().getProperty("api.secret."+code.toLowerCase());
		if (isEmpty(apiSecret)) {
			throw new Exception("API.SECRET."+code+" cannot be empty"); 
		}
		return apiSecret;
	}
	public int getConnectionTimeout() throws Exception {
		String connect = getProp().getProperty("connection.connect.timeout");
		if (isEmpty(connect)) {
			throw new Exception("CONNECTION.CONNECT.TIMEOUT cannot be empty"); 
		}
		return Integer.parseInt(connect);
	}
	public int getConnReadTimeout() throws Exception {
		String read = getProp().getProperty("connection.read.timeout");
		if (isEmpty(read)) {
			throw new Exception("CONNECTION.READ.TIMEOUT cannot be empty"); 
		}
		return Integer.parseInt(read);
	}
	public int getConnRetryNumber() throws Exception {
		String retryNumber = getProp().getProperty("connection.retry.number");
		if (isEmpty(retryNumber)) {
			throw new Exception("CONNECTION.RETRY.NUMBER cannot be empty"); 
		}
		return Integer.parseInt(retryNumber);
	}
	public int getConnRetrySleep() throws Exception {
		String retrySleep = getProp().getProperty("connection.retry.sleep.miliseconds");
		if (isEmpty(retrySleep)) {
			throw new Exception("CONNECTION.RETRY.SLEEP.MILISECONRDS cannot be empty"); 
		}
		return Integer.parseInt(retrySleep);
	}
	
	
	/**
	 * Unlike the API key and secret getters, param goes into the key exactly as given, with no
	 * lower-casing.
	 */
	public String getDefaultValue(String param) throws Exception {
		String value = getProp().getProperty("data.default."+param);
		if (isEmpty(value)) {
			throw new Exception("data.default. "+param+" cannot be empty"); 
		}
		return value;
	}
	
	/**
	 * getTrimStr maps null to "", so null, "" and "   " all count as empty.
	 */
	private boolean isEmpty(String str) {
		if (getTrimStr(str).equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}
	private String getTrimStr(String str) {
		return str!=null ? str.trim() : "";
	}
}
