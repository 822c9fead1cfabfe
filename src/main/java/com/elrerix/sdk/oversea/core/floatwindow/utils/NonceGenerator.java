package com.elrerix.sdk.oversea.core.floatwindow.utils;

import java.util.Random;

public class NonceGenerator {
	/**
	 * Packs four ints into 16 bytes: seconds since epoch (despite the variable name), the low 32
	 * bits of nanoTime, then two random ints.
	 */
	public static String generateToken() {
		int timeInMillis = (int) (System.currentTimeMillis() / 1000);
		int randomNum5 = (int) System.nanoTime();
		int randomNum6 = new Random().nextInt();
		int randomNum7 = new Random().nextInt();
		byte[] millisBytes = toBytes(timeInMillis);
		byte[] nanoBytes = toBytes(randomNum5);
		byte[] rand6Bytes = toBytes(randomNum6);
		byte[] rand7Bytes = toBytes(randomNum7);

		byte[] bytes = new byte[16];
		System.arraycopy(millisBytes, 0, bytes, 0, 4);
		System.arraycopy(nanoBytes, 0, bytes, 4, 4);
		System.arraycopy(rand6Bytes, 0, bytes, 8, 4);
		System.arraycopy(rand7Bytes, 0, bytes, 12, 4);
		return BytesCodec.encode(bytes);
	}

	/**
	 * Big-endian: 0x01020304 gives {1, 2, 3, 4}; the byte cast keeps the low 8 bits even for
	 * negative input.
	 */
	public static byte[] toBytes(int num) {
		return new byte[]{(byte) ((num >> 8 * 3) % 256), (byte) ((num >> 8 * 2) % 256), (byte) ((num >> 8) % 256), (byte) (num % 256)};
	}
}
