/*
 * Drives the entry screens as a user would and checks the results both on screen and in the four
 * databases. Entries are written directly through the DB classes when a test needs existing data,
 * and are passed to edit screens as the "user" extra. Searching is checked through waitUntil,
 * because the list updates only after the filter's background pass has delivered its results.
 */
package com.syridex.catatanhutangpiutangsimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutang;
import com.syridex.catatanhutangpiutangsimple.support.ContentNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBLunasNgutangin;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutang;
import com.syridex.catatanhutangpiutangsimple.support.DBNgutangin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Recording, listing, searching, editing, settling and the done list. */
public class EntriesTest extends AppCase {

    /**
     * click idles afterwards, so the toast and any started activity are ready for the caller's
     * assertions.
     */
    private void save(MainActivity main, int button, String nama, String value, String ket) {
        type(main, R.id.et_nama, nama);
        type(main, R.id.et_value, value);
        type(main, R.id.et_ket, ket);
        click(main, button);
    }

    private ContentNgutang debt(String nama, String value) {
        DBNgutang db = new DBNgutang(app);
        // Every helper entry gets the same fixed date, "catatan " plus the name as its note, and a
        // blue PNG as its photo.
        db.addUser(nama, "01/02/2024", value, "catatan " + nama, png(Color.BLUE));
        List<ContentNgutang> all = db.getAllUsers();
        // Rows come back in id order, so the last one is the row just added, now carrying the id
        // the database gave it. The edit screens need that id to update or delete it.
        return all.get(all.size() - 1);
    }

    private ContentNgutangin loan(String nama, String value) {
        DBNgutangin db = new DBNgutangin(app);
        db.addUser(nama, "01/02/2024", value, "catatan " + nama, png(Color.BLUE));
        List<ContentNgutangin> all = db.getAllUsers();
        return all.get(all.size() - 1);
    }

    private static Intent user(Object entry) {
        // The cast selects the Serializable overload of putExtra; "user" is the key the edit
        // screens read.
        return new Intent().putExtra("user", (java.io.Serializable) entry);
    }

    @Test
    public void recordADebtAndALoanListsEachUnderItsTab() {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.txt_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 means March and the field shows 05/03/2024 in
        // day/month/year form.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the date listener write the chosen date into the field before it
        // is read.
        idle();
        assertEquals("05/03/2024", text(main, R.id.txt_date));

        save(main, R.id.btn_saveNgutang, "Budi", "50000", "makan siang");
        assertEquals(string(R.string.data_disimpan), toast());
        HistoryActivity history = follow(main, HistoryActivity.class);
        ListView debts = history.findViewById(R.id.lv_ngutang);
        // The database is empty at the start of each test, so item 0 is the debt just saved.
        ContentNgutang saved = (ContentNgutang) debts.getAdapter().getItem(0);
        assertEquals(Arrays.asList("Budi", "05/03/2024", "50000", "makan siang"),
                Arrays.asList(saved.getNama(), saved.getTanggal(), saved.getValue(), saved.getKeterangan()));

        // btn_ngutangin switches the form to loans, which shows the loan save button.
        click(main, R.id.btn_ngutangin);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_saveNgutangin).getVisibility());
        save(main, R.id.btn_saveNgutangin, "Sari", "20000", "");
        // The second save starts a new HistoryActivity, which reads both databases again.
        history = follow(main, HistoryActivity.class);
        ListView loans = history.findViewById(R.id.lv_ngutangin);
        // The tab click swaps visibility only. The hidden debt list still holds Budi, as the last
        // assertion checks.
        click(history, R.id.btn_ngutangin);
        assertEquals(View.VISIBLE, loans.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.lv_ngutang).getVisibility());
        assertEquals(1, loans.getCount());
        assertEquals("Sari", ((ContentNgutangin) loans.getAdapter().getItem(0)).getNama());
        assertEquals(1, ((ListView) history.findViewById(R.id.lv_ngutang)).getCount());
    }

    @Test
    public void emptyNameOrAmountIsRefusedOnSaveUpdateAndSettle() {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        // An empty name and then an empty amount are each refused with the same message.
        save(main, R.id.btn_saveNgutang, "", "100", "");
        assertEquals(string(R.string.semua_diisi), toast());
        save(main, R.id.btn_saveNgutang, "Budi", "", "");
        assertEquals(string(R.string.semua_diisi), toast());
        // Neither refused save started a screen or wrote a row.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(new DBNgutang(app).getAllUsers().isEmpty());

        EditNgutangActivity edit = start(EditNgutangActivity.class, user(debt("Budi", "100")));
        // Clearing the amount makes both update and settle refuse; the stored value stays "100"
        // and nothing moves to the settled table.
        type(edit, R.id.et_value, "");
        click(edit, R.id.btn_edit);
        assertEquals(string(R.string.semua_diisi), toast());
        click(edit, R.id.btn_lunas);
        assertEquals(string(R.string.semua_diisi), toast());
        assertEquals("100", new DBNgutang(app).getAllUsers().get(0).getValue());
        assertTrue(new DBLunasNgutang(app).getAllUsers().isEmpty());

        EditNgutanginActivity editLoan = start(EditNgutanginActivity.class, user(loan("Sari", "200")));
        type(editLoan, R.id.et_nama, "");
        click(editLoan, R.id.btn_edit);
        assertEquals(string(R.string.semua_diisi), toast());
        click(editLoan, R.id.btn_lunas);
        assertEquals(string(R.string.semua_diisi), toast());
        assertEquals("Sari", new DBNgutangin(app).getAllUsers().get(0).getNama());
        assertTrue(new DBLunasNgutangin(app).getAllUsers().isEmpty());
        // None of the four refused clicks on the edit screens started a screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertNull(shadowOf(editLoan).getNextStartedActivity());
    }

    @Test
    public void historySearchNarrowsTheListAndATapOpensTheShownEntry() throws Exception {
        debt("Budi", "100");
        debt("Andi", "200");
        debt("Sari", "300");
        // HistoryActivity is created directly, so the first-run preference is not needed here.
        HistoryActivity history = start(HistoryActivity.class);
        ListView debts = history.findViewById(R.id.lv_ngutang);
        // Only "Sari" contains "ar"; "Budi" and "Andi" do not.
        type(history, R.id.edt_search_textNgutang, "ar");
        // The filter delivers its results later, so the count is polled until the single match
        // shows.
        waitUntil(() -> debts.getCount() == 1);
        // Position 0 of the narrowed list is Sari, while row 0 in the database is Budi. The check
        // therefore proves that a tap opens the entry shown, not the stored row at that index.
        tap(debts, 0);
        ContentNgutang opened = (ContentNgutang) next(history, EditNgutangActivity.class).getSerializableExtra("user");
        assertEquals("Sari", opened.getNama());
    }

    @Test
    public void searchIgnoresCaseAndEmptyTextBringsAllBack() throws Exception {
        loan("Budi", "100");
        loan("Andi", "200");
        HistoryActivity history = start(HistoryActivity.class);
        ListView loans = history.findViewById(R.id.lv_ngutangin);
        // "aNd" lowered to "and" matches only Andi.
        type(history, R.id.edt_search_textNgutangin, "aNd");
        waitUntil(() -> loans.getCount() == 1);
        assertEquals("Andi", ((ContentNgutangin) loans.getItemAtPosition(0)).getNama());
        // Both entries are expected back after only spaces are typed.
        type(history, R.id.edt_search_textNgutangin, "  ");
        waitUntil(() -> loans.getCount() == 2);
        // Position 1 is Andi because the full list is in id order, and Andi was added second.
        tap(loans, 1);
        assertEquals("Andi", ((ContentNgutangin) next(history, EditNgutanginActivity.class)
                .getSerializableExtra("user")).getNama());
    }

    @Test
    public void editShowsTheEntryUpdatesItAndDeletesIt() {
        EditNgutangActivity edit = start(EditNgutangActivity.class, user(debt("Budi", "100")));
        assertEquals("Budi", text(edit, R.id.et_nama));
        assertEquals("100", text(edit, R.id.et_value));
        assertEquals("catatan Budi", text(edit, R.id.et_ket));
        type(edit, R.id.et_nama, "Budi Santoso");
        type(edit, R.id.et_value, "150");
        click(edit, R.id.btn_edit);
        assertEquals(string(R.string.data_diubah), toast());
        // An update starts HistoryActivity; the date was not typed, so it stays 01/02/2024.
        next(edit, HistoryActivity.class);
        ContentNgutang updated = new DBNgutang(app).getAllUsers().get(0);
        assertEquals("Budi Santoso 01/02/2024 150", updated.getNama() + " " + updated.getTanggal() + " " + updated.getValue());

        // The updated entry keeps its id, which is what the delete needs in order to find the row.
        edit = start(EditNgutangActivity.class, user(updated));
        click(edit, R.id.btn_del);
        assertEquals(string(R.string.hapus_data_hutang), shadowOf(dialog()).getTitle().toString());
        confirm();
        assertTrue(new DBNgutang(app).getAllUsers().isEmpty());
        // After a delete, HistoryActivity is started with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((next(edit, HistoryActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        EditNgutanginActivity editLoan = start(EditNgutanginActivity.class, user(loan("Sari", "200")));
        type(editLoan, R.id.et_ket, "dibayar separuh");
        click(editLoan, R.id.btn_edit);
        ContentNgutangin updatedLoan = new DBNgutangin(app).getAllUsers().get(0);
        // Only the note changed; the stored date is kept.
        assertEquals("dibayar separuh 01/02/2024", updatedLoan.getKeterangan() + " " + updatedLoan.getTanggal());
        click(editLoan, R.id.btn_del);
        confirm();
        assertTrue(new DBNgutangin(app).getAllUsers().isEmpty());
    }

    @Test
    public void settleMovesTheEntryToDoneThroughTheInterstitial() {
        EditNgutangActivity edit = start(EditNgutangActivity.class, user(debt("Budi", "100")));
        click(edit, R.id.btn_lunas);
        // Settling removes the row from the open table and writes it to the settled one before
        // DoneActivity is started.
        assertTrue(new DBNgutang(app).getAllUsers().isEmpty());
        assertEquals("Budi", new DBLunasNgutang(app).getAllUsers().get(0).getNama());
        assertEquals(string(R.string.data_disimpan), toast());
        next(edit, DoneActivity.class);

        EditNgutanginActivity editLoan = start(EditNgutanginActivity.class, user(loan("Sari", "200")));
        click(editLoan, R.id.btn_lunas);
        assertTrue(new DBNgutangin(app).getAllUsers().isEmpty());
        assertEquals("Sari", new DBLunasNgutangin(app).getAllUsers().get(0).getNama());
        next(editLoan, DoneActivity.class);
    }

    @Test
    public void settlingStillOpensDoneWhenTheInterstitialFailsToShow() {
        // With the next ad show set to fail, settling must still toast and reach DoneActivity, for
        // both a debt and a loan.
        InterstitialAd.failNextShow();
        EditNgutangActivity edit = start(EditNgutangActivity.class, user(debt("Budi", "100")));
        click(edit, R.id.btn_lunas);
        assertEquals(string(R.string.data_disimpan), toast());
        next(edit, DoneActivity.class);

        InterstitialAd.failNextShow();
        EditNgutanginActivity editLoan = start(EditNgutanginActivity.class, user(loan("Sari", "200")));
        click(editLoan, R.id.btn_lunas);
        next(editLoan, DoneActivity.class);
    }

    @Test
    public void doneListDeletesOnLongPressAndATapOpensTheSettlementShare() {
        DBLunasNgutang settled = new DBLunasNgutang(app);
        settled.addUser("Budi", "01/02/2024", "100", "", png(Color.BLUE));
        settled.addUser("Andi", "02/02/2024", "200", "", png(Color.BLUE));
        // Two settled debts and one settled loan are written directly, so DoneActivity lists them
        // when it starts.
        new DBLunasNgutangin(app).addUser("Sari", "03/02/2024", "300", "", png(Color.BLUE));
        DoneActivity done = start(DoneActivity.class);
        ListView debts = done.findViewById(R.id.lv_ngutang);

        tap(debts, 1);
        // A tap at position 1 opens Andi; debts travel under the extra "ngutang" and loans under
        // "ngutangin".
        assertEquals("Andi", ((ContentNgutang) next(done, ShareLunasActivity.class).getSerializableExtra("ngutang")).getNama());

        // The long-click listener is called directly with position 0, which is Budi.
        debts.getOnItemLongClickListener().onItemLongClick(debts, null, 0, debts.getItemIdAtPosition(0));
        assertEquals(string(R.string.hapus_data_ini), shadowOf(dialog()).getTitle().toString());
        confirm();
        assertEquals(string(R.string.dat_dihapus), toast());
        // Only Andi is left in the settled debts after the confirmed delete.
        assertEquals(Arrays.asList("Andi"), Arrays.asList(settled.getAllUsers().stream().map(ContentNgutang::getNama).toArray()));
        // The deleting screen finishes and starts a new DoneActivity in its place.
        assertTrue(done.isFinishing());
        next(done, DoneActivity.class);

        // The finishing instance is still used here to switch to the loan tab and tap its only
        // row.
        click(done, R.id.btn_ngutangin);
        ListView loans = done.findViewById(R.id.lv_ngutangin);
        assertEquals(View.VISIBLE, loans.getVisibility());
        tap(loans, 0);
        assertEquals("Sari", ((ContentNgutangin) next(done, ShareLunasinActivity.class).getSerializableExtra("ngutangin")).getNama());
    }
}
