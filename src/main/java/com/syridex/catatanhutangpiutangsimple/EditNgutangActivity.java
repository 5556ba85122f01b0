/*
 * Edits one DBNgutang record that arrives as the serializable extra "user", showing its date,
 * name, value, note and stored image. The user can change the date through a picker, save the
 * edits in place, delete the record, mark it settled, or pass its fields to ShareNgutangActivity
 * through a shared-preferences file. Marking settled copies the form into DBLunasNgutang, deletes
 * the original by id and moves to DoneActivity, either at once or after an interstitial ad closes.
 * The ad is loaded only for users without either flag, and only after MobileAds finishes
 * initializing, so a settle tapped before the load completes takes the immediate path.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutang;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditNgutangActivity extends AppCompatActivity {

    public static final String tag = "pranav";

    Button btn_delete, btn_update, btn_done;
    ImageView img_photo, img_result, img_share;
    TextView txt_date;
    EditText et_name, et_value, et_ket;
    /**
     * Starts as the current date and is moved only by the picker, so the dialog opens on today or
     * the last picked date, not on the date stored in the record.
     */
    Calendar mCalendar;

    DatePickerDialog.OnDateSetListener dateSetListener;

    //Database
    private DBNgutang dbNgutang;
    private ContentNgutang contentNgutang;
    private DBLunasNgutang dbLunasNgutang;

    /**
     * Scratch copies of the form, refilled from the views by each of the update, share and settle
     * handlers right before use; no handler relies on values left by another.
     */
    String nama_s, tanggal_s, value_s, keterangan_s;
    byte[] image_s;

    private static long back_pressed;


    //AdMob Interstisial
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ngutang);

        SharedPreferences spref = getSharedPreferences(getString(R.string.SharedPref_Name), 0);
        int PrimeUser = spref.getInt(getResources().getStringArray(R.array.ProductID)[1], 0);
        // Same check as DoneActivity: either flag equal to 1 skips all ad work, and missing keys
        // read as 0.
        int PrimeUser2 = spref.getInt(getResources().getStringArray(R.array.ProductID)[0], 0);
        // ADMOB
        if (PrimeUser == 1 || PrimeUser2 == 1) {
            Toast.makeText(this, "You are prime user for this product ", Toast.LENGTH_SHORT).show();
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // The interstitial is requested only after initialization completes, so
                    // mInterstitialAd stays null until then and after any failed load.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    createInterstitialAd(adRequest);
                }
            });
        }


        //Mengambil Data
        Intent intent = getIntent();
        // The record is required: it is dereferenced below without a null check, so every caller
        // must put a ContentNgutang under "user".
        contentNgutang = (ContentNgutang) intent.getSerializableExtra("user");
        dbNgutang = new DBNgutang(this);
        dbLunasNgutang = new DBLunasNgutang(this);
        //Inisialisasi Widget Layout
        btn_delete = findViewById(R.id.btn_del);
        btn_update = findViewById(R.id.btn_edit);
        btn_done = findViewById(R.id.btn_lunas);
        img_photo = findViewById(R.id.img_insert);
        img_result = findViewById(R.id.img_result);
        img_share = findViewById(R.id.img_share);
        txt_date = findViewById(R.id.txt_date);
        et_name = findViewById(R.id.et_nama);
        et_value = findViewById(R.id.et_value);
        et_ket = findViewById(R.id.et_ket);


        txt_date.setText(contentNgutang.getTanggal());
        et_name.setText(contentNgutang.getNama());
        et_value.setText(contentNgutang.getValue());
        et_ket.setText(contentNgutang.getKeterangan());
        byte[] image = contentNgutang.getImage();
        // decodeByteArray returns null when the bytes are not a decodable image, which leaves
        // img_result empty. The share handler also captures bmp, so it encodes this decoded bitmap
        // rather than whatever img_result shows later.
        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
        img_result.setImageBitmap(bmp);

        //Mendapatkan Tanggal
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Today's date stands only where the entry has no stored date. Update and settle both
        // save whatever text the label holds.
        String formattedDate = sdf.format(new Date());
        if (TextUtils.isEmpty(contentNgutang.getTanggal())) txt_date.setText(formattedDate);

        mCalendar = Calendar.getInstance();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditNgutangActivity.this, dateSetListener, mCalendar.get(Calendar.YEAR)
                        , mCalendar.get(Calendar.MONTH)
                        , mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(EditNgutangActivity.this);
                alert.setTitle(R.string.hapus_data_hutang)
                        .setMessage(R.string.yakin_menghapus)
                        .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the record's id and touches no other table, unlike
                                // the settle path.
                                dbNgutang.deleteUser(contentNgutang.getId());
                                Toast.makeText(EditNgutangActivity.this, R.string.dat_dihapus, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                                // CLEAR_TASK with NEW_TASK empties the back stack before
                                // HistoryActivity starts, so back cannot return to this editor for
                                // a row that no longer exists.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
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
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                image_s = MainActivity.imageViewToByte(img_result);

                // Only name and value are required; date, note and image may be empty. An empty
                // name or an empty value shows the toast and nothing is written.
                if (TextUtils.isEmpty(nama_s) || value_s.isEmpty()) {
                    Toast.makeText(EditNgutangActivity.this, R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                } else {
                    // Updates the existing row in place by id, including the image bytes read back
                    // from img_result.
                    dbNgutang.updateUser(contentNgutang.getId(), nama_s, tanggal_s, value_s, keterangan_s, image_s);
                    Toast.makeText(EditNgutangActivity.this, R.string.data_diubah, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
                }
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShareNgutangActivity.class);
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();


                // The share screen gets its data through the "share" preferences file rather than
                // intent extras. commit writes synchronously, so the values are stored before
                // ShareNgutangActivity starts.
                SharedPreferences plain = getSharedPreferences("share", MODE_PRIVATE);
                SharedPreferences.Editor edit = plain.edit();
                edit.putString("nama", nama_s);
                edit.putString("tanggal", tanggal_s);
                edit.putString("value", value_s);
                edit.putString("keterangan", keterangan_s);
                edit.putString("image", encodeToBase64(bmp));
                edit.commit();
                startActivity(intent);
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                image_s = MainActivity.imageViewToByte(img_result);

                if (TextUtils.isEmpty(nama_s) || value_s.isEmpty()) {
                    Toast.makeText(EditNgutangActivity.this, R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                } else {
                    // The copy into DBLunasNgutang happens before the delete from DBNgutang, so an
                    // interruption between the two leaves the record in both tables rather than in
                    // neither.
                    dbLunasNgutang.addUser(nama_s, tanggal_s, value_s, keterangan_s, image_s);
                    dbNgutang.deleteUser(contentNgutang.getId());
                    // If an ad is loaded, the toast and the move to DoneActivity happen in
                    // onAdDismissedFullScreenContent, or in onAdFailedToShowFullScreenContent.
                    // Otherwise they happen right here.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(EditNgutangActivity.this);
                    } else {
                        Log.d("....admob", "The interstitial ad wasn't ready yet.");
                        Toast.makeText(EditNgutangActivity.this, R.string.data_disimpan, Toast.LENGTH_SHORT).show();

                        startActivity(new Intent(getApplicationContext(), DoneActivity.class));
                    }

                }
            }
        });
    }

    /**
     * Compresses to PNG, which is lossless, so the quality argument of 100 has no effect;
     * Base64.DEFAULT output wraps lines. The bitmap passed in must not be null.
     */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        String imageEncoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * As in DoneActivity, super is not called, so this activity stays alive under the
     * HistoryActivity it starts.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
    }

    /**
     * Writes the picked date back into the label in the same dd/MM/yyyy pattern used for today's
     * date, so month index 2 from the picker shows as "03".
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        txt_date.setText(sdf.format(mCalendar.getTime()));
    }

    /**
     * Loads one interstitial for the ad unit in R.string.interstisial. On success it stores the ad
     * and attaches callbacks that finish the settle flow; on failure it leaves the field null, so
     * btn_done navigates without an ad.
     */
    private void createInterstitialAd(AdRequest adRequest) {
        InterstitialAd.load(EditNgutangActivity.this, getString(R.string.interstisial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("...admob", "onAdLoaded");
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("...admob", "The ad was dismissed.");
                        // The dismissed and failed-to-show callbacks both repeat the toast and
                        // navigation from btn_done's no-ad branch, so the settle ends at
                        // DoneActivity whether the ad closes or cannot be shown.
                        Toast.makeText(EditNgutangActivity.this, R.string.data_disimpan, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), DoneActivity.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("...admob", "The ad failed to show.");
                        Toast.makeText(EditNgutangActivity.this, R.string.data_disimpan, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), DoneActivity.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        EditNgutangActivity.this.mInterstitialAd = null;
                        Log.d("...admob", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i("...admob", loadAdError.getMessage());
                // Clearing the field on failure sends the next settle through the immediate path
                // in btn_done.
                mInterstitialAd = null;
            }
        });
    }
}
