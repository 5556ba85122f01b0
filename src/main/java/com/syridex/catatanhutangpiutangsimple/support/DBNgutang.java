/*
 * Binds the ngutang table, kept in ngutang.db, and rebuilds each of its rows as a ContentNgutang.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

/**
 * Open debts: what the user still owes.
 */
public class DBNgutang extends DBCatatan<ContentNgutang> {
    public DBNgutang(Context context) {
        super(context, "ngutang");
    }

    @Override
    ContentNgutang create(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        return new ContentNgutang(id, nama, tanggal, value, keterangan, image);
    }
}
