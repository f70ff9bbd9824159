/*
 * Tracks whether the app's premium content is unlocked and runs the Play Billing purchase flow for
 * it. start() derives the product ids from the package name, restores the saved premium flag,
 * builds a BillingClient and, once connected, asks for product details and owned purchases.
 * Queried and freshly bought purchases both go through onPurchasesUpdated into the shared
 * purchases list and then processPurchases, which recomputes premium, acknowledges purchases and
 * persists any change through onPremiumChanged. The purchase entry points pick from skuDetails,
 * which onSkuDetailsResponse fills, and use upgradePending to block a second flow. Billing calls
 * go through runWhenConnected, which reconnects first when needed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class AdsManager implements PurchasesUpdatedListener {

    /**
     * Placeholders until start() replaces them with the lowercased package name plus ".unlock" or
     * ".pro", for package P giving "p.unlock" and "p.pro"; being static, they are shared by every
     * instance.
     */
    public static String unlockSku = "autoset";
    public static String proSku = "autoset";
    public Activity activity = null;
    public GameEngine engine = null;
    public BillingClient billingClient;

    /**
     * Restored from preferences in start() and recomputed from scratch on every processPurchases
     * call.
     */
    public boolean premium = false;
    /**
     * Holds only details whose id contains unlockSku; emptied at the start of every details
     * response, so a failed query leaves it empty.
     */
    public final List<SkuDetails> skuDetails = new ArrayList<>();

    // if this is true, we're currently purchasing to upgrade.
    public boolean upgradePending = false;
    // if this is true, we don't start a second query
    public boolean querying = false;
    /**
     * Grows with each successful onPurchasesUpdated; it is cleared only when a full purchase query
     * succeeds, so purchases from a flow are added to those already known.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    /**
     * Written only by the connection listener; runWhenConnected reads it to decide whether to
     * reconnect.
     */
    public boolean connected;
    /**
     * Stays -1 until the first setup callback reports a code.
     */
    public int lastResponseCode = -1;


    /**
     * Static helpers so the anonymous listener can write the fields; each returns the value it
     * stored.
     */
    public static boolean setConnected(AdsManager manager, boolean connected) {
        manager.connected = connected;
        return connected;
    }

    public static int setResponseCode(AdsManager manager, int responseCode) {
        manager.lastResponseCode = responseCode;
        return responseCode;
    }

    /**
     * Writes isPremium as 1 or 0 and, only while premium, also writes useASBugReport as 1; this
     * method never writes 0 for the second key.
     */
    public void save(){

        SharedPreferences.Editor prefs = this.activity.getPreferences(Context.MODE_PRIVATE).edit();
        if (this.premium){
            prefs.putInt("isPremium", 1);
        }else{
            prefs.putInt("isPremium", 0);
        }
        prefs.apply();

        GameEngine.logDebug("ASPaymentManager", "Saved data: is premium = " + this.premium);

        // A second editor is opened and applied on its own, so the two keys are committed by
        // separate asynchronous apply calls.
        prefs = this.activity.getPreferences(Context.MODE_PRIVATE).edit();
        if (this.premium){
            prefs.putInt("useASBugReport", 1);
        }
        prefs.apply();
    }



    /**
     * Resets premium to false and sets it again only if a purchased entry carries an id containing
     * unlockSku or equal to proSku; containment means the suffixed ids such as "p.unlock_cake"
     * count as well as "p.unlock".
     */
    public void processPurchases(List<Purchase> purchases) {

        boolean wasPremium = this.premium;
        this.premium = false;
        if (purchases != null && purchases.size() > 0) {

            for(Purchase purchase: purchases){
                // State 1 is PURCHASED in the billing library; pending and unspecified purchases
                // are neither acknowledged nor counted.
                if (purchase.getPurchaseState() != 1) continue;

                // acknowledge all purchases
                this.acknowledgePurchase(purchase);
                for(String skuName : purchase.getSkus()){
                    // Lowercasing matches the lowercased ids built in start().
                    String skuLower = skuName.toLowerCase();
                    if (!skuLower.contains(AdsManager.unlockSku) && !skuLower.equalsIgnoreCase(AdsManager.proSku)){
                        // this is not the premium item
                        continue;
                    }

                    // processed at least one premium item
                    this.premium = true;
                }
            }
        }

        // Only an actual change is saved and broadcast; losing premium additionally sends event
        // 7/23 before the save.
        if (this.premium != wasPremium){
            if (wasPremium){
                GameEngine.instance.sendEvent(7, 23);
            }
            this.onPremiumChanged();
        }
    }



    /**
     * The ids are set before anything can query billing, and the stored premium flag is loaded
     * before the permission check, so the saved state applies even when billing is never set up.
     */
    public void start(GameEngine engine) {

        this.engine = engine;
        this.activity = engine.getActivity();
        AdsManager.unlockSku = this.activity.getPackageName() + ".unlock";
        AdsManager.unlockSku = AdsManager.unlockSku.toLowerCase();

        AdsManager.proSku = this.activity.getPackageName() + ".pro";
        AdsManager.proSku = AdsManager.proSku.toLowerCase();

        GameEngine.logDebug("ASPaymentManager", "Starting setup");

        this.loadPremiumState();

        try {
            // On a denied permission or an exception, billingClient stays null and every later
            // billing path returns early.
            int permission = this.activity.checkCallingOrSelfPermission("com.android.vending.BILLING");

            if (permission != PackageManager.PERMISSION_GRANTED) {
                GameEngine.logDebug("ASPaymentManager", "no billing permission set");
                return;
            }
        } catch (Exception e) {
            GameEngine.logDebug("ASPaymentManager", "Creating IAB helper permission check error");
            return;
        }

        GameEngine.logDebug("ASPaymentManager", "Creating Billing client.");
        this.billingClient = BillingClient.newBuilder(this.activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (this.billingClient == null) {
            GameEngine.logDebug("ASPaymentManager", "Can not setup.");
            return;
        }

        GameEngine.logDebug("ASPaymentManager", "Starting setup.");
        // Cleared when the purchase query returns or when a billing path finds no client.
        this.querying = true;
        // onSetupSucceeded runs only if setup reports response code 0.
        this.startConnection(this::onSetupSucceeded);
    }



    /**
     * Both requests are asynchronous, so details and purchases may come back in either order.
     */
    private void onSetupSucceeded(){

        this.queryInAppItems();
        GameEngine.logDebug("ASPaymentManager", "Setup successful. Querying inventory.");
        this.queryPurchases();
    }



    /**
     * A missing key reads as 0, so a fresh install starts without premium.
     */
    public void loadPremiumState(){

        this.premium = this.activity.getPreferences(Context.MODE_PRIVATE).getInt("isPremium", 0) == 1;
        // The premium state was saved in the shared preferences.
        GameEngine.logDebug("ASPaymentManager", "Loaded data: is premium = " + this.premium);
    }



    /**
     * The flow starts only once a connection succeeds; the result then arrives through
     * onPurchasesUpdated.
     */
    public void launchUpgrade(final SkuDetails skuDetails) {
        this.runWhenConnected(() -> {
            this.launchPurchaseFlow(skuDetails);
        });
    }

    /**
     * Clearing upgradePending here keeps a missing client from blocking later purchaseSku calls.
     */
    private void launchPurchaseFlow(SkuDetails skuDetails) {
        if (this.billingClient == null) {
            this.setUpgradePending(false);
            return;
        }

        GameEngine.logDebug("ASPaymentManager", "Launching in-app purchase flow. ");
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        this.billingClient.launchBillingFlow(this.activity, params);
    }

    public boolean isPremium() {
        return this.premium;
    }



    public void queryPurchases(){

        this.runWhenConnected(this::queryInAppPurchases);
    }



    /**
     * The start time is captured for the elapsed-time log in the callback.
     */
    private void queryInAppPurchases(){
        if (this.billingClient == null) {
            this.querying = false;
            return;
        }

        long startTime = System.currentTimeMillis();
        this.billingClient.queryPurchasesAsync("inapp",
                (result, purchaseList) -> this.onPurchasesQueried(startTime, result, purchaseList));
    }



    /**
     * On success the known list is cleared and the returned purchases are replayed through
     * onPurchasesUpdated with a built OK result, so the owned set replaces whatever had
     * accumulated; on an error, purchases and premium stay as they were. Either way querying is
     * reset.
     */
    private void onPurchasesQueried(long startTime, BillingResult result, List purchaseList){

        // Done querying purchases.
        long difference = System.currentTimeMillis() - startTime;
        GameEngine.logInfo("ASPaymentManager", "Querying purchases elapsed time: " + difference + "ms");
        if (result.getResponseCode() == 0) {
            GameEngine.logDebug("ASPaymentManager", "Query inventory was successful.");
            this.purchases.clear();
            this.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), purchaseList);
        } else {

            GameEngine.logWarning("ASPaymentManager", "queryPurchases() got an error response code: " + result.getResponseCode() + result.getDebugMessage());
        }

        this.querying = false;
    }



    /**
     * Runs the task at once on the caller's thread when connected; otherwise the task runs from
     * the listener, only if setup succeeds.
     */
    public final void runWhenConnected(Runnable runnable) {

        if (this.connected){
            runnable.run();
        }
        else{
            this.startConnection(runnable);
        }
    }



    public final void addPurchase(Purchase purchase) {
        this.purchases.add(purchase);
    }

    /**
     * Codes 0 and 1 are OK and USER_CANCELED. On OK the new purchases are appended and the whole
     * accumulated list is reprocessed, so earlier purchases keep counting. upgradePending is
     * cleared whatever the code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // response code 0: ok, 1: canceled by the user
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                this.addPurchase(purchase);
            }

            this.processPurchases(this.purchases);

        } else if (billingResult.getResponseCode() == 1) {
            GameEngine.logInfo("ASPaymentManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            GameEngine.logWarning("ASPaymentManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult);
        }

        this.setUpgradePending(false);
    }



    /**
     * The acknowledgement result is ignored, so a purchase whose acknowledgement does not take
     * effect is still unacknowledged on the next query and shows the thank-you again.
     */
    public void acknowledgePurchase(Purchase purchase){

        if (purchase.isAcknowledged()) {
            // Purchase was already acknowledged.
            return;
        }

        String token = purchase.getPurchaseToken();
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(token)
                .build();
        this.billingClient.acknowledgePurchase(params, (result) -> {
            // do nothing
        });

        this.showThankYou();
    }



    public final void showThankYou() {

        try {
            // Exceptions are caught so a dialog failure cannot interrupt purchase processing;
            // event 7/22 is sent only when the alert call does not throw.
            this.showAlert("Thank you, Merci, Danke, Gracias, Tak, Dank je, Tack, Kiitos, Grazie, Gratias agimus, Obrigado, Teşekkür ederim,Mahalo, Köszönöm, 谢谢, Arigatô, спасибо, Děkuji, Dziękuję, ευχαριστώ, Dankon, Takk, Дякую, 감사합니다");
            GameEngine.instance.sendEvent(7, 22);
        } catch (Exception e) {
            GameEngine.logException(e);
        }
    }



    /**
     * Asks for the base unlock id plus four suffixed variants; all five contain unlockSku, so each
     * one that is returned passes the filter in onSkuDetailsResponse. proSku is not requested.
     */
    public void queryInAppItems() {

        GameEngine.logDebug("ASPaymentManager", "billing service connected, ask for in app items");
        List<String> allSkus = new ArrayList<>();
        allSkus.add(AdsManager.unlockSku);
        allSkus.add(AdsManager.unlockSku + "_coffee");
        allSkus.add(AdsManager.unlockSku + "_cake");
        allSkus.add(AdsManager.unlockSku + "_sundae");
        allSkus.add(AdsManager.unlockSku + "_pizza");

        this.queryDetails("inapp", allSkus);
    }



    public void queryDetails(String itemType, List<String> moreSkus) {

        this.runWhenConnected(() -> {
            this.querySkuDetails(moreSkus, itemType);
        });
    }



    private void querySkuDetails(List skus, String type) {

        if (this.billingClient == null) {
            this.querying = false;
            return;
        }

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skus).setType(type);
        this.billingClient.querySkuDetailsAsync(builder.build(), this::onSkuDetailsResponse);
    }



    /**
     * The list is emptied before checking the result, so an error or an empty answer leaves the
     * purchase entry points with nothing to buy.
     */
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        this.skuDetails.clear();

        if (billingResult.getResponseCode() == 0 && skuDetailsList != null){

            if (skuDetailsList.size() > 0) {

                for (SkuDetails details : skuDetailsList) {
                    details.getPrice();
                    String sku = details.getSku();

                     String skuLower = sku.toLowerCase();
                    if (skuLower.contains(AdsManager.unlockSku)) {
                        // we have now the premium item.
                        GameEngine.logInfo("ASPaymentManager", "found pro item by SKU");
                        this.skuDetails.add(details);
                        GameEngine.logInfo("ASPaymentManager", "Details: " + details);
                    }
                }
            }
        }


    }



    /**
     * Sorts indices by price in micros through a TreeMap and buys the lowest; with two entries
     * priced 990000 and 1990000 it buys the first. Equal prices share a key, so the later index
     * replaces the earlier one.
     */
    public void buyCheapest() {

        if (this.skuDetails == null) return;
        if (this.skuDetails.size() == 0) return;

        if (this.skuDetails.size() > 1){
            SortedMap<Double, Integer> idsSorted = new TreeMap<>();
            for(int i = 0; i < this.getSkuCount(); ++i){
                idsSorted.put(this.getSkuPrice(i), i);
            }

            ArrayList<Integer> ordered = new ArrayList<>();
            for (Map.Entry<Double, Integer> entry: idsSorted.entrySet()){
                ordered.add(entry.getValue());
            }

            if (ordered.size() == 0) return;

            // we have now all SKUs sorted by their prices. And we take the cheapest one.
            this.purchaseSku(ordered.get(0));
            return;
        }

        // we have only one SKU, we can purchase this one.
        this.purchaseSku(0);
    }



    /**
     * Same ordering as buyCheapest; returns "" when there are no details.
     */
    public String getCheapestSkuTitle() {

        SortedMap<Double, Integer> idsSorted = new TreeMap<>();
        for(int i = 0; i < this.getSkuCount(); ++i){
            idsSorted.put(this.getSkuPrice(i), i);
        }

        ArrayList<Integer> ordered = new ArrayList<>();
        for (Map.Entry<Double, Integer> entry: idsSorted.entrySet()){
            ordered.add(entry.getValue());
        }

        if (ordered.size() == 0) return "";

        // we have now all SKUs sorted by their prices. And we take the cheapest one.
        return this.getSkuTitle(ordered.get(0));
    }



    public int getSkuCount() {
        return this.skuDetails.size();
    }



    public String getSkuTitle(int index){

        return this.skuDetails.get(index).getTitle();
    }



    /**
     * Price in micros, so 0.99 in the store currency comes back as 990000.0.
     */
    public double getSkuPrice(int index){

        return this.skuDetails.get(index).getPriceAmountMicros();
    }



    /**
     * The index is bounds-checked, and upgradePending is set before launching, so repeated taps
     * while a flow is open are ignored until onPurchasesUpdated clears it. Event 7/21 is sent for
     * each accepted attempt.
     */
    public void purchaseSku(int index){

        if (this.skuDetails == null) return;
        if (this.skuDetails.size() == 0) return;
        if (index < 0 || index >= this.skuDetails.size()) return;

        if (this.upgradePending) {
            // if this is true, we're already upgrading, so skip this call.
            return;
        }

        this.setUpgradePending(true);

        // we have to upgrade the game to enable the premium content
        GameEngine.logDebug("ASPaymentManager", "Upgrade button clicked. Launching purchase flow for upgrade.");
        GameEngine.instance.sendEvent(7, 21);
        this.launchUpgrade(this.skuDetails.get(index));
    }



    public boolean hasSkuDetails(){

        if (this.skuDetails == null) return false;
        return this.skuDetails.size() != 0;
    }



    /**
     * With several items the user chooses in UpgradeDialog; with exactly one it is bought
     * directly.
     */
    public void showUpgradeOptions(){

        if (this.skuDetails == null) return;
        if (this.skuDetails.size() == 0) return;

        if (this.skuDetails.size() > 1){

            // we have more items for upgrade,
            // ask the user which item he likes to buy.
            UpgradeDialog.show();
            return;
        }

        // we have only one SKU, we can purchase this one.
        this.purchaseSku(0);
    }



    /**
     * Saves first, then notifies the engine if it exists, so listeners see the persisted state.
     */
    public void onPremiumChanged() {

        this.save();

        if (GameEngine.instance != null) {
            GameEngine.instance.notifyFullVersionChanged();
        }
    }



    /**
     * Only refreshes when the client is already ready; a disconnected client is not reconnected
     * here.
     */
    public void resumeManager() {

        GameEngine.logDebug("ASPaymentManager", "Resume the manager.");

        // refresh the purchases when the client is ready
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.querying = true;
            this.queryPurchases();
        }
    }



    /**
     * endConnection runs only for a ready client; otherwise billingClient keeps its reference.
     */
    public void destroy() {

        GameEngine.logDebug("ASPaymentManager", "Destroying the manager.");

        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }



    /**
     * The dialog uses the app name as its title; if the icon lookup throws, it is shown without an
     * icon.
     */
    public void showAlert(String msg) {

        String title = GameEngine.instance.getAppName();
        Drawable icon = null;

        try{
            PackageManager pm = this.engine.getActivity().getPackageManager();
            icon = pm.getApplicationIcon(this.engine.getActivity().getApplicationContext().getPackageName());
        }catch (Exception e){
            GameEngine.logException(e);
        }

        GameEngine.instance.showDialog(title, msg, icon);

        GameEngine.logDebug("ASPaymentManager", "Showing alert dialog: " + msg);
    }



    /**
     * With no client this only resets querying; no callback ever runs.
     */
    public void startConnection(final Runnable onReady) {

        if (this.billingClient == null) {
            this.querying = false;
            return;

        }

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                GameEngine.logDebug("ASPaymentManager", "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == 0) {
                    // connected is set before onReady runs, so runWhenConnected calls made from
                    // inside onReady execute directly instead of reconnecting.
                    setConnected(AdsManager.this, true);

                    if (onReady != null) {
                        onReady.run();
                    }
                }

                // save the result code
                setResponseCode(AdsManager.this, billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // clear the connected state
                setConnected(AdsManager.this, false);
            }
        });
    }



    public void setUpgradePending(boolean upgradePending) {
        this.upgradePending = upgradePending;
    }
}
