/*
 * Tests the proof-photo flow of MainActivity under Robolectric with native graphics, so bitmaps
 * are really decoded and their pixels can be read. The choose helper opens the source dialog and
 * returns the request the app started. Each test then feeds back a gallery URI, a camera file or a
 * cancellation, and shownColor reads the colour the preview ends up showing.
 */
package com.syridex.catatanhutangpiutangsimple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syridex.catatanhutangpiutangsimple.support.DBNgutang;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

/** Photo proof: a picture from the gallery or the camera lands in img_result and is saved with the entry. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppCase {

    /**
     * Clicks a view that opens the source dialog, checks its two items (index 0 camera, 1
     * gallery), picks one and returns the request the app launched; for example, choose(main,
     * R.id.img_insert, 1) yields the gallery pick.
     */
    private IntentForResult choose(MainActivity main, int view, int option) {
        click(main, view);
        assertArrayEquals(new CharSequence[]{"Kamera", "Galeri"}, shadowOf(dialog()).getItems());
        shadowOf(dialog()).clickOnItem(option);
        idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private int shownColor(MainActivity main) throws InterruptedException {
        ImageView result = main.findViewById(R.id.img_result);
        assertEquals(string(R.string.foto_telah_disisipkan), text(main, R.id.txt_image));
        // The preview may be filled after the result arrives, so this polls until a bitmap is set
        // instead of reading the drawable at once.
        waitUntil(() -> result.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) result.getDrawable()).getBitmap();
        // Samples the centre pixel, which keeps the picture's single colour however the app scales
        // it.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void aGalleryPictureLandsInTheResultAndIsSavedWithTheEntry() throws Exception {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        IntentForResult pick = choose(main, R.id.img_insert, 1);
        assertEquals("image/*", pick.intent.getType());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Makes the content resolver answer this URI with a red PNG, which is what the app reads
        // when the pick returns it.
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(Color.RED)));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(Color.RED, shownColor(main));

        type(main, R.id.et_nama, "Budi");
        type(main, R.id.et_value, "100");
        click(main, R.id.btn_saveNgutang);
        byte[] saved = new DBNgutang(app).getAllUsers().get(0).getImage();
        Bitmap bitmap = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void theCameraPhotoLandsInTheResult() throws Exception {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        IntentForResult capture = choose(main, R.id.img_result, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent carries the URI the app wants the photo written to, and writing a
        // green PNG there plays the camera's part.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream camera = main.getContentResolver().openOutputStream(output)) {
            camera.write(png(Color.GREEN));
        }
        // No data intent, as a camera that wrote to EXTRA_OUTPUT returns, so the app has to read
        // the image from the URI it chose.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Color.GREEN, shownColor(main));
    }

    @Test
    public void aCancelledPickKeepsThePreview() {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        IntentForResult pick = choose(main, R.id.img_insert, 1);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        // After RESULT_CANCELED the label keeps its prompt text rather than the inserted-photo
        // text.
        assertEquals(string(R.string.sisipkan_bukti), text(main, R.id.txt_image));
    }
}
