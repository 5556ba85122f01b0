/*
 * An AdapterCatatan bound to ContentNgutang entries, adding nothing beyond a public constructor
 * that takes an ArrayList.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

import java.util.ArrayList;

/**
 * Done's list of settled debts.
 */
public class AdapterLunasNgutang extends AdapterCatatan<ContentNgutang> {
    public AdapterLunasNgutang(Context context, ArrayList<ContentNgutang> list) {
        super(context, list);
    }
}
