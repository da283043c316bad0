package com.evsanor.pressreader.android.core.cipher;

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
					str = buffReader.readLine();
					// The key is built from parts of the line itself
					String phrase = str.substring(3, 5) + str.substring(12, 18);
					RC4 rc4Cipher = new RC4(phrase.getBytes());
					int size = str.length();
					password = new byte[size];
					rc4Cipher.decrypt(str.getBytes(), 0, password, 0, size);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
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
