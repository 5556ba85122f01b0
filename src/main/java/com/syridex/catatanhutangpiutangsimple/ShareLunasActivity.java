/*
 * Shows a settled debt record, passed as the serializable "ngutang" extra, as a shareable message.
 * The record's image bytes are decoded into img_result. A message is built from the record's
 * fields plus the name and contact stored in the "profile" preferences. The share button renders
 * lyt_ssAll into a bitmap placed in img_ss. shareProfile then asks for storage permissions through
 * Dexter, writes the bitmap held by img_ss to a PNG in the app's pictures folder, and shares it as
 * a FileProvider content URI through a chooser. Hide and show buttons toggle the image, and the
 * share button restores whichever toggle matches the image's state.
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
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutang;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareLunasActivity extends AppCompatActivity {

    private static long back_pressed;
    Button btn_show, btn_hide, btn_cancel, btn_share;
    ImageView img_result, img_ss;
    TextView txt_pesan, txt_terimakasih, txt_nama, txt_kontak;
    RelativeLayout lyt_ssAll;
    String sharePath;
    Bitmap bmp;
    private int[] grantResults;
    private int requestCode;
    /**
     * Non-empty, so shareProfile always takes the image-sharing branch.
     */
    private String strImageUrl = "https://play.google.com/store/apps/details?id=com.example.debtnotes";


    private ContentNgutang contentNgutang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_lunas);

        contentNgutang = (ContentNgutang) getIntent().getSerializableExtra("ngutang");

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_share = findViewById(R.id.btn_share);
        btn_show = findViewById(R.id.btn_show);
        btn_hide = findViewById(R.id.btn_hide);

        img_result = findViewById(R.id.img_result);
        img_ss = findViewById(R.id.img_ss);
        txt_pesan = findViewById(R.id.txt_pesan);
        txt_terimakasih = findViewById(R.id.txt_terimakasih);

        lyt_ssAll = findViewById(R.id.lyt_ssAll);

        byte[] inputData = contentNgutang.getImage();
        // decodeByteArray returns null for bytes that are not a decodable image, which leaves
        // img_result empty.
        Bitmap bp = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
        img_result.setImageBitmap(bp);

        SharedPreferences sharedPreferences = getSharedPreferences("profile",Context.MODE_PRIVATE);
        // Missing profile values default to "", which leaves gaps in the message.
        String nama = sharedPreferences.getString("nama","");
        String kontak = sharedPreferences.getString("kontak","");

        txt_pesan.setText(this.getString(R.string.pada_tanggal)+" "+contentNgutang.getTanggal()+", \n"
                +contentNgutang.getNama()+"  "+this.getString(R.string.dan)+" "+nama+" " +
                this.getString(R.string.sudah_tidak_ada)+". \n"+this.getString(R.string.hutang_piutang_berupa)+""+contentNgutang.getValue()
                +"\n"+
                this.getString(R.string.keterangan)+" "+contentNgutang.getKeterangan()+"\n \n"+
                this.getString(R.string.untuk_keterangan_lebih_lanjut)+" "+kontak);

        txt_terimakasih.setText(R.string.terimakasih_telah_bekerja_sama);

        // Empty VM policy; the picture is shared as a content:// URI of the FileProvider
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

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
                btn_show.setVisibility(View.GONE);
                btn_hide.setVisibility(View.GONE);

                // The toggle buttons are hidden first so they do not appear in the captured
                // bitmap.
                screenShot(lyt_ssAll);
                (img_result.getVisibility() == View.VISIBLE ? btn_hide : btn_show).setVisibility(View.VISIBLE);
                // Receives img_ss, which now holds the screenshot; that bitmap is what gets
                // written and shared.
                shareProfile(strImageUrl, img_ss);
            }
        });
    }

    /**
     * Draws the view as it is currently laid out into a new ARGB_8888 bitmap. A view with zero
     * width or height makes createBitmap throw IllegalArgumentException, so this must run after
     * layout.
     */
    public void screenShot(View view){
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        img_ss.setImageBitmap(bm);
    }

    private void shareProfile(String url, ImageView imgOriginalImage) {
        // An empty URL skips permissions and the file, sharing only the text with the download
        // line.
        if (!"".equals(url)) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // On Android 11 (R) and above it continues even when the storage
                            // permissions were denied.
                            if (report.areAllPermissionsGranted() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // Glide loads asynchronously, so the file written just after
                                // normally comes from the screenshot still in img_ss. The loaded
                                // bitmap replaces it only when the load completes.
                                Glide.with(ShareLunasActivity.this)
                                        .asBitmap()
                                        .load(url)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource,
                                                                        @Nullable Transition<? super Bitmap> transition) {
                                                imgOriginalImage.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });

                                // Null when the drawable is not a BitmapDrawable or writing
                                // failed; the intent then carries a null stream.
                                Uri imageUri = getLocalBitmapUri(imgOriginalImage);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                // Lets the receiving app open the content URI without any storage
                                // permission of its own.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download: "+ "https://play.google.com/store/apps/details?id=com.example.debtnotes");
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.kirim_sekarang)));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                       PermissionToken token) {
                            // Continues the request without showing any rationale to the user.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download: "+ "https://play.google.com/store/apps/details?id=com.example.debtnotes");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.kirim_sekarang)));
        }
    }

    /**
     * Each call writes a new file named with the current milliseconds, such as
     * share_image_1700000000000.png, so earlier files remain. PNG is lossless, so the quality
     * value of 90 is ignored.
     */
    private Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
            Bitmap bitmap = bitmapDrawable.getBitmap();
            try {
                File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                // getUriForFile needs a FileProvider registered under the package name plus
                // ".fileprovider" whose paths cover this folder. Otherwise it throws
                // IllegalArgumentException.
                bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bmpUri;
    }
}
