package com.calvalin.illico.mobile.cache.images.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p/>
 * Names a cached image by the MD5 of its URI, in hexadecimal, so different URIs practically never
 * share a name.
 */
public class Md5ImageNameGenerator extends ImageNameGenerator {

	@Override
	public String generate(final String uri) {
		try {
			final byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes());
			// Signum 1 keeps the number non-negative, and %032x pads leading zeros so every name
			// has 32 hex characters.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
