/*
 * Binds the lunas_ngutangin table, kept in lunas_ngutangin.db, and rebuilds its rows as
 * ContentNgutangin.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

/**
 * Settled loans.
 */
public class DBLunasNgutangin extends DBCatatan<ContentNgutangin> {
    public DBLunasNgutangin(Context context) {
        super(context, "lunas_ngutangin");
    }

    @Override
    ContentNgutangin create(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        return new ContentNgutangin(id, nama, tanggal, value, keterangan, image);
    }
}
