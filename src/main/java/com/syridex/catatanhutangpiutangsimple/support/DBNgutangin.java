/*
 * Binds the ngutangin table, kept in ngutangin.db, and rebuilds each of its rows as a
 * ContentNgutangin.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

/**
 * Open loans: what others still owe the user.
 */
public class DBNgutangin extends DBCatatan<ContentNgutangin> {
    public DBNgutangin(Context context) {
        super(context, "ngutangin");
    }

    @Override
    ContentNgutangin create(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        return new ContentNgutangin(id, nama, tanggal, value, keterangan, image);
    }
}
