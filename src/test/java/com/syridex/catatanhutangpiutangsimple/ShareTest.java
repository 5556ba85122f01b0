/*
 * Tests the four share screens, opened from a stored entry that is a debt or a loan, open or
 * settled. Each must show a message built from that entry and the saved profile. Every test ends
 * in sharesAPicture, which toggles the photo, refuses the storage permissions through Dexter's
 * request activity and checks that the chooser receives a readable PNG content URI.
 */
package com.syridex.catatanhutangpiutangsimple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.karumi.dexter.DexterActivity;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutangin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/** Sharing a reminder and a settlement notice as a picture of the message. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppCase {

    @Before
    public void profile() {
        // The message texts draw on this profile, and commit writes it synchronously before any
        // activity starts.
        app.getSharedPreferences("profile", Context.MODE_PRIVATE).edit()
                .putString("nama", "Ani").putString("kontak", "0812345").commit();
    }

    /**
     * Hides and shows the photo, then shares: the system refuses the storage permissions, as
     * Android 13 and later do, and the chooser gets a PNG of the message from the pictures folder,
     * readable by the app that receives it.
     */
    private void sharesAPicture(Activity share) throws Exception {
        // Hiding and then showing img_result checks that both buttons change its visibility.
        click(share, R.id.btn_hide);
        assertEquals(View.GONE, share.findViewById(R.id.img_result).getVisibility());
        click(share, R.id.btn_show);
        assertEquals(View.VISIBLE, share.findViewById(R.id.img_result).getVisibility());

        click(share, R.id.btn_share);
        // Share asks for permissions through Dexter, which starts its own activity that issues the
        // system request.
        DexterActivity dexter = follow(share, DexterActivity.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dexter).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // One DENIED result for each permission asked, whatever their number, so the answer
        // matches the request; the share must still go ahead without storage access.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        idle();
        // The chooser is started only after the permission answer has been handled, hence the idle
        // before reading it.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without this flag the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The URI's last segment names a file in the app's external pictures folder, which shows
        // the image was written there before sharing.
        assertTrue(new File(share.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picture.getLastPathSegment()).isFile());
        byte[] head = new byte[4];
        try (InputStream in = app.getContentResolver().openInputStream(picture)) {
            assertEquals(4, in.read(head));
        }
        // Every PNG begins with the byte 0x89 followed by the letters PNG, so these four bytes
        // show that a PNG was written.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);

        // Cancel must close the share screen.
        click(share, R.id.btn_cancel);
        assertTrue(share.isFinishing());
    }

    @Test
    public void aDebtReminderIsBuiltFromTheEntryAndTheProfileAndShared() throws Exception {
        new DBNgutang(app).addUser("Budi", "01/02/2024", "50000", "makan", png(Color.BLUE));
        // The edit screen reads its entry from the "user" extra, here the only row just stored.
        EditNgutangActivity edit = start(EditNgutangActivity.class,
                new Intent().putExtra("user", new DBNgutang(app).getAllUsers().get(0)));
        click(edit, R.id.img_share);
        ShareNgutangActivity share = follow(edit, ShareNgutangActivity.class);
        // The name only has to end the label, so whatever text the label puts before it is
        // allowed.
        assertTrue(text(share, R.id.txt_nama).endsWith("Budi"));
        String pesan = text(share, R.id.txt_pesan);
        // Passing pesan as the assertion message prints the whole text when the check fails.
        assertTrue(pesan, pesan.contains("Ani") && pesan.contains("50000") && pesan.contains("makan"));
        assertTrue(text(share, R.id.txt_kontak).endsWith("0812345"));
        sharesAPicture(share);
    }

    @Test
    public void aLoanReminderIsShared() throws Exception {
        new DBNgutangin(app).addUser("Sari", "01/02/2024", "20000", "pulsa", png(Color.BLUE));
        EditNgutanginActivity edit = start(EditNgutanginActivity.class,
                new Intent().putExtra("user", new DBNgutangin(app).getAllUsers().get(0)));
        click(edit, R.id.img_share);
        ShareNgutanginActivity share = follow(edit, ShareNgutanginActivity.class);
        assertTrue(text(share, R.id.txt_nama).endsWith("Sari"));
        assertTrue(text(share, R.id.txt_pesan).contains("20000"));
        sharesAPicture(share);
    }

    @Test
    public void settlementNoticesAreShared() throws Exception {
        new DBLunasNgutang(app).addUser("Budi", "01/02/2024", "50000", "makan", png(Color.BLUE));
        new DBLunasNgutangin(app).addUser("Sari", "03/02/2024", "20000", "pulsa", png(Color.BLUE));
        DoneActivity done = start(DoneActivity.class);
        // Taps row 0 of the settled-debt list, the Budi entry, which opens the settlement notice.
        tap(done.findViewById(R.id.lv_ngutang), 0);
        ShareLunasActivity debt = follow(done, ShareLunasActivity.class);
        String pesan = text(debt, R.id.txt_pesan);
        // The notice must include the entry's date, name, amount and note, plus the profile's name
        // and contact.
        for (String part : Arrays.asList("01/02/2024", "Budi", "Ani", "50000", "makan", "0812345")) {
            assertTrue(pesan, pesan.contains(part));
        }
        sharesAPicture(debt);

        tap(done.findViewById(R.id.lv_ngutangin), 0);
        ShareLunasinActivity loan = follow(done, ShareLunasinActivity.class);
        assertTrue(text(loan, R.id.txt_pesan).contains("Sari"));
        sharesAPicture(loan);
    }
}
