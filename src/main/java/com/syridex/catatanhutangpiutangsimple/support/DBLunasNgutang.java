/*
 * Binds the lunas_ngutang table, kept in lunas_ngutang.db, and rebuilds its rows as
 * ContentNgutang.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

/**
 * Settled debts.
 */
public class DBLunasNgutang extends DBCatatan<ContentNgutang> {
    public DBLunasNgutang(Context context) {
        super(context, "lunas_ngutang");
    }

    @Override
    ContentNgutang create(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        return new ContentNgutang(id, nama, tanggal, value, keterangan, image);
    }
}
