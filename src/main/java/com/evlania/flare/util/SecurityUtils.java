/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and turns the ciphertext
 * into uppercase hex and back. Both directions build a fresh Cipher through getCipher, so
 * decryption needs the same key string that encryption used.
 */
package com.evlania.flare.util;

import com.evlania.iop.NotProguard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 安全相关的工具类，提供DES加密和解密(ECB模式，PKCS5填充，密文为大写十六进制字符串)。
 */
@NotProguard
public class SecurityUtils {

	private static final String DES = "DES/ECB/PKCS5Padding";

	/**
	 * DES加密
	 * @param data 明文
	 * @param key 密钥，取前8个字节
	 * @return 大写十六进制表示的密文
	 */
	public static String encryptByDES(String data, String key) throws Exception {
		// PKCS5 padding rounds the output up to whole 8-byte blocks. For example, 5 bytes of UTF-8
		// text yield 8 bytes, which print as 16 hex characters.
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			hex.append(String.format("%02X", bytes[i]));
		}
		return hex.toString();
	}

	/**
	 * DES解密，不是本类生成的密文时抛出异常
	 * @param hex 十六进制表示的密文
	 * @param key 密钥，取前8个字节
	 * @return 明文
	 */
	public static String decryptByDES(String hex, String key) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Not a hex string: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of hex digits becomes one byte. For example, "FF" parses to 255, which the
			// cast turns into the byte -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "UTF-8");
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		// DESKeySpec takes the first 8 bytes of the key's UTF-8 encoding and throws
		// InvalidKeyException when fewer than 8 are present.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(mode, secretKey);
		return cipher;
	}
}
