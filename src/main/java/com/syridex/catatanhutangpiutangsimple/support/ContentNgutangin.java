package com.syridex.catatanhutangpiutangsimple.support;

/**
 * A loan: money the user lent to nama.
 */
public class ContentNgutangin extends Catatan {
    public ContentNgutangin(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        super(id, nama, tanggal, value, keterangan, image);
    }
}
