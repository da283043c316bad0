package com.evsanor.pressreader.android.core.cipher;

/**
 * The RC4 stream cipher of the encrypted issue files. The key stream continues across calls, so
 * consecutive decrypt calls continue one stream.
 */
public class RC4 {

	private final int[] mState = new int[256];
	private int mI;
	private int mJ;

	public RC4(byte[] key) {
		for (int k = 0; k < 256; k++) {
			mState[k] = k;
		}
		int j = 0;
		for (int k = 0; k < 256; k++) {
			j = (j + mState[k] + (key[k % key.length] & 0xFF)) & 0xFF;
			int t = mState[k];
			mState[k] = mState[j];
			mState[j] = t;
		}
	}

	/**
	 * XORs len bytes of in (from inOffset) with the key stream into out (from outOffset).
	 */
	public void decrypt(byte[] in, int inOffset, byte[] out, int outOffset, int len) {
		for (int n = 0; n < len; n++) {
			mI = (mI + 1) & 0xFF;
			mJ = (mJ + mState[mI]) & 0xFF;
			int t = mState[mI];
			mState[mI] = mState[mJ];
			mState[mJ] = t;
			int k = mState[(mState[mI] + mState[mJ]) & 0xFF];
			out[outOffset + n] = (byte) (in[inOffset + n] ^ k);
		}
	}
}
