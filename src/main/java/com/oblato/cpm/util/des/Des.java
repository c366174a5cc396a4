/*
 * Single DES on two JCE ECB ciphers without padding, one per direction; ecb_encrypt handles one 8
 * byte block and the chaining modes call it, keeping their state in the caller's ivec and num
 * arrays between calls.
 */
package com.oblato.cpm.util.des;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES with one 8 byte key, in the modes of DesCrypt. The chaining modes carry their state
 * in ivec (and num), so a stream can be processed in several calls.
 */
public class Des implements DesCrypt {
	private final Cipher enc;
	private final Cipher dec;

	public Des(byte[] key) {
		try {
			// Only the first 8 bytes of key are used, so a 16 byte key is cut to its first half.
			SecretKeySpec spec = new SecretKeySpec(key, 0, 8, "DES");
			enc = Cipher.getInstance("DES/ECB/NoPadding");
			enc.init(Cipher.ENCRYPT_MODE, spec);
			dec = Cipher.getInstance("DES/ECB/NoPadding");
			dec.init(Cipher.DECRYPT_MODE, spec);
		}
		catch (Exception e) {
			throw new IllegalStateException("DES not available: " + e);
		}
	}

	public void ecb_encrypt(byte[] inbuf, int ioffset, byte[] outbuf, int ooffset, boolean encrypted) {
		try {
			(encrypted ? enc : dec).doFinal(inbuf, ioffset, 8, outbuf, ooffset);
		}
		catch (Exception e) {
			throw new IllegalStateException("DES block failed: " + e);
		}
	}

	/** CBC over whole 8 byte blocks; ivec ends as the last ciphertext block. */
	public void cbc_encrypt(byte input[], int inoffset, int length, byte output[], int outoffset,
			byte ivec[], boolean encrypted) {
		byte[] block = new byte[8];
		for (int i = 0; i + 8 <= length; i += 8) {
			if (encrypted) {
				for (int j = 0; j < 8; j++)
					block[j] = (byte) (input[inoffset + i + j] ^ ivec[j]);
				ecb_encrypt(block, 0, output, outoffset + i, true);
				System.arraycopy(output, outoffset + i, ivec, 0, 8);
			}
			else {
				// The ciphertext block is copied first so it can still become the next ivec when
				// output and input share a buffer.
				byte[] cipherText = new byte[8];
				System.arraycopy(input, inoffset + i, cipherText, 0, 8);
				ecb_encrypt(cipherText, 0, block, 0, false);
				for (int j = 0; j < 8; j++)
					output[outoffset + i + j] = (byte) (block[j] ^ ivec[j]);
				System.arraycopy(cipherText, 0, ivec, 0, 8);
			}
		}
	}

	public void cfb64_encrypt(byte input[], int inoffset, int length, byte output[], int outoffset,
			byte ivec[], int[] num, boolean encrypted) {
		int n = num[0];
		for (int i = 0; i < length; i++) {
			// A new keystream block is made each time n wraps to 0: num 6 and length 4 use ivec[6]
			// and ivec[7], encrypt ivec, use ivec[0] and ivec[1] and leave num at 2.
			if (n == 0)
				ecb_encrypt(ivec, 0, ivec, 0, true);
			byte in = input[inoffset + i];
			output[outoffset + i] = (byte) (in ^ ivec[n]);
			// Feedback is the ciphertext byte: the output when encrypting, the input when
			// decrypting.
			ivec[n] = encrypted ? output[outoffset + i] : in;
			n = (n + 1) & 7;
		}
		num[0] = n;
	}

	public void ofb64_encrypt(byte input[], int inoffset, int length, byte output[], int outoffset,
			byte ivec[], int[] num) {
		int n = num[0];
		for (int i = 0; i < length; i++) {
			if (n == 0)
				ecb_encrypt(ivec, 0, ivec, 0, true);
			output[outoffset + i] = (byte) (input[inoffset + i] ^ ivec[n]);
			n = (n + 1) & 7;
		}
		num[0] = n;
	}
}
