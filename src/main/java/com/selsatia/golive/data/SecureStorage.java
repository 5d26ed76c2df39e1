/*
 * SecureStorage keeps session values in a private SharedPreferences file: a BAS token serialized
 * to JSON with Gson, and an init-device flag that defaults to true, while clearUserData also drops
 * an account-id key. CryptProvider derives an AES key from the device: buildKey MD5-hashes a
 * device identifier plus digits taken from build-field lengths, generateKey turns that text into
 * 32 bytes with SHA-256, and encode/decode run AES/CBC with the IV stored in front of the
 * ciphertext, wrapped in Base64. HashProvider supplies the MD5-to-hex helper that buildKey depends
 * on.
 */
package com.selsatia.golive.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.player.AndroidDeviceIdentifier;
import com.selsatia.golive.utils.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores user session data (BAS token, init device flag) in private preferences.<br/>
 * Also provides helpers for on-device encryption and hashing of small pieces of text.
 */
public class SecureStorage {

    private static final String SECURE_PREFERENCES_FILE_NAME = "settings";
    private static final String TAG = SecureStorage.class.getName();

    /**
     * Preference keys; the account-id key is only ever removed in the shown code, never written.
     */
    private static final String PREF_BAS_TOKEN = "bas_token";
    private static final String PREF_ACCOUNT_ID = "account_id";
    private static final String PREF_INIT_DEVICE = "init_device";

    private final Gson gson;
    private final SharedPreferences preferences;

    private static volatile SecureStorage instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is built; the first context
     * passed is the one kept, and later arguments are ignored. The lock object is the Cache class,
     * shared with Cache.getInstance.
     */
    public static SecureStorage getInstance(final Context context) {
        if (instance == null) {
            synchronized (Cache.class) {
                if (instance == null) {
                    instance = new SecureStorage(context);
                }
            }
        }
        return instance;
    }

    private SecureStorage(final Context context) {
        preferences = context.getSharedPreferences(SECURE_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    //----------------------Public section----------------------//

    /**
     * Save BAS token as JSON.
     *
     * @param newBasToken BAS token need to save
     */
    public void save(final BasToken newBasToken) {
        // A null token is ignored and any stored token is kept; commit() writes synchronously and
        // its result is not checked.
        if (newBasToken != null) {
            preferences.edit()
                    .putString(PREF_BAS_TOKEN, gson.toJson(newBasToken))
                    .commit();
        }
    }

    /**
     * Update BAS token if it was saved or nothing otherwise.
     *
     * @param newBasToken BAS token need to save, if it was exist
     */
    public void updateIfExist(final BasToken newBasToken) {
        // Overwrites only when a token is already stored, so after clearUserData this call cannot
        // bring a token back.
        if (newBasToken != null && preferences.contains(PREF_BAS_TOKEN)) {
            preferences.edit()
                    .putString(PREF_BAS_TOKEN, gson.toJson(newBasToken))
                    .commit();
        }
    }

    public BasToken loadBasToken() {
        // A missing key and malformed JSON both end in a null return; the parse failure is only
        // logged.
        final String savedToken = preferences.getString(PREF_BAS_TOKEN, null);
        if (savedToken != null) {
            try {
                return gson.fromJson(savedToken, BasToken.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "loadBasToken() failed; e = ", e);
            }
        }
        return null;
    }

    /**
     * Set whether the init device call must be performed.
     *
     * @param need - true - need to perform init call, false - otherwise.
     */
    public void setInitDevice(final boolean need) {
        // apply() writes asynchronously, unlike the commit() used for the token.
        preferences.edit()
                .putBoolean(PREF_INIT_DEVICE, need)
                .apply();
    }

    public boolean isInitDevice() {
        // Defaults to true, so a fresh install or a cleared store asks for the init call.
        return preferences.getBoolean(PREF_INIT_DEVICE, true);
    }

    public void clearUserData() {
        // Removes the three session keys in one synchronous commit; other keys in the file stay.
        preferences.edit()
                .remove(PREF_BAS_TOKEN)
                .remove(PREF_ACCOUNT_ID)
                .remove(PREF_INIT_DEVICE)
                .commit();
    }

    //----------------------Helpers----------------------//

    /**
     * CryptProvider can be used to simply encrypt and decrypt input text with a device-derived key.
     */
    public static class CryptProvider {

        private static final String TAG = CryptProvider.class.getName();

        private static final int OUTPUT_KEY_LENGTH = 256;
        private static final String TEXT_ENCODING = "UTF-8";
        private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

        /**
         * Null when SHA-256 is unavailable; encode and decode then return their input unchanged.
         */
        private byte[] key;

        //----------------------Public section----------------------//

        public CryptProvider(final Context context) {
            try {
                final SecretKey secretKey = generateKey(buildKey(context));
                key = secretKey.getEncoded();
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "CryptProvider() failed; e = ", e);
                key = null;
            }
        }

        public static String buildKey(final Context context) {
            final String deviceId = AndroidDeviceIdentifier.getUniqueDeviceIdentifier(context);
            // Builds the literal 35 followed by 13 single digits, each the last digit of a build
            // field's length, e.g. a MODEL of "Pixel 7" (7 chars) adds '7' and a BRAND of length
            // 12 adds '2', for 15 characters in all.
            final String firmwareBits = new StringBuilder()
                    .append(35)
                    .append(Build.BOARD.length() % 10)
                    .append(Build.BRAND.length() % 10)
                    .append(Build.CPU_ABI.length() % 10)
                    .append(Build.DEVICE.length() % 10)
                    .append(Build.DISPLAY.length() % 10)
                    .append(Build.HOST.length() % 10)
                    .append(Build.ID.length() % 10)
                    .append(Build.MANUFACTURER.length() % 10)
                    .append(Build.MODEL.length() % 10)
                    .append(Build.PRODUCT.length() % 10)
                    .append(Build.TAGS.length() % 10)
                    .append(Build.TYPE.length() % 10)
                    .append(Build.USER.length() % 10)
                    .toString();
            return HashProvider.md5(deviceId + firmwareBits);
        }

        /**
         * Produces a 256-bit (32-byte) AES key as the SHA-256 hash of the given text.
         */
        private SecretKey generateKey(final String textForHash) throws NoSuchAlgorithmException {
            // getBytes() uses the platform default charset; the 32-byte digest becomes the AES-256
            // key bytes.
            final byte[] hash = MessageDigest.getInstance("SHA-256").digest(textForHash.getBytes());
            return new SecretKeySpec(hash, "AES");
        }

        public final String encode(final String input) {
            try {
                // A null input or null key skips encryption and returns the input as given.
                if (input != null && key != null) {
                    byte[] data;
                    try {
                        // UTF-8 is always available on Android, so the default-charset fallback is
                        // a formality.
                        data = input.getBytes(TEXT_ENCODING);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "encode() failed; e = ", e);
                        data = input.getBytes();
                    }
                    // Output is Base64, without padding or line breaks, of IV followed by
                    // ciphertext; e.g. a 5-byte input gives 16 IV bytes plus one 16-byte padded
                    // block, 32 bytes, which is 43 Base64 characters.
                    return Base64.encodeToString(encrypt(key, data), Base64.NO_PADDING | Base64.NO_WRAP);
                }
            } catch (GeneralSecurityException e) {
                // Any crypto failure is logged and the plain input is returned.
                Log.e(TAG, "encode() failed; e = ", e);
            }
            return input;
        }

        public final String decode(final String input) {
            try {
                if (input != null && key != null) {
                    // Flags must match the ones encode used so the unpadded single-line text
                    // decodes back to IV plus ciphertext.
                    final byte[] decodedByte = Base64.decode(input, Base64.NO_PADDING | Base64.NO_WRAP);
                    final byte[] data = decrypt(key, decodedByte);
                    try {
                        return new String(data, TEXT_ENCODING);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "decode() failed; e = ", e);
                        return new String(data);
                    }
                }
            } catch (GeneralSecurityException e) {
                // A wrong key or corrupted data surfaces here (e.g. as a padding failure) and the
                // input string is returned as is.
                Log.e(TAG, "decode() failed; e = ", e);
            }
            return input;
        }

        //----------------------Private section----------------------//

        private Cipher initCipher(final byte[] key, final int mode) throws GeneralSecurityException {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ALGORITHM);
            // No IV is passed, so in encrypt mode the cipher generates one, which encrypt then
            // reads back.
            cipher.init(mode, secretKeySpec);
            return cipher;
        }

        private byte[] encrypt(final byte[] key, final byte[] input) throws GeneralSecurityException {
            final Cipher cipher = initCipher(key, Cipher.ENCRYPT_MODE);
            // The IV must be kept because decrypt cannot recreate it; it is written ahead of the
            // ciphertext.
            final byte[] iv = cipher.getIV();
            final byte[] body = cipher.doFinal(input);
            final byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        }

        private byte[] decrypt(final byte[] key, final byte[] input) throws GeneralSecurityException {
            final Cipher cipher = Cipher.getInstance(ALGORITHM);
            // For AES the block size is 16, which is also the CBC IV length used when encrypting.
            final int ivLength = cipher.getBlockSize();
            // Input too short to hold an IV is rejected with a GeneralSecurityException that
            // decode catches.
            if (input.length < ivLength) {
                throw new GeneralSecurityException("input shorter than the IV");
            }
            // The first ivLength bytes are the IV, and everything after them is ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(input, 0, ivLength));
            return cipher.doFinal(input, ivLength, input.length - ivLength);
        }

    }

    /**
     * Obtains a cryptographic hash value as a hex string for a string.<br/>
     * That means, given a string, it returns a 32-character hex representation of its MD5 hash.<br/>
     * If the hash algorithm is not available then a null value is returned.
     */
    public static final class HashProvider {

        private static final String TAG = HashProvider.class.getName();

        private HashProvider() {
            // Throwing here blocks instantiation even through reflection.
            throw new IllegalAccessError("Utility class");
        }

        public static String md5(final String str) {
            // MessageDigest matches algorithm names case-insensitively, so "md5" resolves to MD5.
            return calculateHash(str, "md5");
        }

        private static String calculateHash(final String str, final String algName) {
            try {
                final MessageDigest digest = MessageDigest.getInstance(algName);
                digest.reset();
                // Hashes the default-charset bytes of the string, so the same text can hash
                // differently under another default charset.
                digest.update(str.getBytes());
                return convertToHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "calculateHash() failed; e = ", e);
            }
            return null;
        }

        private static String convertToHex(final byte[] data) {
            final int digitsAmount = data.length;
            // Two hex characters per byte, so a 16-byte MD5 digest yields 32 characters.
            final StringBuilder buf = new StringBuilder(digitsAmount << 1);
            for (int i = 0; i < digitsAmount; i++) {
                // Masking with 0xF0 before shifting drops sign extension; e.g. byte 0xAF gives
                // high nibble 10 ('a') then low nibble 15 ('f'), both lowercase from forDigit.
                buf.append(Character.forDigit((data[i] & 0xF0) >> 4, 16));
                buf.append(Character.forDigit((data[i] & 0x0F), 16));
            }
            return buf.toString();
        }

    }

}
