/*
 * Implements SharedPreferences over a private preferences file whose keys and values are expected
 * in AES-encrypted form. On first construction a random AES key is generated and saved, encoded
 * with Base64Codec, under an entry name derived from the package name and a device identifier, so
 * later launches on the same device find the same key. Every read encrypts the requested key to
 * locate the stored entry and decrypts what it finds, and typed getters parse the decrypted
 * string, so values are kept as text. The underlying file and the key bytes are static and shared
 * by all instances.
 */
package com.ralrolor.mobihelp.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple wrapper to SharedPreferences that encrypts all keys and values on storage with a
 * generated secret key.
 */
public class EncryptedPreferences implements SharedPreferences {

    /**
     * Gates the error and warning logs in the constructor, encrypt and decrypt; while it is false,
     * failures there are silent.
     */
    private static boolean debugLogging = false;
    /**
     * Raw AES key bytes used by encrypt and decrypt; shared by every instance and replaced by each
     * constructor call.
     */
    private static byte[] secretKey;

    /**
     * Backing store holding the encrypted entries; only the first constructor call opens it, so
     * later instances reuse it whatever name they pass.
     */
    static SharedPreferences delegate;

    /**
     * The secret key is stored in the delegate in plain encoded form under the derived name.
     * commit is synchronous, so the key is on disk before any value encrypted with it is written.
     * Any failure, such as a missing "BC" provider, is rethrown as IllegalStateException.
     */
    public EncryptedPreferences(Context context, String name) {
        if (delegate == null) {
            delegate = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        try {
            String secretKeyAlias = deriveStorageKeyName(context);
            String skEncoded = delegate.getString(secretKeyAlias, null);
            if (skEncoded == null) {
                skEncoded = generateSecretKeyString();
                delegate.edit().putString(secretKeyAlias, skEncoded).commit();
            }
            secretKey = decodeBytes(skEncoded);
        } catch (Exception e) {
            if (debugLogging) {
                Log.e("MOBIHELP", "Error init:" + e.getMessage());
            }
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the entry name for the secret key: a PBE key derived with the package name as
     * password and the device serial as salt, 2000 iterations and 256 bits, then encoded to text.
     * The fallback algorithm gives a different name, so a saved key is found again only if the
     * same algorithm is available on the next launch.
     */
    private static String deriveStorageKeyName(Context context)
            throws NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException {
        char[] password = context.getPackageName().toCharArray();
        // getBytes uses the platform default charset.
        byte[] salt = getDeviceSerial(context).getBytes();
        SecretKey secretKeyAlias;
        try {
            secretKeyAlias = deriveKey(password, salt, "PBKDF2WithHmacSHA1", 2000, 256);
        } catch (NoSuchAlgorithmException e) {
            secretKeyAlias = deriveKey(password, salt, "PBEWithMD5AndDES", 2000, 256);
        }

        return encodeToString(secretKeyAlias.getEncoded());
    }

    private static String encodeToString(byte[] bytes) {
        // decodeBytes uses the same flag value, so the two must be changed together.
        return Base64Codec.encodeToString(bytes, 3);
    }

    private static SecretKey deriveKey(char[] password, byte[] salt, String algorithm,
            int iterations, int desiredBitLength)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        // Zero iterations is replaced by 1000; callers here always pass 2000.
        if (iterations == 0) {
            iterations = 1000;
        }
        // The factory is requested from the "BC" provider only; NoSuchProviderException propagates
        // if that provider is absent.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm, "BC");

        KeySpec keySpec = new PBEKeySpec(password, salt, iterations, desiredBitLength);

        return keyFactory.generateSecret(keySpec);
    }

    /**
     * Reads Build.SERIAL by reflection; when it is empty or the lookup throws, ANDROID_ID is used
     * instead. This value becomes the salt, so if it changes, the previously saved secret key can
     * no longer be found.
     */
    private static String getDeviceSerial(Context context) {
        String serial;
        try {
            serial = (String) Build.class.getField("SERIAL").get(null);
            if (TextUtils.isEmpty(serial)) {
                serial = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ignored) {
            serial = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return serial;
    }

    private static byte[] decodeBytes(String val) {
        return Base64Codec.decode(val, 3);
    }

    /**
     * Asks for a 256-bit AES key and steps down to 192 and then 128 bits when init rejects the
     * size; the constructor stores the encoded result.
     */
    private static String generateSecretKeyString() throws NoSuchAlgorithmException {
        final SecureRandom srand = new SecureRandom();
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        try {
            keygen.init(256, srand);
        } catch (Exception e) {
            try {
                keygen.init(192, srand);
            } catch (Exception e1) {
                keygen.init(128, srand);
            }
        }
        SecretKey key = keygen.generateKey();
        return encodeToString(key.getEncoded());
    }


    /**
     * Null or empty input is returned unchanged; otherwise the UTF-8 bytes are encrypted with the
     * shared key and encoded to text, and any failure returns null. contains and the getters find
     * stored entries only because encrypting a key name gives the same text each time.
     */
    static String encrypt(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES", "BC");
            Key secretKeySpec = new SecretKeySpec(secretKey, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return encodeToString(cipher.doFinal(input.getBytes("UTF-8")));
        } catch (Exception ex) {
            if (debugLogging) {
                Log.w("MOBIHELP", "encrypt", ex);
            }
            input = null;
        }
        return input;
    }

    /**
     * Reverses encrypt: null or empty input passes through, and any failure, such as text not
     * produced with the current key, returns null instead of throwing.
     */
    private static String decrypt(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES", "BC");
            Key secretKeySpec = new SecretKeySpec(secretKey, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(decodeBytes(input)), "UTF-8");
        } catch (Exception ex) {
            if (debugLogging) {
                Log.w("MOBIHELP", "decrypt", ex);
            }
            input = null;
        }
        return input;
    }

    /**
     * Returns the module's PrefsEditor; edit returns the same kind of editor.
     */
    public PrefsEditor newEditor() {
        return new PrefsEditor();
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(encrypt(key));
    }

    @Override
    public Editor edit() {
        return newEditor();
    }

    @Override
    public Map getAll() {
        // Decrypts every key and value. Values go through toString first, so all come back as
        // strings whatever type the file holds. Entries that throw are dropped, and a key or value
        // that fails to decrypt comes back as null.
        Map<String, ?> encryptedMap = delegate.getAll();
        Map decryptedMap = new HashMap(encryptedMap.size());
        for (Map.Entry<String, ?> entry : encryptedMap.entrySet()) {
            try {
                String key = entry.getKey();
                Object value = entry.getValue();
                String dKey = decrypt(key);
                // all value will be returned as string
                String dValue = decrypt(value.toString());
                decryptedMap.put(dKey, dValue);
            } catch (Exception e) {
                // skip entries that cannot be read
            }
        }
        return decryptedMap;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = delegate.getString(encrypt(key), null);
        try {
            if (value != null) {
                // Boolean.parseBoolean never throws, so unreadable text reads as false.
                return Boolean.parseBoolean(decrypt(value));
            }
        } catch (NumberFormatException e) {
            throw new ClassCastException(e.getMessage());
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        String value = delegate.getString(encrypt(key), null);
        try {
            if (value != null) {
                return Float.parseFloat(decrypt(value));
            }
        } catch (NumberFormatException e) {
            throw new ClassCastException(e.getMessage());
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Stored "12" returns 12. Text that does not parse, e.g. "12a", or that fails to decrypt
        // raises ClassCastException, the SharedPreferences behaviour for a value of the wrong
        // type.
        String value = delegate.getString(encrypt(key), null);
        try {
            if (value != null) {
                return Integer.parseInt(decrypt(value));
            }
        } catch (NumberFormatException e) {
            throw new ClassCastException(e.getMessage());
        }
        return defaultValue;

    }

    @Override
    public long getLong(String key, long defaultValue) {
        String value = delegate.getString(encrypt(key), null);
        try {
            if (value != null) {
                return Long.parseLong(decrypt(value));
            }
        } catch (NumberFormatException e) {
            throw new ClassCastException(e.getMessage());
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // A missing key gives defaultValue; a present value that fails to decrypt gives null.
        String v = delegate.getString(EncryptedPreferences.encrypt(key), null);
        return v != null ? decrypt(v) : defaultValue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Set getStringSet(String key, Set defaultValue) {
        // Each member is decrypted separately; a missing set returns defaultValue as passed.
        Set encryptedSet = delegate.getStringSet(encrypt(key), null);
        if (encryptedSet != null) {
            Set set = new HashSet(encryptedSet.size());
            for (Object anEncryptedSet : encryptedSet) {
                String value = (String) anEncryptedSet;
                set.add(decrypt(value));
            }
            return set;
        }
        return defaultValue;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Listeners attach to the underlying store directly, so the key they receive is the
        // encrypted name, not the plain one.
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
