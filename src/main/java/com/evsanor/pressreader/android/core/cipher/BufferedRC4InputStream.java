/*
 * Buffers an underlying stream and runs each block read through an RC4 transform keyed by the
 * supplied bytes. The cipher state persists across calls, so output depends on every byte passing
 * through this read method in order.
 */
package com.evsanor.pressreader.android.core.cipher;

import app.crypto.Rc4Cipher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BufferedRC4InputStream extends BufferedInputStream {
	private Rc4Cipher mRC4Cipher;

	public BufferedRC4InputStream(InputStream in, byte[] passForCipher) {
		super(in);
		mRC4Cipher = new Rc4Cipher(passForCipher);
	}
	
	public BufferedRC4InputStream(InputStream in, int size, byte[] passForCipher) {
		super(in, size);
		mRC4Cipher = new Rc4Cipher(passForCipher);
	}
	
	@Override
	public synchronized int read(byte[] buffer, int offset, int byteCount) throws IOException {
		int count = super.read(buffer, offset, byteCount);
		// A count of -1 (end of stream) or 0 skips the transform.
		if (count > 0){
			byte[] out = new byte[count];
			// The transform fills a temporary array, which is copied back over the same range of
			// buffer, replacing the bytes just read.
			mRC4Cipher.transform(offset, count, buffer, out);
			System.arraycopy(out, 0, buffer, offset, count);
		}
		return count;
	}
	
}
