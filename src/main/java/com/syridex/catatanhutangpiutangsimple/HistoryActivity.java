/*
 * Lists the rows of DBNgutang and DBNgutangin in two ListViews, with two buttons toggling which
 * list is visible and restyling themselves as selected or not. Each list narrows through its
 * adapter's filter as its own search box changes, and tapping a row opens EditNgutangActivity or
 * EditNgutanginActivity with that row's object in the "user" extra. The lists are read once in
 * onCreate, so changes appear when a new instance is started, which the edit screens do after
 * saving. A banner ad shows only when neither product flag in the preferences equals 1.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.syridex.catatanhutangpiutangsimple.support.AdapterNgutang;
import com.syridex.catatanhutangpiutangsimple.support.AdapterNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutang;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutangin;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {
    Button btn_ngutang, btn_ngutangin;
    EditText search_editNgutang
            , search_editNgutangin;
    private ListView lv_ngutang ,lv_ngutangin;
    public static final String tag = "alex";

    ImageView img_icon;

    private ArrayList<ContentNgutang> contentNgutangs;
    private ArrayList<ContentNgutangin> contentNgutangins;

    private AdapterNgutang adapterNgutang;
    private AdapterNgutangin adapterNgutangin;


    DBNgutang dbNgutang;
    DBNgutangin dbNgutangin;
    private static long back_pressed;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // banner ad
        mAdView = findViewById(R.id.adView);
        //Check Prime
        SharedPreferences shrd = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
        int no_ads = shrd.getInt(getResources().getStringArray(R.array.ProductID)[1], 0);
        int full = shrd.getInt(getResources().getStringArray(R.array.ProductID)[0], 0);
        // The inverse of the prime test in EditNgutanginActivity: both flags must differ from 1
        // for the banner to load.
        if (no_ads != 1 && full != 1)
        {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                // The completion callback is empty and loadAd is called right away without waiting
                // for it.
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }else{
            // Prime users get no banner, and GONE also removes its space from the layout.
            mAdView.setVisibility(View.GONE);
            Toast.makeText(HistoryActivity.this,"You are prime user for this product ",Toast.LENGTH_SHORT).show();
        }

        // end banner ad

        lv_ngutangin = findViewById(R.id.lv_ngutangin);
        lv_ngutang = findViewById(R.id.lv_ngutang);
        btn_ngutang = findViewById(R.id.btn_ngutang);
        btn_ngutangin = findViewById(R.id.btn_ngutangin);
        search_editNgutang = findViewById(R.id.edt_search_textNgutang);
        search_editNgutangin =findViewById(R.id.edt_search_textNgutangin);
        img_icon = findViewById(R.id.img_icon);

        dbNgutangin = new DBNgutangin(this);
        dbNgutang = new DBNgutang(this);

        // Loaded once here; nothing refreshes these lists while the activity lives, except the
        // adapters' filters.
        contentNgutangs = dbNgutang.getAllUsers();
        contentNgutangins = dbNgutangin.getAllUsers();
        adapterNgutang = new AdapterNgutang(this,contentNgutangs);
        adapterNgutangin = new AdapterNgutangin(this,contentNgutangins);

        lv_ngutangin.setAdapter(adapterNgutangin);
        lv_ngutang.setAdapter(adapterNgutang);

        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
            }
        });

        btn_ngutangin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected button gets a color4 background with white text and the other gets
                // color3 with color4 text; the ngutang button below mirrors this.
                btn_ngutangin.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this,R.color.color4));
                btn_ngutangin.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this,R.color.white));
                btn_ngutang.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this,R.color.color3));
                btn_ngutang.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this,R.color.color4));
                lv_ngutangin.setVisibility(View.VISIBLE);
                lv_ngutang.setVisibility(View.GONE);
            }
        });

        btn_ngutang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_ngutang.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this,R.color.color4));
                btn_ngutang.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this,R.color.white));
                btn_ngutangin.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this,R.color.color3));
                btn_ngutangin.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this,R.color.color4));
                lv_ngutangin.setVisibility(View.GONE);
                lv_ngutang.setVisibility(View.VISIBLE);
            }
        });

        lv_ngutang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this,EditNgutangActivity.class);
                // The item comes from the adapter, not from contentNgutangs, so it is whatever the
                // adapter returns for the row position as currently shown.
                ContentNgutang contentNgutang = (ContentNgutang) parent.getAdapter().getItem(position);
                intent.putExtra("user",contentNgutang);
                startActivity(intent);
            }
        });


        lv_ngutangin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this,EditNgutanginActivity.class);
                ContentNgutangin contentNgutangin = (ContentNgutangin) parent.getAdapter().getItem(position);
                // EditNgutanginActivity reads this back with getSerializableExtra under the same
                // "user" key and takes the row id from it.
                intent.putExtra("user",contentNgutangin);
                startActivity(intent);
            }
        });
        search_editNgutang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text such as "   " clears the filter with ""; any other text is
                // passed untrimmed, spaces included.
                if (s.toString().trim().length() == 0) {
                    adapterNgutang.getFilter().filter("");
                } else {
                    adapterNgutang.getFilter().filter(s);
                }
            }
            public void afterTextChanged(Editable s) {

            }
        });
        search_editNgutangin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the other search box, applied to the other list's adapter.
                if (s.toString().trim().length() == 0) {
                    adapterNgutangin.getFilter().filter("");
                } else {
                    adapterNgutangin.getFilter().filter(s);
                }
            }
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back starts MainActivity instead of finishing, so this screen stays underneath it.
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }
}
