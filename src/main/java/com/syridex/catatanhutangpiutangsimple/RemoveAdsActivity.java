/*
 * Lets the user buy a subscription through the Google Play Billing library, or mark the products
 * as owned in local preferences and restart the app. The buy button creates a new BillingClient
 * and connects it. It then queries subscription details for the IDs in the ProductID string array
 * and shows a dialog with one row per product. Each row's buy button checks the subscriptions
 * already owned before it launches the purchase flow. Results reach the listener, which passes
 * newly purchased items to handlePurchase to acknowledge them and store flags in shared
 * preferences; onDestroy ends the connection.
 */
package com.syridex.catatanhutangpiutangsimple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoveAdsActivity extends AppCompatActivity {

    Button btn_buy,btn_sync;

    /**
     * Null until the first buy tap, then replaced by a fresh client on every Subscription call.
     * handlePurchase and onDestroy act on whichever client was assigned last.
     */
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        btn_buy = findViewById(R.id.btn_3month);
        btn_sync = findViewById(R.id.btn_sync);

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new client and connection, so tapping twice opens two
                // connections and can show two dialogs.
                Subscription();
            }
        });

        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no billing connection; it only writes preferences and restarts.
                syncPurchase();
            }
        });
    }

    /**
     * Everything here is asynchronous: connection setup, then the product query, then the dialog,
     * each running in the previous step's callback.
     */
    private void Subscription() {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                // A response of OK with a null list falls through to the last branch and shows the
                // unexpected-error toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
                    for (Purchase purchase : list){
                        handlePurchase(purchase);
                    }
                }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                    Toast.makeText(RemoveAdsActivity.this, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(RemoveAdsActivity.this, "Purchase Cancelled Unexpected error occurred ", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Pending purchases are enabled, so a purchase can arrive in the PENDING state.
        // handlePurchase leaves those alone because it only acts on PURCHASED.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Captured as final so the product-query callback can inflate the dialog layout later.
        final LayoutInflater inflater = getLayoutInflater();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A failed setup ends here silently: no toast is shown, and the empty
                // onBillingServiceDisconnected below never retries.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    ArrayList<String> skulist;

                    skulist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ProductID)));
                    if (billingClient.isReady()) {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        // The SUBS type means only subscription products are returned for these
                        // IDs.
                        params.setSkusList(skulist).setType(BillingClient.SkuType.SUBS);
                        billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetailsList) -> {
                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()){

                                // Inflated with a null root; each product row is appended to its
                                // LinearLayout before the dialog is built.
                                View inflaterView = inflater.inflate(R.layout.suscription_alert, null);
                                LinearLayout linearLayout = inflaterView.findViewById(R.id.LinearLayout);

                                for (SkuDetails skuDetailsObject : skuDetailsList){

                                    View skuDetailsView = LayoutInflater.from(RemoveAdsActivity.this).inflate(R.layout.list_item, null);

                                    TextView tvItemTitle = skuDetailsView.findViewById(R.id.prime_title);
                                    TextView tvItemPrice = skuDetailsView.findViewById(R.id.prime_Price);
                                    Button btnPurchase = skuDetailsView.findViewById(R.id.prime_buy);
                                    TextView tvItemDesc = skuDetailsView.findViewById(R.id.prime_details);

                                    tvItemDesc.setText(skuDetailsObject.getDescription());

                                    // The store returns an ISO 8601 period such as "P3M". For that
                                    // value, substring(1, 2) gives "3" and substring(2) gives "M".
                                    String variantDesc = skuDetailsObject.getSubscriptionPeriod();
                                    try {
                                        int MonthCount = Integer.parseInt(variantDesc.substring(1, 2));
                                    } catch(Exception  ignored) {}
                                    String month = variantDesc.substring(2);

                                    switch (month) {
                                        case "W":
                                            break;
                                        case "M":
                                            break;
                                        case "Y":
                                            break;
                                    }

                                    tvItemPrice.setText(skuDetailsObject.getPrice());

                                    // Show the title without the "(app name)" suffix added by the store
                                    String titlePlatform = skuDetailsObject.getTitle();
                                    // For "Premium (App)", indexOf finds "(" at 8, so the title
                                    // becomes "Premium " with a trailing space. With no "(",
                                    // indexOf returns -1, substring throws, and the catch shows
                                    // the full title.
                                    try {
                                        tvItemTitle.setText(titlePlatform.substring(0,titlePlatform.indexOf("(")));
                                    }catch (Exception e){
                                        tvItemTitle.setText(titlePlatform);
                                    }

                                    btnPurchase.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Reads the field at click time, so it uses whichever
                                            // client was created last.
                                            LaunchPurchaseFlow (skuDetailsObject, billingClient);
                                        }
                                    });

                                    linearLayout.addView(skuDetailsView);

                                }

                                AlertDialog suscription = new AlertDialog.Builder(RemoveAdsActivity.this)
                                        .setView(inflaterView)
                                        .create();
                                suscription.show();
                                // Called after show so the dialog window exists; the transparent
                                // background leaves only the inflated layout visible.
                                suscription.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            }else {
                                // Shown both when the query fails and when it returns no products.
                                Toast.makeText(RemoveAdsActivity.this, "Subscriptions are not available", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(RemoveAdsActivity.this, "Something went wrong: try again after some time", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * queryPurchases reads the subscriptions the client currently knows the user owns. A SKU match
     * shows a toast and stops; otherwise the Play purchase screen opens and its result goes to the
     * listener set in Subscription.
     */
    private void LaunchPurchaseFlow(SkuDetails skuDetailsObject, BillingClient billingClient) {
        // Do not start the purchase flow when the user already owns this subscription
        boolean isPurchased = false;

        List<Purchase> subsPurchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
        if (subsPurchases != null){
            for (Purchase purchase:subsPurchases){
                if (purchase.getSku().equals(skuDetailsObject.getSku())){
                    Toast.makeText(RemoveAdsActivity.this, "you are a premium user for this item", Toast.LENGTH_SHORT).show();
                    isPurchased = true;
                    break;
                }
            }
        }

        if (!isPurchased)
            billingClient.launchBillingFlow(RemoveAdsActivity.this,
                    BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsObject)
                            .build());
    }

    /**
     * Acts only on completed purchases that are not yet acknowledged. Pending or already
     * acknowledged purchases pass through untouched.
     */
    private void handlePurchase(Purchase purchase) {
        //if item newly purchased
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()){

            AcknowledgePurchaseParams consumeParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Uses the field client, which is the one whose listener delivered this purchase
            // unless Subscription ran again in between.
            billingClient.acknowledgePurchase(consumeParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // The callback does not read billingResult. It sets ShouldCheck and a key
                    // named after the purchased SKU to 1 in the app's preference file.
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putInt("ShouldCheck", 1);
                    editor.putInt(purchase.getSku(),1);
                    editor.apply();

                    Toast.makeText(RemoveAdsActivity.this, "Purchase Acknowledged\nRestart the app to see changes", Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        // Only a ready client is ended and cleared; a client that never finished connecting stays
        // in the field.
        if (billingClient != null && billingClient.isReady()){
            billingClient.endConnection();
            billingClient = null;
        }
        super.onDestroy();
    }

    /**
     * Confirms with the user first; cancel only dismisses the dialog. On OK, it sets ShouldCheck
     * and one key per ProductID entry to 1, without contacting the billing service.
     */
    public void syncPurchase(){
        new AlertDialog.Builder(this)
                .setTitle("ALERT")
                .setMessage("This will close the app and reopen again")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putInt("ShouldCheck", 1);
                        for (String s:getResources().getStringArray(R.array.ProductID)) {
                            editor.putInt(s,1);
                        }
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so the splash screen started next in the same process already
                        // sees these values.
                        editor.apply();
                        startActivity(new Intent(RemoveAdsActivity.this,SplashscreenActivity.class));
                        // Closes every activity of this task below and including this one, so the
                        // splash screen becomes the only screen.
                        finishAffinity();
                    }
                })
                .setNegativeButton("cancel", null)
                .show();
    }
}
