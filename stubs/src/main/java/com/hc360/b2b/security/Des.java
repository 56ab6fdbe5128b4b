/* Stand-in for the maker's b2b library: DES encryption of short strings, written as hex text. */
package com.hc360.b2b.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding, 密钥取系统属性 b2b.des.key 的前8个字节(不足补0), 没有时用默认值。
 */
public class Des {
	private static final String DEFAULT_KEY = "imgupkey";

	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public Des() throws Exception {
		byte[] key = new byte[8];
		byte[] setting = System.getProperty("b2b.des.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(setting, 0, key, 0, Math.min(setting.length, key.length));
		SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, secret);
	}

	/** 加密, 结果为十六进制串 */
	public String encrypt(String str) throws Exception {
		return byteArr2HexStr(encryptCipher.doFinal(str.getBytes(StandardCharsets.UTF_8)));
	}

	/** 解密十六进制串 */
	public String decrypt(String hex) throws Exception {
		return new String(decryptCipher.doFinal(hexStr2ByteArr(hex)), StandardCharsets.UTF_8);
	}

	/** 每个字节两位小写十六进制 */
	public static String byteArr2HexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** byteArr2HexStr 的逆运算 */
	public static byte[] hexStr2ByteArr(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
