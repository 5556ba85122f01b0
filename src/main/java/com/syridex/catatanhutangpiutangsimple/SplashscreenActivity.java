/*
 * Shows a splash layout for two seconds, then opens MainActivity and finishes, while subscription
 * flags are refreshed in the background. The flags are ints in the preference file named by
 * SharedPref_Name. "ShouldCheck" controls whether the refresh runs, and each product ID from the
 * ProductID array has its own 0/1 flag. CheckPurchase picks the IDs to recheck and passes them to
 * ManagePurchase on a new thread. ManagePurchase zeroes those flags, connects to Google Play
 * Billing and sets back to 1 each one found among the active subscriptions.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class SplashscreenActivity extends AppCompatActivity {

    public static final String tag = "splash";   //tag for debug purpose

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // The delayed start does not wait for the billing check, so MainActivity can open before
        // the flags are updated.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashscreenActivity.this,MainActivity.class));
                finish();

            }
        },2000);

        CheckPurchase();
    }

    private void CheckPurchase() {
        SharedPreferences s = getSharedPreferences(getString(R.string.SharedPref_Name),MODE_PRIVATE);
        // A missing key defaults to 1, so a fresh install runs the check. The check stops for good
        // once a query finds no subscriptions and sets ShouldCheck to 0.
        if(s.getInt("ShouldCheck",1) == 1){    //if should check is true then proceed with purchase refresh logic
            //logic to check active subscriptions through google play billing
            Log.d(tag,"should check is one running a setup");
            final ArrayList <String> list = new ArrayList <>();

            //logic to set up a list of subscription ids whose stored value is 1
            String prodid[] = getResources().getStringArray(R.array.ProductID);
            for (String i : prodid) {
                // Missing IDs also default to 1. Example: with ProductID {a, b} and only a stored
                // as 0, the list is [b].
                if(s.getInt(i,1)==1) list.add(i); //adding subscrition with value 1 to list
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                  ManagePurchase(list);
                }
            };
            new Thread(r).start();
        }
    }
    private void ManagePurchase(final ArrayList<String> list) {
        // Flags are cleared before the connection starts, so any ID that a later query does not
        // confirm stays 0, and that includes a failed setup.
        for (String s : list) {  //resetting all the values in the list to zero in shared pref
            ManageAccess(s,0);
            Log.d(tag,"list element "+s + " got zero");
        }

        // The builder requires a listener; purchase updates are not handled here.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            }
        };
        final BillingClient finalBillingClient = BillingClient.newBuilder(SplashscreenActivity.this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){

                    //query purchases
                    Purchase.PurchasesResult PR = finalBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> lits = PR.getPurchasesList();

                    // With no subscriptions, the message shows only while ShouldCheck is 1.
                    // ShouldCheck is then set to 0, so later launches skip the refresh.
                    if(lits ==null || lits.size()==0){  //no active subscriptions found
                        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPref_Name),MODE_PRIVATE);
                        if(sharedPreferences.getInt("ShouldCheck",0)==1){
                            Toast.makeText(SplashscreenActivity.this,"All subscriptions are expired",Toast.LENGTH_SHORT).show();
                        }
                        ManageAccess("ShouldCheck",0);
                        return;
                    }
                    // Example: with list [a, b] and one active purchase with SKU b, b is set to 1
                    // and one toast is shown, while a stays 0. SKUs that are not in the list are
                    // ignored.
                    for (Purchase p : lits){
                        for(int i=0;i<list.size();i++){
                            if(p.getSku().equals(list.get(i))) {
                                ManageAccess(list.get(i),1);
                                Toast.makeText(SplashscreenActivity.this,"welcome premium user",Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                else{
                    // If setup fails, the flags zeroed above stay 0 and ShouldCheck is left
                    // unchanged, so the next launch tries again.
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPref_Name),MODE_PRIVATE);
                    if(sharedPreferences.getInt("ShouldCheck",0)==1){
                        Toast.makeText(SplashscreenActivity.this,"Error found while refreshing purchases",Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // This runs right after startConnection, which reports setup only through the callback, so
        // the connection is ended here only if the client is already ready at this point.
        if(finalBillingClient.isReady())
            finalBillingClient.endConnection();
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    private void ManageAccess(String key, int Value) {
        SharedPreferences.Editor ed = getSharedPreferences(getString(R.string.SharedPref_Name),MODE_PRIVATE).edit();
        ed.putInt(key,Value);
        ed.apply();
    }
}
