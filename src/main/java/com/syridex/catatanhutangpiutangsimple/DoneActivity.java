/*
 * Shows two lists of settled records, one read from DBLunasNgutang and one from DBLunasNgutangin,
 * and lets the user switch between them, open a record for sharing or delete it. onCreate does all
 * the work: it decides on the banner ad from two flags in shared preferences, loads both lists
 * once from their databases, hands each list to its adapter and wires the listeners. The lists are
 * never refreshed in place; after a delete the activity finishes and restarts itself with its own
 * intent so that onCreate reads the databases again. Back presses and the header icon both lead to
 * MainActivity.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.syridex.catatanhutangpiutangsimple.support.AdapterLunasNgutang;
import com.syridex.catatanhutangpiutangsimple.support.AdapterLunasNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutang;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutangin;

import java.util.ArrayList;

public class DoneActivity extends AppCompatActivity {

    public static final String tag = "pranav";
    Button btn_ngutang, btn_ngutangin;
    ImageView img_icon;
    private ListView lv_ngutang, lv_ngutangin;
    /**
     * Snapshot of the DBLunasNgutang rows taken in onCreate; the long-press handler indexes it by
     * list position, so it must stay in the same order as the rows the adapter shows.
     */
    private ArrayList<ContentNgutang> contentNgutangs;
    /**
     * Same role as contentNgutangs, for DBLunasNgutangin and lv_ngutangin.
     */
    private ArrayList<ContentNgutangin> contentNgutangins;
    private AdapterLunasNgutangin adapterNgutangin;
    private AdapterLunasNgutang adapterNgutang;
    DBLunasNgutangin dbNgutangin;
    DBLunasNgutang dbNgutang;

    private static long back_pressed;

    //Materi AdMob
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        mAdView = findViewById(R.id.adView);

        SharedPreferences spref = getSharedPreferences(getString(R.string.SharedPref_Name), 0);
        // A flag counts as set only when it equals 1, and a missing key reads as 0. With neither
        // key stored, both values are 0 and the ad branch runs.
        int PrimeUser = spref.getInt(getResources().getStringArray(R.array.ProductID)[1], 0);
        int PrimeUser2 = spref.getInt(getResources().getStringArray(R.array.ProductID)[0], 0);
        if (PrimeUser == 1 || PrimeUser2 == 1) {
            mAdView.setVisibility(View.GONE);
            Toast.makeText(this, "You are prime user for this product ", Toast.LENGTH_SHORT).show();
        } else {
            // The completion callback is empty and the banner request below does not wait for it;
            // the request is built and loaded right after initialize is called.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // Neither list's visibility is set in onCreate, so which one shows first comes from the
        // layout until a button is tapped.
        lv_ngutangin = findViewById(R.id.lv_ngutangin);
        lv_ngutang = findViewById(R.id.lv_ngutang);
        btn_ngutang = findViewById(R.id.btn_ngutang);
        btn_ngutangin = findViewById(R.id.btn_ngutangin);
        img_icon = findViewById(R.id.img_icon);

        dbNgutangin = new DBLunasNgutangin(this);
        dbNgutang = new DBLunasNgutang(this);
        // Both lists are read once here; nothing below reloads them except the restart after a
        // delete.
        contentNgutangs = dbNgutang.getAllUsers();
        contentNgutangins = dbNgutangin.getAllUsers();

        adapterNgutang = new AdapterLunasNgutang(this, contentNgutangs);
        adapterNgutangin = new AdapterLunasNgutangin(this, contentNgutangins);

        lv_ngutangin.setAdapter(adapterNgutangin);
        lv_ngutang.setAdapter(adapterNgutang);

        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        // The two button handlers mirror each other: the tapped button takes color4 with white
        // text, the other takes color3 with color4 text, and only the matching list stays visible.
        btn_ngutangin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_ngutangin.setBackgroundTintList(ContextCompat.getColorStateList(DoneActivity.this, R.color.color4));
                btn_ngutangin.setTextColor(ContextCompat.getColorStateList(DoneActivity.this, R.color.white));

                btn_ngutang.setBackgroundTintList(ContextCompat.getColorStateList(DoneActivity.this, R.color.color3));
                btn_ngutang.setTextColor(ContextCompat.getColorStateList(DoneActivity.this, R.color.color4));

                lv_ngutangin.setVisibility(View.VISIBLE);
                lv_ngutang.setVisibility(View.GONE);
            }
        });
        btn_ngutang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_ngutang.setBackgroundTintList(ContextCompat.getColorStateList(DoneActivity.this, R.color.color4));
                btn_ngutang.setTextColor(ContextCompat.getColorStateList(DoneActivity.this, R.color.white));

                btn_ngutangin.setBackgroundTintList(ContextCompat.getColorStateList(DoneActivity.this, R.color.color3));
                btn_ngutangin.setTextColor(ContextCompat.getColorStateList(DoneActivity.this, R.color.color4));
                lv_ngutangin.setVisibility(View.GONE);
                lv_ngutang.setVisibility(View.VISIBLE);
            }
        });

        // Returning true from a long click consumes the event, so the plain item click below does
        // not also fire and open the share screen.
        lv_ngutang.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DoneActivity.this);
                alert.setTitle(R.string.hapus_data_ini)
                        .setMessage(R.string.yakin_menghapus)
                        .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                parent.getItemAtPosition(position);
                                // Deletes by the stored id of the row at this position in
                                // contentNgutangs, not by the adapter's id argument.
                                dbNgutang.deleteUser(contentNgutangs.get(position).getId());
                                Toast.makeText(DoneActivity.this, R.string.dat_dihapus, Toast.LENGTH_SHORT).show();
                                // The in-memory list and adapter still hold the deleted row, so
                                // the activity is finished and started again with the same intent;
                                // overridePendingTransition(0, 0) around both steps removes the
                                // transition animations so the reload looks like an in-place
                                // refresh.
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            }
                        })
                        .setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                alert.show();
                return true;
            }
        });
        // Same confirm, delete and restart flow as lv_ngutang, acting on dbNgutangin and
        // contentNgutangins.
        lv_ngutangin.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DoneActivity.this);
                alert.setTitle(R.string.hapus_data_ini)
                        .setMessage(R.string.yakin_menghapus)
                        .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                parent.getItemAtPosition(position);
                                dbNgutangin.deleteUser(contentNgutangins.get(position).getId());
                                Toast.makeText(DoneActivity.this, R.string.dat_dihapus, Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            }
                        })
                        .setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                alert.show();
                return true;
            }
        });

        lv_ngutang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DoneActivity.this, ShareLunasActivity.class);

                // The item comes from the adapter and is cast to ContentNgutang, then sent as an
                // extra under the key "ngutang"; ShareLunasActivity must read that same key.
                ContentNgutang user = (ContentNgutang) parent.getAdapter().getItem(position);
                intent.putExtra("ngutang", user);

                startActivity(intent);
            }
        });

        lv_ngutangin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the handler above for the other list, sending a ContentNgutangin under
                // the key "ngutangin" to ShareLunasinActivity.
                Intent intent = new Intent(DoneActivity.this, ShareLunasinActivity.class);
                ContentNgutangin user = (ContentNgutangin) parent.getAdapter().getItem(position);
                intent.putExtra("ngutangin", user);
                startActivity(intent);
            }
        });

    }

    /**
     * Replaces the default back action without calling super, so this activity is not finished;
     * MainActivity is started on top of it instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

}
