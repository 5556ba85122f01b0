/*
 * Shows a debt notice built from two preference stores, lets the user hide or show the attached
 * photo, and shares a picture of the notice. onCreate reads the "share" store for the debtor's
 * name, date, amount, note and a Base64 photo, and the "profile" store for the lender's name and
 * contact, then fills the text views. The share button captures lyt_ssAll into img_ss through
 * screenShot. shareProfile then checks storage permissions, writes the bitmap held by img_ss to a
 * PNG through getLocalBitmapUri and sends it with ACTION_SEND. When the URL is empty, shareProfile
 * sends a text-only message instead.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareNgutanginActivity extends AppCompatActivity {

    /**
     * This value is non-empty, so shareProfile takes the image branch; setting it to an empty
     * string switches sharing to the text-only message.
     */
    private String strImageUrl = "https://play.google.com/store/apps/details?id=com.example.notesapp";

    String sharePath;
    Bitmap bmp;

    Button btn_cancel, btn_share, btn_show, btn_hide;

    ImageView img_result, img_ss;
    TextView txt_nama, txt_pesan, txt_kontak, txt_terimakasih;
    RelativeLayout lyt_ssAll;

    private int requestCode;
    private int[] grantResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_ngutangin);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_share = findViewById(R.id.btn_share);
        btn_show = findViewById(R.id.btn_show);
        btn_hide = findViewById(R.id.btn_hide);
        img_result = findViewById(R.id.img_result);
        img_ss = findViewById(R.id.img_ss);
        txt_nama = findViewById(R.id.txt_nama);
        txt_pesan = findViewById(R.id.txt_pesan);
        txt_kontak = findViewById(R.id.txt_kontak);
        txt_terimakasih = findViewById(R.id.txt_terimakasih);
        lyt_ssAll = findViewById(R.id.lyt_ssAll);

        // Baca data yang dibagikan dan data profil
        SharedPreferences sharedPreferences = this.getSharedPreferences("share", Context.MODE_PRIVATE);
        // Two separate stores: "share" holds the record being sent and "profile" holds the
        // lender's own details. Any missing key reads as an empty string.
        SharedPreferences shared = this.getSharedPreferences("profile", Context.MODE_PRIVATE);

        String nama = shared.getString("nama", "");
        String kontak = shared.getString("kontak", "");

        String shareNama = sharedPreferences.getString("nama", "");
        String shareTanggal = sharedPreferences.getString("tanggal", "");
        String shareValue = sharedPreferences.getString("value", "");
        String shareKeterangan = sharedPreferences.getString("keterangan", "");
        String shareImage = sharedPreferences.getString("image", "");

        // An empty image string means no photo was attached, so img_result keeps whatever the
        // layout gave it. If the decoded bytes are not a valid image, decodeByteArray returns null
        // and setImageBitmap clears the view.
        if (!shareImage.equals("")) {
            byte[] decodedBytes = Base64.decode(shareImage.getBytes(), Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            img_result.setImageBitmap(decodedBitmap);
        }

        txt_nama.setText(getString(R.string.hello) + " " + shareNama);
        // The amount string is inserted exactly as stored, with no number formatting, and the note
        // goes on a new line after the sentence.
        txt_pesan.setText(getString(R.string.pada_tanggal) +  " " +  shareTanggal + ", " + nama + " " +  getString(R.string.telah_memberikan_pinjaman) + " "  + shareValue + ".\n"  + getString(R.string.keterangan_tambahan) + ": " +  shareKeterangan);
        txt_kontak.setText(getString(R.string.untuk_keternagan_lebih_lanjut) + " " + kontak);
        txt_terimakasih.setText(R.string.terimakasih_statement);

        // Installs a VM policy built with no detections enabled, which replaces any VM-level
        // StrictMode checks set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Hide and show swap which toggle button is visible and switch the photo with it, so one
        // toggle is visible after either click.
        btn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_hide.setVisibility(View.GONE);
                img_result.setVisibility(View.GONE);
                btn_show.setVisibility(View.VISIBLE);
            }
        });

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_hide.setVisibility(View.VISIBLE);
                btn_show.setVisibility(View.GONE);
                img_result.setVisibility(View.VISIBLE);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The show and hide buttons are hidden before the capture, and the one that fits the
                // photo comes back right after it.
                btn_show.setVisibility(View.GONE);
                btn_hide.setVisibility(View.GONE);

                // draw runs synchronously, so the capture reflects the visibility set just above,
                // and restoring a button on the next line does not change it.
                screenShot(lyt_ssAll);
                (img_result.getVisibility() == View.VISIBLE ? btn_hide : btn_show).setVisibility(View.VISIBLE);

                // img_ss now holds the capture, and that is the bitmap shareProfile writes out.
                shareProfile(strImageUrl, img_ss);
            }
        });

    }

    /**
     * Renders v into a new ARGB_8888 bitmap at its current size and puts it in img_ss. The view
     * must already be laid out, because a width or height of 0 makes createBitmap throw
     * IllegalArgumentException. At 4 bytes per pixel, a 1080×1920 view takes 8,294,400 bytes.
     */
    public void screenShot(View v)
    {
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        img_ss.setImageBitmap(bitmap);

    }

    // Logic to share profile
    private void shareProfile(final String imageUrl, final ImageView imageView) {

        // An empty URL skips the permission request and shares only the subject and the download
        // text.
        if ("".equals(imageUrl)) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage= "Download: https://play.google.com/store/apps/details?id=com.example.notesapp";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.kirim_sekarang)));
        }
        else {

            // Before Android 11 both storage permissions must be granted. If either is denied,
            // nothing is shared and no message is shown.
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // On Android 11 (API 30) and up the report is ignored, so sharing goes
                            // ahead there even when the storage permissions were denied.
                            if (report.areAllPermissionsGranted() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // Glide loads asynchronously, so the bitmap written below is
                                // whatever imageView holds when getLocalBitmapUri runs. In the
                                // share flow that is the capture from screenShot; onResourceReady
                                // replaces it only when the load from imageUrl finishes.
                                Glide.with(ShareNgutanginActivity.this)
                                        .asBitmap()
                                        .load(imageUrl)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap,
                                                                        @Nullable Transition<? super Bitmap> transition) {
                                                imageView.setImageBitmap(bitmap);
                                            }


                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });

                                // bmpUri is null when the drawable is not a BitmapDrawable or the
                                // write throws, and it is passed on as it is.
                                Uri bmpUri = getLocalBitmapUri(imageView);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                // Lets the receiving app open the content URI from FileProvider
                                // without needing storage permission of its own.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                String shareMessage= "Download: https://play.google.com/store/apps/details?id=com.example.notesapp";
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.kirim_sekarang)));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Goes straight on to the system permission dialog without showing any
                            // explanation first.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        }
    }

    // Get local bitmap uri
    private Uri getLocalBitmapUri(ImageView imageView) {
        // Only a BitmapDrawable can be saved; any other drawable, or none at all, returns null
        // before a file is created.
        Uri bmpUri = null;
        // Extract bitmap from imageView drawable
        Drawable drawable = imageView.getDrawable();

        Bitmap bmp = null;

        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }

        // Store image to external storage
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "share_image_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;

        try {
            // Each call writes a new file named with the current millisecond time into the app's
            // external Pictures directory, and older files are not removed here. PNG is lossless,
            // so the quality value 90 has no effect. An IOException is printed and null is
            // returned.
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority must match the provider declared as the package name plus
            // ".fileprovider". getUriForFile throws IllegalArgumentException if that provider's
            // paths do not cover the file's directory.
            bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmpUri;
    }
}
