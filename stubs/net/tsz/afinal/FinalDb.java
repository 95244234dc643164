/*
 * Replacement for net.tsz.afinal.FinalDb (the afinal framework's ORM), which no registry serves.
 * Only create(Context, String) is called: it opens, or creates, the app's SQLite database of that
 * name.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {

    private final SQLiteDatabase db;

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }
}
