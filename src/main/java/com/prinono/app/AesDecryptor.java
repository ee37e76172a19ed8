/*
 * Decrypts an AES-encrypted input stream into a file. The key is the password's bytes, zero-padded
 * to a multiple of the cipher block size. decryptToFile builds the key through padToBlockSize and
 * streams the input through a CipherOutputStream into the output path. Its finally block closes
 * the file stream and the input stream whether or not the copy succeeds.
 */
package com.prinono.app;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
	/**
	 * 给原文补位,使之长度与blockSize的倍数相等
	 */
	private byte[] padToBlockSize(String originalText, int blockSize) {
		// Uses the default charset. The key grows to the next multiple of the block size by
		// appending zero bytes: with 16-byte blocks a 5-byte password gives a 16-byte key, a
		// 20-byte one gives 32, and an exact multiple stays as is.
		byte[] sourceBytes = originalText.getBytes();
		int lbs = sourceBytes.length;
		int padBlockCount = lbs % blockSize != 0 ? blockSize - lbs % blockSize : 0;
		byte[] returnByte = new byte[lbs + padBlockCount];
		System.arraycopy(sourceBytes, 0, returnByte, 0, sourceBytes.length);
		return returnByte;
	}

	/**
	 * Throws when decryption or I/O fails, so the caller can drop the output file.
	 */
	public void decryptToFile(InputStream is, String outputPath, String password) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			int blockSize = cipher.getBlockSize();
			byte[] keyBytes = padToBlockSize(password, blockSize);

			SecretKey key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			OutputStream outputStream = new FileOutputStream(outputPath);
			try {
				CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) >= 0) {
					cipherOutputStream.write(buffer, 0, len);
				}
				// Closing the cipher stream runs the final block, so it must happen before the
				// file stream is closed.
				cipherOutputStream.close();
			} finally {
				outputStream.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
