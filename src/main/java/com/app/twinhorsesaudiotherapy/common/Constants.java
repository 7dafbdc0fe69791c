/*
 * Static values shared across the app: a splash delay, fixed language and device-type strings, and
 * store billing identifiers. The currency symbol fields are mutable and are overwritten by Utils
 * at runtime. getMD5 returns the lowercase hex digest of a string.
 */
package com.app.twinhorsesaudiotherapy.common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Constants {

    public static final int SPLASH_TIME_OUT = 2000;
    public static final String en = "en";
    public static final String device_type = "android";

    // Set by Utils from the phone's currency.
    public static String CurrencySymbol = "$";
    /**
     * Kept as a second field so amounts can be prefixed with the symbol and a space; it must be
     * updated together with CurrencySymbol.
     */
    public static String CurrencySymbol_Space = "$ ";

    // The store's billing licence key and merchant id; placeholders, no real key.
    public static final String subscriptionLicenceKey = "YOUR_LICENCE_KEY";
    public static final String SubscriptionMerchantId = "YOUR_MERCHANT_ID";

    /**
     * The hex MD5 of a value, as the server stores passwords.
     */
    public static String getMD5(String value) {
        try {
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes());
            // Signum 1 makes the digest read as positive, and %032x pads leading zeros, so the
            // result is always 32 hex characters: a digest starting with byte 0x0a gives "0a…",
            // not "a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
