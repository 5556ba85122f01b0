/*
 * Keeps entries in one table, each table in its own database file named after it. Subclasses pass
 * the table name and supply create, which turns a row into their entry type. Each add, update and
 * delete opens the writable database and works on a single row chosen by id. getAllUsers reads
 * every row ordered by id and builds each entry through create.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * One table of entries in its own SQLite database on the device, all five fields kept, the photo
 * as a BLOB. Rows come back in the order they were saved.
 */
public abstract class DBCatatan<T extends Catatan> extends SQLiteOpenHelper {
    /**
     * The table name goes straight into the SQL text, so it must be a plain identifier, as the
     * subclasses' fixed names are.
     */
    private final String table;

    DBCatatan(Context context, String table) {
        // The file is table + ".db" at schema version 1, so each subclass gets a separate
        // database.
        super(context, table + ".db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file is first created. AUTOINCREMENT makes SQLite hand
        // out ids that keep rising and are not reused after a delete.
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, nama TEXT, "
                + "tanggal TEXT, value TEXT, keterangan TEXT, image BLOB)");
    }

    /**
     * A version change runs nothing here, so the table keeps the layout that onCreate gave it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes the entry of this table's kind from one row. */
    abstract T create(int id, String nama, String tanggal, String value, String keterangan, byte[] image);

    public void addUser(String nama, String tanggal, String value, String keterangan, byte[] image) {
        // The new row id that insert returns is not passed back. Callers that need it read the
        // rows again and take the last one, as the tests' debt and loan helpers do.
        getWritableDatabase().insert(table, null, values(nama, tanggal, value, keterangan, image));
    }

    public void updateUser(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        // All five fields of the matching row are overwritten. An id with no row changes nothing
        // and raises no error.
        getWritableDatabase().update(table, values(nama, tanggal, value, keterangan, image),
                "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteUser(int id) {
        // An id with no row deletes nothing and raises no error.
        getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<T> getAllUsers() {
        ArrayList<T> users = new ArrayList<>();
        // try-with-resources closes the cursor even if create throws. Ordering by id puts the most
        // recently added row last.
        try (Cursor cursor = getReadableDatabase().query(table,
                new String[]{"id", "nama", "tanggal", "value", "keterangan", "image"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // The column indexes 0 to 5 follow the order of the projection array above.
                users.add(create(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getBlob(5)));
            }
        }
        return users;
    }

    private static ContentValues values(String nama, String tanggal, String value, String keterangan, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("nama", nama);
        values.put("tanggal", tanggal);
        values.put("value", value);
        values.put("keterangan", keterangan);
        values.put("image", image);
        return values;
    }
}
