package com.syridex.catatanhutangpiutangsimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start with its purchase refresh, the remove-ads subscription, syncing purchases, and ads. */
public class StoreTest extends AppCase {

    /**
     * Product ids come from the ProductID string array, and these tests use indexes 0 and 1.
     */
    private String product(int index) {
        return app.getResources().getStringArray(R.array.ProductID)[index];
    }

    private SharedPreferences purchases() {
        return app.getSharedPreferences(string(R.string.SharedPref_Name), Context.MODE_PRIVATE);
    }

    /** Starts the app at the splash and lets its 2 s and the purchase refresh run. */
    private MainActivity launch() throws InterruptedException {
        SplashscreenActivity splash = start(SplashscreenActivity.class);
        // The refresh ends either with a toast or by writing ShouldCheck 0. Waiting for either
        // keeps the clock from advancing before billing has answered.
        waitUntil(() -> ShadowToast.shownToastCount() > 0 || purchases().getInt("ShouldCheck", 1) == 0);
        // Advances the main looper by the splash's 2 s delay so that the splash finishes and
        // starts MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return follow(splash, MainActivity.class);
    }

    @Test
    public void theSplashOpensMainAndTheRefreshClearsFlagsWithoutPurchases() throws Exception {
        notFirstRun();
        // Stores a stale flag for product 0 and a pending check. With nothing owned, the refresh
        // must reset both to 0.
        purchases().edit().putInt(product(0), 1).putInt("ShouldCheck", 1).commit();
        launch();
        assertEquals("All subscriptions are expired", toast());
        assertEquals(0, purchases().getInt(product(0), -1));
        assertEquals(0, purchases().getInt("ShouldCheck", -1));
    }

    @Test
    public void aSubscriptionIsListedAndBoughtOrCancelled() {
        RemoveAdsActivity removeAds = start(RemoveAdsActivity.class);
        click(removeAds, R.id.btn_3month);
        // The catalog is still empty, so asking for the 3-month plan finds nothing.
        assertEquals("Subscriptions are not available", toast());

        PlayStore.addToCatalog(new SkuDetails(product(1), BillingClient.SkuType.SUBS,
                "Bebas iklan (Catatan Hutang Piutang)", "Rp 15.000", "Tanpa iklan selama 3 bulan", "P3M"));
        click(removeAds, R.id.btn_3month);
        LinearLayout items = dialog().findViewById(R.id.LinearLayout);
        assertEquals(1, items.getChildCount());
        View item = items.getChildAt(0);
        // The store title "Bebas iklan (Catatan Hutang Piutang)" is expected to show as "Bebas
        // iklan ", cut before the parenthesis.
        assertEquals("Bebas iklan ", ((TextView) item.findViewById(R.id.prime_title)).getText().toString());
        assertEquals("Rp 15.000", ((TextView) item.findViewById(R.id.prime_Price)).getText().toString());
        assertEquals("Tanpa iklan selama 3 bulan", ((TextView) item.findViewById(R.id.prime_details)).getText().toString());

        // Without approveNextPurchase the flow ends cancelled, so no flag is written and the read
        // gives the -1 default.
        item.findViewById(R.id.prime_buy).performClick();
        idle();
        assertEquals("Purchase Cancelled", toast());
        assertEquals(-1, purchases().getInt(product(1), -1));

        // Lets one purchase through: it is acknowledged, stored as 1, and ShouldCheck is set for
        // the next start.
        PlayStore.approveNextPurchase();
        item.findViewById(R.id.prime_buy).performClick();
        idle();
        assertEquals("Purchase Acknowledged\nRestart the app to see changes", toast());
        assertEquals(1, purchases().getInt(product(1), 0));
        assertEquals(1, purchases().getInt("ShouldCheck", 0));
    }

    @Test
    public void syncRestartsAtTheSplashWhichKeepsOnlyTheOwnedSubscription() throws Exception {
        notFirstRun();
        PlayStore.addOwned(product(1), BillingClient.SkuType.SUBS);
        RemoveAdsActivity removeAds = start(RemoveAdsActivity.class);
        // Sync asks for confirmation, then sets product 0's flag and restarts at the splash.
        click(removeAds, R.id.btn_sync);
        confirm();
        assertEquals(1, purchases().getInt(product(0), 0));
        assertTrue(removeAds.isFinishing());
        SplashscreenActivity splash = follow(removeAds, SplashscreenActivity.class);
        waitUntil(() -> ShadowToast.showedToast("welcome premium user"));
        // The splash refresh then keeps only what PlayStore owns, so product 0 goes back to 0 and
        // product 1 stays at 1.
        assertEquals(0, purchases().getInt(product(0), -1));
        assertEquals(1, purchases().getInt(product(1), -1));
        assertEquals(1, purchases().getInt("ShouldCheck", -1));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = follow(splash, MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aStoredSubscriptionHidesTheAdsThatOthersSee() {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        // With no stored purchase, the ad and the remove-ads button show on Main, and the ad also
        // shows on History.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_removeAds).getVisibility());
        click(main, R.id.img_removeAds);
        next(main, RemoveAdsActivity.class);
        assertEquals(View.VISIBLE, start(HistoryActivity.class).findViewById(R.id.adView).getVisibility());

        // A stored flag alone, with nothing owned in PlayStore, is enough to hide the ads on Main,
        // History and Done.
        purchases().edit().putInt(product(0), 1).commit();
        main = start(MainActivity.class);
        assertEquals("You are prime user for this product ", toast());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_removeAds).getVisibility());
        assertEquals(View.GONE, start(HistoryActivity.class).findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, start(DoneActivity.class).findViewById(R.id.adView).getVisibility());
    }
}
