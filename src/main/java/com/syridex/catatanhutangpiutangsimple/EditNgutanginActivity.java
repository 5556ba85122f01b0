/*
 * Shows one record, received as the "user" extra, for editing, and offers four actions on it.
 * Update writes the edited fields back to dbNgutangin under the record's id and opens
 * HistoryActivity. Delete asks for confirmation, removes the row and restarts HistoryActivity in a
 * cleared task. Done copies the fields into dbLunasNgutangin, deletes the original row and opens
 * DoneActivity, after an interstitial if one has loaded. Share stores the fields and a Base64 PNG
 * of the loaded image in the "share" preferences for ShareNgutanginActivity. Ads load only when
 * neither product flag in the preferences equals 1.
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
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutangin;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditNgutanginActivity extends AppCompatActivity {
    public static final String tag = "alex";
    EditText et_name, et_value, et_ket;
    TextView txt_date;
    Button btn_delete, btn_update,btn_done;
    ImageView img_photo, img_result,img_share;
    /**
     * Refilled from the views on each update, share or done click, so they always hold what was on
     * screen at the last click.
     */
    String nama_s, tanggal_s, value_s, keterangan_s;
    private ContentNgutangin contentNgutangin;
    private DBNgutangin dbNgutangin;
    private DBLunasNgutangin dbLunasNgutangin;
    Calendar mCalendar;
    DatePickerDialog.OnDateSetListener dateSetListener;
    byte[] image_s;
    private static long back_pressed;
    /**
     * Null until a load succeeds, and set back to null once shown or when a load fails; the done
     * button reads this to choose between the ad path and immediate navigation.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ngutangin);
        //check prime
        SharedPreferences shrd = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
        // The int flags are keyed by entries 1 and 0 of the ProductID array; a missing key reads
        // as 0, so ads are on unless one flag was stored as 1.
        int no_ads = shrd.getInt(getResources().getStringArray(R.array.ProductID)[1], 0);
        int full = shrd.getInt(getResources().getStringArray(R.array.ProductID)[0], 0);
        if (no_ads == 1 || full == 1)
        {
            Toast.makeText(EditNgutanginActivity.this,"You are prime user for this product ",Toast.LENGTH_SHORT).show();
        }else{
            // The ad load only starts after initialization completes, so a done tap before then
            // finds mInterstitialAd null and navigates without an ad.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    createInterstitialAd(adRequest);
                }
            });
        }
        // The record is the object HistoryActivity put under "user"; its id is the key for both
        // update and delete.
        contentNgutangin = (ContentNgutangin) getIntent().getSerializableExtra("user");

        dbNgutangin = new DBNgutangin(this);
        dbLunasNgutangin = new DBLunasNgutangin(this);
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
        txt_date.setText(contentNgutangin.getTanggal());
        et_name.setText(contentNgutangin.getNama());
        et_value.setText(contentNgutangin.getValue());
        et_ket.setText(contentNgutangin.getKeterangan());
        byte[] byteArray = contentNgutangin.getImage();
        // bmp is decoded once here and is also captured by the share listener, so share always
        // sends this image, not whatever img_result holds at click time.
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        img_result.setImageBitmap(bmp);

        String date_n = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        // An empty stored date is shown as today's date in the same dd/MM/yyyy form that
        // updateLabel writes.
        if (TextUtils.isEmpty(contentNgutangin.getTanggal())) txt_date.setText(date_n);
        // The calendar starts at the current time, not at the record's date, so the first picker
        // opens on today.
        mCalendar = Calendar.getInstance();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so month passes straight
                // through; updateLabel's MM turns month 0 back into "01".
                mCalendar.set(Calendar.MONTH, month);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on mCalendar's fields, so after one pick it reopens at the
                // picked date.
                new DatePickerDialog(EditNgutanginActivity.this, dateSetListener, mCalendar
                        .get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditNgutanginActivity.this);
                builder.setTitle(R.string.hapus_data_hutang)
                        .setMessage(R.string.yakin_menghapus)
                        .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dbNgutangin.deleteUser(contentNgutangin.getId());
                                Toast.makeText(EditNgutanginActivity.this,R.string.dat_dihapus,Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                                // Clearing the task drops this screen and anything beneath it, so
                                // back from the list cannot return to the deleted record.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                builder.show();


            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ambil teks pada edit text
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                // Unlike share, the image bytes are read back from the view at click time.
                image_s = MainActivity.imageViewToByte(img_result);

                // Only name and value are required; the date and note may be empty, and an empty
                // name or value leaves the database untouched and just shows a toast.
                if (!TextUtils.isEmpty(nama_s) && !value_s.isEmpty()) {
                    dbNgutangin.updateUser(contentNgutangin.getId(), nama_s, tanggal_s, value_s, keterangan_s, image_s);
                    Toast.makeText(EditNgutanginActivity.this, R.string.data_diubah, Toast.LENGTH_SHORT).show();
                    // No flags here, unlike delete, so this screen stays beneath the new list.
                    startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
                } else {
                    Toast.makeText(EditNgutanginActivity.this, R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ShareNgutanginActivity.class);
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                SharedPreferences shrd = getSharedPreferences("share",MODE_PRIVATE);
                SharedPreferences.Editor editor = shrd.edit();
                editor.putString("nama",nama_s);
                editor.putString("tanggal",tanggal_s);
                editor.putString("value",value_s);
                editor.putString("keterangan",keterangan_s);
                editor.putString("image",encodeToBase64(bmp));
                // commit writes synchronously, so the values are stored before
                // ShareNgutanginActivity starts.
                editor.commit();
                startActivity(intent);
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ambil teks pada edit text
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                image_s = MainActivity.imageViewToByte(img_result);

                if (!TextUtils.isEmpty(nama_s) && !value_s.isEmpty()) {
                    // The record moves by copy then delete: the new row gets the current field
                    // values and no id, and the old row is removed by the id it was opened with.
                    dbLunasNgutangin.addUser(nama_s, tanggal_s, value_s, keterangan_s,image_s);
                    dbNgutangin.deleteUser(contentNgutangin.getId());
                    // When an ad is ready, the toast and navigation wait for
                    // onAdDismissedFullScreenContent, or onAdFailedToShowFullScreenContent.
                    // Otherwise they happen here at once.
                    if (mInterstitialAd != null) {
                        // The toast and DoneActivity now come from the callback set in
                        // createInterstitialAd.
                        mInterstitialAd.show(EditNgutanginActivity.this);
                    } else {
                        Log.d("....admob", "The interstitial ad wasn't ready yet.");
                        Toast.makeText(EditNgutanginActivity.this,R.string.data_disimpan,Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(),DoneActivity.class));
                    }
                } else {
                    Toast.makeText(EditNgutanginActivity.this,R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into longer output; the text is stored as-is in the
        // share preferences.
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never pops this screen; it starts a new HistoryActivity on
        // top.
        startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
    }

    private void updateLabel() {
        // Same pattern as the default date in onCreate, keeping the label format constant.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txt_date.setText(sdf.format(mCalendar.getTime()));
    }

    private void createInterstitialAd(AdRequest adRequest) {
        // Load the interstitial ad with the interstitial ad unit ID.
        InterstitialAd.load(this, getString(R.string.interstisial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.

                mInterstitialAd = interstitialAd;
                Log.i("...admob", "onAdLoaded");

                // The callback is attached before any show, so both the dismissed and
                // failed-to-show paths still save the user's navigation to DoneActivity.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("...admob", "The ad was dismissed.");
                        Toast.makeText(EditNgutanginActivity.this,R.string.data_disimpan,Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(),DoneActivity.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("...admob", "The ad failed to show.");
                        Toast.makeText(EditNgutanginActivity.this,R.string.data_disimpan,Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(),DoneActivity.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("...admob", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("...admob", loadAdError.getMessage());
                // No reload is requested, so after a failure done always navigates at once for
                // this activity.
                mInterstitialAd = null;
            }
        });
    }
}
