/*
 * An AdapterCatatan bound to ContentNgutangin entries, adding nothing beyond a public constructor
 * that takes an ArrayList.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

import java.util.ArrayList;

/**
 * Done's list of settled loans.
 */
public class AdapterLunasNgutangin extends AdapterCatatan<ContentNgutangin> {
    public AdapterLunasNgutangin(Context context, ArrayList<ContentNgutangin> list) {
        super(context, list);
    }
}
