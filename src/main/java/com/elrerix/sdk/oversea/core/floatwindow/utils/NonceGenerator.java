/*
 * Builds a 16-byte token from the current time in seconds, the low 32 bits of System.nanoTime and
 * two random ints. Each int is split into four bytes, most significant first, and the whole is
 * returned encoded by BytesCodec.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import java.util.Random;

public class NonceGenerator {
	/**
	 * Packs four ints into 16 bytes: seconds since epoch, the low 32
	 * bits of nanoTime, then two random ints.
	 */
	public static String generateToken() {
		int timeInSeconds = (int) (System.currentTimeMillis() / 1000);
		int nanoTime = (int) System.nanoTime();
		int firstRandom = new Random().nextInt();
		int secondRandom = new Random().nextInt();
		byte[] timeBytes = toBytes(timeInSeconds);
		byte[] nanoBytes = toBytes(nanoTime);
		byte[] firstRandomBytes = toBytes(firstRandom);
		byte[] secondRandomBytes = toBytes(secondRandom);

		byte[] bytes = new byte[16];
		System.arraycopy(timeBytes, 0, bytes, 0, 4);
		System.arraycopy(nanoBytes, 0, bytes, 4, 4);
		System.arraycopy(firstRandomBytes, 0, bytes, 8, 4);
		System.arraycopy(secondRandomBytes, 0, bytes, 12, 4);
		return BytesCodec.encode(bytes);
	}

	public static byte[] toBytes(int num) {
		// Example: 0x01020304 gives {1, 2, 3, 4}; for negative input, % may give a negative
		// remainder, but the byte cast keeps the low eight bits, so -1 gives four 0xFF bytes.
		return new byte[]{(byte) ((num >> 8 * 3) % 256), (byte) ((num >> 8 * 2) % 256), (byte) ((num >> 8) % 256), (byte) (num % 256)};
	}
}
