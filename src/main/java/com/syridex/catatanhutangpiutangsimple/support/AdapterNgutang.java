/*
 * An AdapterCatatan bound to ContentNgutang entries, adding nothing beyond a public constructor
 * that takes an ArrayList.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

import java.util.ArrayList;

/**
 * History's list of open debts.
 */
public class AdapterNgutang extends AdapterCatatan<ContentNgutang> {
    public AdapterNgutang(Context context, ArrayList<ContentNgutang> list) {
        super(context, list);
    }
}
