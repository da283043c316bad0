package com.evsanor.pressreader.android.core.cipher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BufferedRC4InputStream extends BufferedInputStream {
	private RC4 mRC4Cipher;

	public BufferedRC4InputStream(InputStream in, byte[] passForCipher) {
		super(in);
		mRC4Cipher = new RC4(passForCipher);
	}
	
	public BufferedRC4InputStream(InputStream in, int size, byte[] passForCipher) {
		super(in, size);
		mRC4Cipher = new RC4(passForCipher);
	}
	
	@Override
	public synchronized int read(byte[] buffer, int offset, int byteCount) throws IOException {
		int count = super.read(buffer, offset, byteCount);
		if (count > 0){
			byte[] out = new byte[count];
			mRC4Cipher.decrypt(buffer, offset, out, 0, count);
			System.arraycopy(out, 0, buffer, offset, count);
		}
		return count;
	}
	
}
