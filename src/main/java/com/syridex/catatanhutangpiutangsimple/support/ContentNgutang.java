package com.syridex.catatanhutangpiutangsimple.support;

/**
 * A debt: money the user borrowed from nama.
 */
public class ContentNgutang extends Catatan {
    public ContentNgutang(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        super(id, nama, tanggal, value, keterangan, image);
    }
}
