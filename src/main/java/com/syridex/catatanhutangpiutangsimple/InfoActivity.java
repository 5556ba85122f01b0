/*
 * Shows the info layout only; both the top icon and the back button start MainActivity instead of
 * finishing this screen.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {
ImageView img_icon;
    private static long back_pressed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        img_icon = findViewById(R.id.img_icon);
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back does not close this screen; a new MainActivity is pushed
        // above it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
}
