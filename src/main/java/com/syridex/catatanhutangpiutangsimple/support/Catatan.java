package com.syridex.catatanhutangpiutangsimple.support;

import java.io.Serializable;

/**
 * One entry of the notebook: the other person's name, the date, the amount, a note and the photo
 * proof as PNG bytes. It travels between screens as a Serializable intent extra.
 */
public class Catatan implements Serializable {
    private final int id;
    private final String nama, tanggal, value, keterangan;
    private final byte[] image;

    public Catatan(int id, String nama, String tanggal, String value, String keterangan, byte[] image) {
        this.id = id;
        this.nama = nama;
        this.tanggal = tanggal;
        this.value = value;
        this.keterangan = keterangan;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getValue() {
        return value;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public byte[] getImage() {
        return image;
    }
}
