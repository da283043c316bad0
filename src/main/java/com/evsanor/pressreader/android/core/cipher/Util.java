/*
 * Derives a byte key from a zip archive's manifest entry. It skips the first line, then
 * RC4-transforms the second line using a key cut from characters of that same line. It returns
 * null if the zip or entry is absent or any step throws.
 */
package com.evsanor.pressreader.android.core.cipher;

import app.crypto.Rc4Cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Util {

	public static byte[] retrievePassword(ZipFile zf) {
		byte[] password = null;
		if (zf != null) {
			ZipEntry manifestEntry = zf.getEntry("manifest");
			if (manifestEntry != null) {
				BufferedReader buffReader = null;
				try {
					buffReader = new BufferedReader(new InputStreamReader(zf.getInputStream(manifestEntry)));
					String str;
					buffReader.readLine(); //Skip first line
					// A missing second line leaves str null. A line shorter than 18 characters
					// makes substring throw. Both cases land in the catch, and password stays
					// null.
					str = buffReader.readLine();
					// The key is built from parts of the line itself
					String phrase = str.substring(3, 5) + str.substring(12, 18);
					Rc4Cipher rc4Cipher = new Rc4Cipher(phrase.getBytes());
					int size = str.length();
					// The result has one byte per character of the line.
					password = new byte[size];
					rc4Cipher.transform(0, size, str.getBytes(), password);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Errors on close are ignored so they cannot replace the returned value.
					if (buffReader != null)
						try {
							buffReader.close();
						} catch (IOException ex) {
						}
				}
			}
		}				
		return password;
	}

}
