package com.oblato.cpm.util.des;

/**
 * @fn
 * Common DES and Triple-DES Crypto Interface
 */
interface DesCrypt {
	/**
	 * @fn
	 * @param inbuf 	a byte buffer containing ciphertext to be decrypted.
     * @param ioffset the offset in inbuf where the encrypted data to be decrypted starts.
	 * @param outbuf	a byte buffer containing to receive the decrypted plaintext.
	 * @param ooffset the offset in outbuf where the decrypted data begins.
	 * @param encrypted	a boolean flag indicating whether to encrypt/decrypt.
	 *
	 * @brief
	 * Ecrypt or Decrypt a single 8 byte block of data in ECB mode.
	 * Use discouraged for data large than 8 bytes.
	 */
    void ecb_encrypt(byte [] inbuf, int ioffset, byte [] outbuf, int ooffset, boolean encrypted);


	/**
	 * @fn
     * @param input     a byte buffer containing the data to be (de|en)crypt.
     * @param inoffset  the offset in inbuf where the data to be (de|en)crypted begins.
     * @param length    the size (in bytes) of the data region to be processed.
     * @param output    a byte buffer to receive the data processed by the DES algorithm.
     * @param outoffset the offset in output where to begin saving the data processed by DES.
     * @param ivec      a byte buffer containing the initial vector (for encryption).
     * @param encrypted a boolean flag indicating whether to encyrpt or decrypt.
	 *
	 * 
	 * @brief
	 * DES (en|de)cryption in Cipher Block Chaining mode.
	 *
     * Input data must be 8 byte aligned.
     */
    void cbc_encrypt(byte input[], int  inoffset,
                     int length,
                     byte output[], int outoffset,
                     byte ivec[],
					 boolean encrypted);


	/**
	 * @fn
     * @param input     a byte buffer containing data to be (en|de)crypted.
     * @param inoffset  the offset in input where the data to be (de|en)crypted begins.
     * @param length    the number of bytes to be processed.
     * @param output    a byte buffer to receive the data processed by DES.
     * @param outoffset the offset in output where data processed by DES begins.
     * @param ivec      the initialization vector to use for mode initialization.
     * @param num       the offset for output (for internal use).
     * @param encrypted A flag indicating whether to encrypt or decrypt.
	 *
	 * 
	 * @brief
	 * (de|en)Crypt data in CFB64 mode.
	 *
	 * Any sized pre-aligned input length is valid.
	 */
	void cfb64_encrypt(byte input[],  int inoffset,
					   int  length,
					   byte output[], int outoffset,
					   byte ivec[],   int[] num,
					   boolean encrypted);


	/**
	 * @fn
     * @param input     a byte buffer containing data to be (en|de)crypted.
     * @param inoffset  the offset in input where the data to be (de|en)crypted begins.
     * @param length    the number of bytes to be processed.
     * @param output    a byte buffer to receive the data processed by DES.
     * @param outoffset the offset in output where data processed by DES begins.
     * @param ivec      the initialization vector to use for mode initialization.
     * @param num       the offset for output (for internal use).
	 *
	 * 
	 * @brief
	 * (de|en)Crypt data in OFB64 mode.
	 *
	 * Any sized pre-aligned input length is valid.
	 * This encrypt and decrypt function are the same.
	 */
	void ofb64_encrypt(byte   input[], int inoffset,
					   int    length,
					   byte   output[], int outoffset,
					   byte   ivec[],
					   int[]  num);
}
