/*
 * An AdapterCatatan bound to ContentNgutangin entries, adding nothing beyond a public constructor
 * that takes an ArrayList.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;

import java.util.ArrayList;

/**
 * History's list of open loans.
 */
public class AdapterNgutangin extends AdapterCatatan<ContentNgutangin> {
    public AdapterNgutangin(Context context, ArrayList<ContentNgutangin> list) {
        super(context, list);
    }
}
