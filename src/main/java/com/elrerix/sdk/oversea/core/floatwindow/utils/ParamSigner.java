/*
 * Builds the string to be signed from a parameter map. Keys are sorted with KeyComparator, each
 * key is followed directly by its value with no separator, and the salt is appended at the end. An
 * empty map yields "" with no salt.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ParamSigner {
	private static String signSalt = "SIGN_SALT_PLACEHOLDER";

	public String buildSignString(HashMap<String, String> data) {
		StringBuilder buffer = new StringBuilder();
		StringBuilder bf = new StringBuilder();

		StringBuilder bf1 = new StringBuilder();

		int keyCount = data.size();

		String[] keys = new String[keyCount];
		if (data.size() > 0) {
			int p = 0;
			//将key值存到一个字符数组中进行排序
			for (Map.Entry<String, String> entry : data.entrySet()) {
				keys[p++] = entry.getKey();
			}
			for (int k = 0; k < keyCount; k++)
				bf.append(keys[k] + ",");
			// The output depends on this sort, not on the HashMap's iteration order.
			Arrays.sort(keys, new KeyComparator());

			for (int j = 0; j < keyCount; j++)
				bf1.append(keys[j] + ",");

			//取出key，并从HashMap取出对应的value
			for (int m = 0; m < keys.length; m++) {
				String key = keys[m];
				String value = data.get(key);

				// Example: {b=2, a=1} becomes "a1b2" before the salt; a null value appends the
				// text "null".
				buffer.append(key + value);
			}

			return (buffer + signSalt);

		}

		return "";
	}

	/**
	 * Compares keys by their getBytes() bytes, position by position over the shorter length; the
	 * first differing byte decides, compared as signed values.
	 */
	private class KeyComparator implements Comparator<String> {

		public int compare(String s1, String s2) {
			int codeA = 0;
			int codeB = 0;
			// When s1 is longer, i stays below s1.length() - 1, so a shared prefix falls through
			// to 0; e.g. compare("abc", "ab") is 0.
			if (s1.length() > s2.length()) {
				for (int i = 0; i < s2.length(); i++) {
					codeA = s1.getBytes()[i];
					codeB = s2.getBytes()[i];
					if (codeA != codeB) {
						return codeA > codeB ? 1 : -1;
					} else {
						if (i == s1.length() - 1
								&& s1.getBytes()[s2.length() - 1] == s2.getBytes()[s2.length() - 1]) {
							return -1;
						}
						continue;
					}
				}
			} else {
				for (int i = 0; i < s1.length(); i++) {
					codeA = s1.getBytes()[i];
					codeB = s2.getBytes()[i];
					if (codeA != codeB) {
						return codeA > codeB ? 1 : -1;
					} else {
						// When s1 is no longer than s2 and every compared byte matches, the result
						// is -1, even for equal strings; e.g. compare("ab", "abc") is -1.
						if (i == s1.length() - 1
								&& s1.getBytes()[s1.length() - 1] == s2.getBytes()[s1.length() - 1]) {
							return -1;
						}
						continue;
					}
				}
			}
			return 0;
		}
	}
}
