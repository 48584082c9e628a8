package torriren.imparcialhd.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the cache files: the hex MD5 of the URL, so the same URL always gives the same name.
 */
public class HashFileName {

	public String getHash(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder nombre = new StringBuilder();
			for (byte b : digest) {
				nombre.append(String.format("%02x", b));
			}
			return nombre.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
