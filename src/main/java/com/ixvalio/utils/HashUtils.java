/*
 * String helpers: human-readable file sizes, SHA-256 hex digests of streams and strings, and
 * escaping of spaces and colons for URLs and path segments. hashString and hashKey both send their
 * bytes through sha256Hex, so they share its empty-string result when hashing fails.
 */
package com.ixvalio.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class HashUtils {

	private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static CharSequence formatFileSize(long size) {
		String hrSize = null;

		DecimalFormat dec = new DecimalFormat("#,##0.#");

		String[] units = { "B", "KB", "MB", "GB", "TB" };

		if (size <= 0)
		{
			hrSize = "" + 0;
		} else {
			// Picks the power of 1024 by logarithm: 1536 gives 1 and is formatted as "1.5 KB";
			// values under 1024 stay in bytes.
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
			hrSize = dec.format(size / Math.pow(1024, digitGroups)) + " "
					+ units[digitGroups];
		}

		return hrSize;
	}

	public static String sha256Hex(InputStream contents) {
		String strResult = "";
		try {
			byte[] buffer = new byte[4096];
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			int nRead = 0;
			// Reads the stream to its end in 4096-byte chunks; each digest byte then becomes two
			// lowercase hex characters, 64 in all.
			while ((nRead = contents.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, nRead);
			}
			byte[] digest = messageDigest.digest();

			StringBuilder sb = new StringBuilder(32);

			for (byte b : digest) {
				sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(
						HEX_DIGITS[b & 0x0f]);
			}

			strResult = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	public static String encodeUrlSpaces(String str) {
		return str.replaceAll(" ", "%20");
	}

	public static String buildPath(String part1, String part2) {
		// E.g. "a b" and "c:d" give "a%20b/c_d" where the separator is "/".
		return sanitizePathSegment(part1) + File.separator + sanitizePathSegment(part2);
	}

	/**
	 * Ensures a path segment doesn't contain problematic characters.
	 * @param segment The path segment to normalize
	 * @return The segment with colons replaced by underscores and spaces
	 * encoded as %20.
	 */
	public static String sanitizePathSegment(String segment) {
		return segment.replaceAll(":", "_").replaceAll(" ", "%20");
	}
	
	/**
	 * The hashed input is the access key, then the packaging id, then ".com.ixvalio", with no
	 * separator.
	 */
	public static String hashKey(String accessKey, String packagingId) {
		String data = new StringBuilder().append(accessKey)
				.append(packagingId).append(".com.ixvalio").toString();
		return hashString(data);
	}

	public static String hashString(String content) {
		String hashstr;
		// Uses the platform default charset to turn the text into bytes.
		InputStream ins = new ByteArrayInputStream(content.getBytes());
		hashstr = HashUtils.sha256Hex(ins);
		return hashstr;
	}
}
