/*
 * Replacement for net.sqlcipher.Cursor (SQLCipher for Android), whose served package is native-only
 * and can't load off a device. It is android.database.Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
