/*
 * Writes preferences through the delegate editor of EncryptedPreferences, encrypting every key and
 * value before storing it. Typed values are turned into text and go through putString, so the
 * delegate holds only encrypted strings and sets of encrypted strings. Changes collect in the
 * delegate editor and reach storage only on commit or apply.
 */
package com.ralrolor.mobihelp.core;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Editor of EncryptedPreferences: keys and values are encrypted and written to the shared
 * delegate. Numbers and booleans are stored as their text, which the getters parse.
 */
public class PrefsEditor implements SharedPreferences.Editor {

    private final SharedPreferences.Editor editor;

    PrefsEditor() {
        // EncryptedPreferences.delegate must be set before an editor is made, since edit() is
        // called on it here.
        editor = EncryptedPreferences.delegate.edit();
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        editor.putString(EncryptedPreferences.encrypt(key), EncryptedPreferences.encrypt(value));
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // Each member is encrypted on its own, and the set's key is encrypted like any other key.
        Set<String> encrypted = new HashSet<String>();
        for (String value : values) {
            encrypted.add(EncryptedPreferences.encrypt(value));
        }
        editor.putStringSet(EncryptedPreferences.encrypt(key), encrypted);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        // For example, putInt("count", 5) stores the encrypted "5" under the encrypted "count".
        return putString(key, Integer.toString(value));
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return putString(key, Long.toString(value));
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return putString(key, Float.toString(value));
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return putString(key, Boolean.toString(value));
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        // The key is encrypted the same way as on writing, so it matches the stored entry only if
        // encrypt gives the same text for the same key.
        editor.remove(EncryptedPreferences.encrypt(key));
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        // Passed straight through, so it drops every entry of the delegate, not only those written
        // by this editor.
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}
