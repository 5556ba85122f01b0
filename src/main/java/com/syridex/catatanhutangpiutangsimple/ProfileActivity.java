/*
 * Edits the user's name and contact, prefilled from the "profile" preferences file, and saves them
 * only when both are non-empty. A save also sets the isFirstRun flag that MainActivity checks at
 * startup to false, then starts MainActivity. Back behaves as in MainActivity: two presses within
 * two seconds end the process.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {
    EditText et_nama, et_kontak;
    Button btn_simpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        et_nama = findViewById(R.id.et_yourName);
        et_kontak = findViewById(R.id.et_kontak);
        btn_simpan = findViewById(R.id.btn_simpanProfile);

        // Empty defaults mean a first visit shows blank fields.
        SharedPreferences profile = getSharedPreferences("profile", MODE_PRIVATE);
        String nama = profile.getString("nama", "");
        String kontak = profile.getString("kontak", "");

        et_nama.setText(nama);
        et_kontak.setText(kontak);

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kontak_s = et_kontak.getText().toString();
                String nama_s = et_nama.getText().toString();

                if (!TextUtils.isEmpty(nama_s) && !kontak_s.isEmpty()) {
                    SharedPreferences.Editor profile = getSharedPreferences("profile", MODE_PRIVATE).edit();
                    profile.putString("nama", nama_s);//proses input ke shared preferences
                    profile.putString("kontak", kontak_s);
                    // apply writes the profile in the background. The flag below uses commit,
                    // which writes before returning, so the MainActivity started next already
                    // reads false.
                    profile.apply();

                    //membuat preference agar Activity ini tidak muncul lagi pada run berikutnya
                    SharedPreferences.Editor isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                    isFirstRun.putBoolean("isFirstRun", false).commit(); //mengubah status bahwa sudah pernah run

                    // Starts MainActivity without finishing this screen.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.semua_diisi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Separate from MainActivity's counter, so a press on one screen does not arm the exit window
     * on the other.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {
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
