/*
 * String helpers for empty and blank checks, placeholder substitution from app settings, URL
 * escaping, form encoding and MD5 hex digests. Failures in escapeUrl and md5Hex are logged and
 * return null.
 */
package com.dalromex.dbtel.util;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.settings.AppSettings;
import com.jalvatra.util.Logger;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class StringUtils {
    
	public static boolean isEmpty(String str){
		return str == null || str.equals("");
	}
	
	/**
	 * Whitespace-only text counts as blank here: "  " is blank but not empty.
	 */
	public static boolean isBlank(String str){
		return str == null || str.trim().equals("");
	}
	
	public static String replaceCredentials(String line){
		AppSettings settings = VippieApplication.getSettings();
		String user = settings.getHost();
		String password = settings.getContact();
		return line.replace("@user@", user).replace("@password@", password);
	}
	
	  public static String escapeUrl(String url) {
	      String result = null;
	      try {
	          String decodedURL = URLDecoder.decode(url, "UTF-8");
	          URL url3 = new URL(decodedURL);
	          URI uri = new URI(url3.getProtocol(), url3.getUserInfo(), url3.getHost(), url3.getPort(), url3.getPath(), url3.getQuery(), url3.getRef());
	          url3 = uri.toURL();
	          result = url3.toString();
	      } catch (Exception e) {
	          Logger.warn("Cannot escape illegal characters", e);
	      }
	      return result;
	  }
	  
	  /**
	   * The value form-encoded in UTF-8, for one query or form parameter; null becomes "null".
	   */
	  public static String urlEncode(String value) {
	      try {
	          return URLEncoder.encode(String.valueOf(value), "UTF-8");
	      } catch (Exception e) {
	          return String.valueOf(value);
	      }
	  }

	  public static String md5Hex(String text) {
		  String local_digest = null;
			try {
				MessageDigest m = MessageDigest.getInstance("MD5");
				byte[] data = text.getBytes("UTF-8");
				m.update(data);
				byte[] bd = m.digest();
				StringBuilder hash = new StringBuilder(2 * bd.length);
				// Masking with 0xff prints each byte as two unsigned hex digits, so byte -1 gives
				// "ff" and the 16-byte digest yields 32 characters.
				for (byte b : bd) {
					hash.append(String.format("%02x", b & 0xff));
				}
				local_digest = hash.toString();
			} catch (Exception e) {
				Logger.warn(String.format("Problem with parsing md5 from text: %s", text), e);
			}
			return local_digest;
	  }
	  
}
