/*
 * Shows a message built from values kept in the "share" and "profile" preferences, with an
 * optional stored image, and lets the user share the screen as a PNG image. onCreate reads a name,
 * date, value, note and Base64 image from "share" and the user's own name and contact from
 * "profile", fills four text views and wires four buttons. The share button hides the show/hide
 * toggles, draws lyt_ssAll into a bitmap held by img_ss, restores the right toggle, then passes
 * img_ss to shareProfile. There, after a Dexter storage permission check, getLocalBitmapUri writes
 * that view's bitmap to a PNG in the app's external pictures folder, and a chooser opens with its
 * content URI and a download link.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class ShareNgutangActivity extends AppCompatActivity {


    private int[] grantResults;
    String sharePath;
    Bitmap bmp;

    ImageView img_result, img_ss;
    TextView txt_pesan, txt_kontak, txt_nama, txt_terimakasih;
    Button btn_cancel, btn_share, btn_show, btn_hide;
    private String strImageUrl = "https://play.google.com/store/apps/details?id=com.syridex.catatanhutangpiutangsimple";
    RelativeLayout lyt_ssAll;

    private int requestCode;
    private static long back_pressed;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_ngutang);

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


        //untuk mendapatkan data
        SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
        // Two stores are read: "share" holds the record to show and "profile" the user's own name
        // and contact; any missing key yields an empty string, so the texts show blanks rather
        // than failing.
        SharedPreferences profile = getSharedPreferences("profile", MODE_PRIVATE);

        String pembuat = profile.getString("nama", "");
        String kontak = profile.getString("kontak", "");

        String nama = share.getString("nama", "");
        String tanggal = share.getString("tanggal", "");
        String value = share.getString("value", "");
        String keterangan = share.getString("keterangan", "");

        // The image is kept as Base64 text; the empty default means none was stored, and
        // img_result then keeps whatever the layout gives it.
        String e64 = share.getString("image","");

        if (!(e64.equals(""))){
            // Malformed input throws IllegalArgumentException, and undecodable bytes give a null
            // bitmap.
            byte[] tobyte = Base64.decode(e64.getBytes(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(tobyte, 0, tobyte.length);
            img_result.setImageBitmap(bmp);
        }



        // The greeting uses the record's name from "share", while the message below uses the
        // profile name pembuat, twice.
        txt_nama.setText(getString(R.string.hello)+" "+ nama);
        // Joins localized strings with the stored date, value and note; the spaces and line breaks
        // here are the only layout, and this concatenation in setText is what the SetTextI18n
        // suppression on onCreate covers.
        txt_pesan.setText(getString(R.string.pada_tanggal)+" "+tanggal+", "+pembuat+"  " +
                getString(R.string.telah_meminjam)+" "+value+".\n" +
                getString(R.string.keterangan_tambahan)+": "+keterangan+"\n \n" +
                pembuat+" "+getString(R.string.memohon_maaf)+" "+pembuat+" "+getString(R.string.segera_mungkin));

        // The contact goes in its own view, txt_kontak, rather than at the end of the message.
        txt_kontak.setText(getString(R.string.untuk_keternagan_lebih_lanjut)+" "+kontak);
        txt_terimakasih.setText(R.string.terimakasih_statement);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no checks enabled, replacing whatever VM policy the
        // process had, so no StrictMode VM violations are reported from here on.
        StrictMode.setVmPolicy(builder.build());


        //btn events
        btn_hide.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hiding img_result and swapping the toggles keeps exactly one of btn_hide and
                // btn_show on screen; btn_show's listener reverses all three steps.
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
                // Both toggles are hidden before the capture so that, where they sit inside
                // lyt_ssAll, they are not drawn into the shared image.
                btn_show.setVisibility(View.GONE);
                btn_hide.setVisibility(View.GONE);

                // After the capture the toggle is restored from img_result's state: btn_hide if
                // the stored image is showing, otherwise btn_show.
                screenShot(lyt_ssAll);
                (img_result.getVisibility() == View.VISIBLE ? btn_hide : btn_show).setVisibility(View.VISIBLE);
                // The capture now sits in img_ss, which shareProfile reads back; this call passes
                // the non-empty strImageUrl, so the permission branch runs.
                shareProfile(strImageUrl, img_ss);
            }
        });
    }

    public void screenShot(View view) {
        // The bitmap matches the view's current size at four bytes per pixel, e.g. a 720 by 1280
        // layout takes 3,686,400 bytes; a view not yet laid out has width or height 0, and
        // createBitmap throws IllegalArgumentException for that.
        Bitmap screenshotBitmap = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshotBitmap);
        // draw renders the view and its children in their present state, so the visibility changes
        // made just before show in the capture.
        view.draw(canvas);
        img_ss.setImageBitmap(screenshotBitmap);
    }



    /**
     * With a non-empty imageUrl, shares the image in imgResult after the storage permission check;
     * with an empty one, sends only the text link.
     */
    private void shareProfile(final String imageUrl, final ImageView imgResult) {

        if(!"".equals(imageUrl)){
            // Dexter requests both storage permissions and calls onPermissionsChecked once they
            // are answered; the share happens only inside that callback.
            Dexter.withActivity(ShareNgutangActivity.this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // From Android 11 the app's own pictures folder needs neither permission,
                            // and the system grants neither. Before that, a denial ends silently.
                            if(report.areAllPermissionsGranted() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                // Glide loads asynchronously and may set imgResult later, so the
                                // file written below holds whatever imgResult shows at that
                                // moment, which on the share path is the capture from screenShot
                                // unless Glide has already delivered.
                                Glide.with(ShareNgutangActivity.this)
                                        .asBitmap()
                                        .load(imageUrl)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                imgResult.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                        });



                                // A null URI, from a view without a bitmap or a failed write,
                                // still goes into the intent as the stream extra.
                                Uri imageUri = getLocalBitmapUri(imgResult);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                // Lets the app picked in the chooser open the content URI without
                                // holding its own permission to this app's files.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download: https://play.google.com/store/apps/details?id=com.syridex.catatanhutangpiutangsimple");
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.kirim_sekarang)));


                            }

                        }
                        @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Goes straight on to the system permission dialog without showing any
                            // explanation first.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();

        } else{
            // Text-only path for an empty imageUrl: no permission check, file or URI is involved.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download: https://play.google.com/store/apps/details?id=com.syridex.catatanhutangpiutangsimple");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.kirim_sekarang)));
        }

    }

    private Uri getLocalBitmapUri(ImageView imgResult) {
        // A null drawable also fails the instanceof test, so an empty view returns null here.
        Drawable drawable = imgResult.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imgResult.getDrawable()).getBitmap();
        } else {
            return null;
        }
        Uri bmpUri = null;

        try {

            // The millisecond timestamp gives each share its own file in the app-specific external
            // Pictures folder, and nothing in this class deletes earlier files.
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the 90 quality hint is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority must match a FileProvider declared for this package whose paths cover
            // this folder, otherwise getUriForFile throws IllegalArgumentException.
            bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            // On a write failure the trace is printed and null is returned, which shareProfile
            // passes on as the stream extra.
            e.printStackTrace();
        }
        return bmpUri;
    }

}
