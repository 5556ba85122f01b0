/*
 * Runs the main entry form, where a name, amount, note, date and an optional picture are collected
 * and saved through either DBNgutang or DBNgutangin. onCreate does all setup in a fixed order:
 * consent request, ad gating from a stored purchase flag, a first-run redirect to ProfileActivity,
 * update and rating prompts, view binding, then listener wiring. A picture flows from
 * setRequestImage through onActivityResult into img_result, and at save time imageViewToByte turns
 * whatever img_result shows into PNG bytes. The two toggle buttons decide which save button is
 * visible, and so which database the next record goes to.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutang;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutangin;

import hotchemi.android.rate.AppRate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import pl.aprilapps.easyphotopicker.EasyImage;

public class MainActivity extends AppCompatActivity {
    Button btn_ngutang, btn_ngutangin, btn_saveNgutang, btn_saveNgutangin;
    ImageView img_history, img_info, img_profile, img_photo, img_result, img_done, img_rate, img_removeAds;
    TextView txt_date, txt_image, txt_input;
    EditText et_name, et_value, et_ket;
    ArrayAdapter<ContentNgutang> contentNgutangArrayAdapter;
    ArrayAdapter<ContentNgutangin> contentNgutanginArrayAdapter;
    SharedPreferences preferences;

    //image resource
    byte[] image_s;
    /**
     * Scratch copies of the form values, refilled from the views on every save click just before
     * the database call, so they only hold the last attempted entry.
     */
    String nama_s, tanggal_s, value_s, keterangan_s;

    /**
     * Both are created once in onCreate; btn_saveNgutang writes through dbNgutang and
     * btn_saveNgutangin writes through dbNgutangin.
     */
    DBNgutang dbNgutang;
    DBNgutangin dbNgutangin;

    //    for choosing date
    Calendar mCalendar;
    /**
     * mCalendar starts at the current time and keeps the last picked date, so reopening the picker
     * starts from the previous choice; the listener copies the pick into mCalendar and refreshes
     * the label.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;

    // variable for easy image picker
    public static final String tag = "pickerdemo";
    /**
     * These codes are handed to EasyImage as the request type; onActivityResult compares the type
     * it gets back against them to choose how the picked image is loaded.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;

    // Code Animasi Button
    private AlphaAnimation buttonClick = new AlphaAnimation(1f, 0.5f);

    // Create a variable for Ads
    private AdView mAdView;

    /**
     * Holds the loaded consent form; within this class it is only assigned.
     */
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Consent is requested with default parameters. Only after the update succeeds, and only
        // if a form exists, is the form loaded, and it is shown only when the status is REQUIRED.
        // The failure and dismissal callbacks are empty, so errors are dropped. Because these
        // calls report through callbacks, the rest of onCreate runs without waiting for them.
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.this);
        consentInformation.requestConsentInfoUpdate(MainActivity.this, consentRequestParameters, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                if (consentInformation.isConsentFormAvailable()) {
                    UserMessagingPlatform.loadConsentForm(
                            MainActivity.this,
                            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                                @Override
                                public void onConsentFormLoadSuccess(ConsentForm con) {
                                    consentForm = con;
                                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                        con.show(MainActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                            @Override
                                            public void onConsentFormDismissed(FormError formError) {
                                            }
                                        });
                                    }
                                }
                            },
                            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                                @Override
                                public void onConsentFormLoadFailure(FormError formError) {
                                }
                            }
                    );
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
            }
        });


        // Inisialisasi Variable
        // Remove Ads
        img_removeAds = findViewById(R.id.img_removeAds);
        // ADS
        mAdView = findViewById(R.id.adView);

        // lock ads
        SharedPreferences settings = getSharedPreferences(getString(R.string.SharedPref_Name), 0);
        // Ads are hidden when either of the first two ProductID entries is stored as 1 in the
        // preferences file named by SharedPref_Name. A missing key reads as 0, so a fresh install
        // shows ads. Example: if the key at index 1 holds 1, MobileAds is never initialized, and
        // both the banner and the remove-ads icon are gone.
        if (settings.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 || settings.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1) {
            mAdView.setVisibility(View.GONE);
            img_removeAds.setVisibility(View.GONE);
            Toast.makeText(this, "You are prime user for this product ", Toast.LENGTH_SHORT).show();
        } else {
            // The initialization result is ignored; the ad request below is built and loaded right
            // away, without waiting for this callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            img_removeAds.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences getShared = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The flag defaults to true, so on a fresh install ProfileActivity is started on top of
        // this screen. ProfileActivity writes false under the same file and key once a profile is
        // saved, which stops this redirect on later launches.
        Boolean valueFirstRun = getShared.getBoolean("isFirstRun", true);

        if (valueFirstRun) {
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivity(intent);
        }

        //update Application
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.start();

        // The rating dialog becomes eligible after at least 1 day since install and 3 launches,
        // with a 2-day reminder interval. monitor runs before the check below so that this launch
        // is counted.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

        btn_ngutang = findViewById(R.id.btn_ngutang);
        btn_ngutangin = findViewById(R.id.btn_ngutangin);
        btn_saveNgutang = findViewById(R.id.btn_saveNgutang);
        btn_saveNgutangin = findViewById(R.id.btn_saveNgutangin);

        img_history = findViewById(R.id.img_history);
        img_info = findViewById(R.id.img_info);
        img_profile = findViewById(R.id.img_profile);
        img_done = findViewById(R.id.img_done);
        img_rate = findViewById(R.id.img_rate);
        img_photo = findViewById(R.id.img_insert);
        img_result = findViewById(R.id.img_result);

        txt_date = findViewById(R.id.txt_date);
        et_name = findViewById(R.id.et_nama);
        et_value = findViewById(R.id.et_value);
        et_ket = findViewById(R.id.et_ket);
        txt_image = findViewById(R.id.txt_image);
        txt_input = findViewById(R.id.txt_input);

        // date_n is today's date in dd/MM/yyyy. It is the initial label, and both save handlers
        // reset the label to it. The reset therefore returns to the date of this onCreate, while
        // mCalendar keeps the last picked date for the picker.
        String date_n = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        txt_date.setText(date_n);

        //initiate constructor database
        dbNgutangin = new DBNgutangin(this);
        dbNgutang = new DBNgutang(this);

        //Coding DateFormat
        mCalendar = Calendar.getInstance();
        // DatePicker delivers a zero-based month, the same as Calendar.MONTH, so it is stored
        // without adjustment; picking the third month passes 2, which the label later prints as
        // 03.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, month);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayofMonth);

                updateLabel();
            }
        };

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at mCalendar's year, month and day, which is today at first and
                // the last picked date afterwards.
                new DatePickerDialog(MainActivity.this, dateSetListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Highlights btn_ngutangin and dims btn_ngutang, then shows only btn_saveNgutangin, so a
        // save from here goes to dbNgutangin. The heading and name hint are switched to match.
        // btn_ngutang below mirrors every step.
        btn_ngutangin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_ngutangin.setBackgroundTintList(ContextCompat.getColorStateList(MainActivity.this, R.color.color4));
                btn_ngutangin.setTextColor(ContextCompat.getColorStateList(MainActivity.this, R.color.white));

                btn_ngutang.setBackgroundTintList(ContextCompat.getColorStateList(MainActivity.this, R.color.color3));
                btn_ngutang.setTextColor(ContextCompat.getColorStateList(MainActivity.this, R.color.color4));

                btn_saveNgutangin.setVisibility(View.VISIBLE);
                btn_saveNgutang.setVisibility(View.GONE);

                txt_input.setText(R.string.data_ngutangin);
                et_name.setHint(R.string.nama_peminjam);
            }
        });

        // Mirror of the btn_ngutangin handler: it swaps the colours the other way and leaves only
        // btn_saveNgutang visible, so saves go to dbNgutang.
        btn_ngutang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_ngutang.setBackgroundTintList(ContextCompat.getColorStateList(MainActivity.this, R.color.color4));
                btn_ngutang.setTextColor(ContextCompat.getColorStateList(MainActivity.this, R.color.white));

                btn_ngutangin.setBackgroundTintList(ContextCompat.getColorStateList(MainActivity.this, R.color.color3));
                btn_ngutangin.setTextColor(ContextCompat.getColorStateList(MainActivity.this, R.color.color4));

                btn_saveNgutangin.setVisibility(View.GONE);
                btn_saveNgutang.setVisibility(View.VISIBLE);

                txt_input.setText(R.string.data_ngutang);
                et_name.setHint(R.string.nama_pemberi);
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonClick fades the tapped icon from full to half opacity as touch feedback
                // before the next screen starts; the same animation object is shared by all icons.
                v.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

        img_removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RemoveAdsActivity.class);
                startActivity(intent);
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), DoneActivity.class);
                startActivity(intent);
            }
        });

        img_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                startActivity(intent);
            }
        });

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Both the insert icon and the preview image open the same chooser, so an already chosen
        // picture can be replaced by tapping the preview.
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestImage();
            }
        });

        img_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestImage();
            }
        });

        // Rate Button
        img_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                rateMe();
            }
        });

        //validation for save button
        btn_saveNgutang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                // The picture is encoded before validation and even when none was picked, so the
                // record stores whatever img_result currently shows. Only the name and the amount
                // are required; the date label always has text, and the note may be empty.
                image_s = imageViewToByte(img_result);
                //jika data belum kosong
                if (!TextUtils.isEmpty(nama_s) && !value_s.isEmpty()) {
                    //save data to database GUTANG
                    dbNgutang.addUser(nama_s, tanggal_s, value_s, keterangan_s, image_s);
                    // The form is cleared after a successful save so the next entry starts blank:
                    // text fields emptied, date back to date_n, and picture and caption back to
                    // the preview state.
                    et_name.setText("");
                    et_value.setText("");
                    et_ket.setText("");
                    txt_date.setText(date_n);
                    txt_image.setText(R.string.sisipkan_bukti);
                    img_result.setImageResource(R.mipmap.preview);
                    Toast.makeText(MainActivity.this, R.string.data_disimpan, Toast.LENGTH_SHORT).show();
                    //open history activity
                    Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //validation for save button
        btn_saveNgutangin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nama_s = et_name.getText().toString();
                tanggal_s = txt_date.getText().toString();
                value_s = et_value.getText().toString();
                keterangan_s = et_ket.getText().toString();
                // Same capture and validation as the btn_saveNgutang handler; the only difference
                // is that the record goes to dbNgutangin.
                image_s = imageViewToByte(img_result);
                //jika data belum kosong
                if (!TextUtils.isEmpty(nama_s) && !value_s.isEmpty()) {
                    //save data to database NGUTANGIN
                    dbNgutangin.addUser(nama_s, tanggal_s, value_s, keterangan_s, image_s);
                    et_name.setText("");
                    et_value.setText("");
                    et_ket.setText("");
                    txt_date.setText(date_n);
                    txt_image.setText(R.string.sisipkan_bukti);
                    img_result.setImageResource(R.mipmap.preview);
                    Toast.makeText(MainActivity.this, R.string.data_disimpan, Toast.LENGTH_SHORT).show();
                    //open history activity
                    Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setRequestImage() {
        // Option order matters: index 0 maps to the camera and index 1 to the gallery in the
        // switch below.
        final CharSequence[] options = {"Kamera", "Galeri"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Add Image").setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        EasyImage.openCamera(MainActivity.this, REQUEST_CODE_CAMERA);
                        break;
                    case 1:
                        EasyImage.openGallery(MainActivity.this, REQUEST_CODE_GALLERY);
                        break;
                }
            }
        });

        builder.create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage turns the returned result into a File and reports through these callbacks,
        // with type carrying the code given to openCamera or openGallery. Errors and cancellations
        // do nothing, so the previous picture and caption stay.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource imageSource, int type) {

            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                if (type == REQUEST_CODE_CAMERA) {
                    // A camera shot is loaded into img_result without rounding, and the caption
                    // switches to the photo-inserted text.
                    Glide.with(MainActivity.this).load(imageFile).centerCrop().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_result);
                    txt_image.setText(R.string.foto_telah_disisipkan);
                } else if (type == REQUEST_CODE_GALLERY) {
                    // A gallery pick gets the same loading plus RoundedCornersTransformation(3, 3)
                    // for rounded corners; a type matching neither code leaves the view unchanged.
                    Glide.with(MainActivity.this).load(imageFile).centerCrop().fitCenter().transform(new RoundedCornersTransformation(3, 3)).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_result);
                    txt_image.setText(R.string.foto_telah_disisipkan);
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource imageSource, int type) {

            }
        });
    }

    //for set DataLabel
    private void updateLabel() {
        // Uses the same pattern as date_n, so picked dates and the default date look alike; day 5
        // of month index 2 renders as 05/03/ followed by the four-digit year.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txt_date.setText(sf.format(mCalendar.getTime()));
    }

    // Rate Button
    public void rateMe() {
        // First tries the store app's details URI for this package. If no activity can handle it,
        // ActivityNotFoundException falls back to the same listing as a web page in a browser.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    // convert from imageview(bitmap) to byte[]
    public static byte[] imageViewToByte(ImageView image) {
        // The cast requires the view's drawable to be a BitmapDrawable. PNG is lossless, so the
        // quality argument 100 does not change the output.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Static, so it is shared by every MainActivity instance in the process. It starts at 0, which
     * makes the first back press always show the toast.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the recorded one sends the task to the background and
        // ends the process. Any other press shows the hint and restarts the window. Example:
        // presses at t and t+1500 exit, while presses at t and t+2500 only show the hint again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            Toast.makeText(getBaseContext(), R.string.tekan_sekali_lagi, Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }
}
