// Stand-in for the Play Store's billing service, for tests and local runs: the binder that the billing
// library binds to, answering in the same process. It answers unpaid: it owns nothing, and its buy call
// answers "cancelled". Only a test's own call to own() adds a purchase. Not the Play Store.
package playstore;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PlayBillingStandIn extends Binder implements zzd {

    /** The one subscription that the stand-in sells. */
    private static final String SUBSCRIPTION = "1";

    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedPurchases = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();
    private int buyRequests;

    public PlayBillingStandIn() {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /** A test's own call: the user owns this subscription from now on. */
    public synchronized void own(String sku) throws JSONException {
        long now = System.currentTimeMillis();
        ownedSkus.add(sku);
        ownedPurchases.add(new JSONObject().put("productId", sku).put("purchaseTime", now).put("purchaseState", 0)
                .put("purchaseToken", "token-" + sku + "-" + now).put("acknowledged", true).toString());
        // A plain string, unlike Play, which signs the purchase JSON with the app's license key,
        // so a check of it against that key fails.
        ownedSignatures.add("signature-" + sku + "-" + now);
    }

    /** How many times the library asked for the buy screen. */
    public synchronized int buyRequests() {
        return buyRequests;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // isBillingSupported
    @Override
    public int zzb(int api, String packageName, String type) {
        // Answers OK for any API level and type, where Play answers billing-unavailable for levels
        // it does not support.
        return 0;
    }

    // getPurchases: what this user owns of the type asked for
    @Override
    public synchronized Bundle zzj(int api, String packageName, String type, String continuationToken, Bundle extraParams) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("subs".equals(type)) {
            skus.addAll(ownedSkus);
            purchases.addAll(ownedPurchases);
            signatures.addAll(ownedSignatures);
        }
        // The whole list always comes in one page: continuationToken is ignored and no
        // continuation token is returned, unlike Play, which may split long lists.
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    // getSkuDetails: the details of each asked id that is sold here
    @Override
    public Bundle zzl(int api, String packageName, String type, Bundle skusBundle, Bundle extraParams) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (SUBSCRIPTION.equals(sku) && "subs".equals(type)) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$4.99")
                            .put("price_amount_micros", 4990000L).put("price_currency_code", "USD").put("title", "Monthly subscription")
                            .put("description", "All frequencies").put("subscriptionPeriod", "P1M").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    // getBuyIntent: the user cancels, so nothing is bought
    @Override
    public synchronized Bundle zzg(int api, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        buyRequests++;
        Bundle answer = new Bundle();
        // No BUY_INTENT is returned, unlike Play, which answers 0 with a PendingIntent for its
        // purchase screen.
        answer.putInt("RESPONSE_CODE", 1);
        return answer;
    }

    // Not called in the app's flow.
    @Override
    public int zza(int api, String packageName, String arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int zzc(int api, String packageName, String arg1, Bundle arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zzd(int api, String packageName, String arg1, Bundle arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zze(int api, String packageName, String arg1, Bundle arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zzf(int api, String packageName, String arg1, String arg2, String arg3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zzh(int api, String packageName, String arg1, String arg2, Bundle arg3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zzi(int api, String packageName, String arg1, String arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zzk(int api, String packageName, String arg1, Bundle arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle zzm(int api, String packageName, String arg1, String arg2, Bundle arg3) {
        throw new UnsupportedOperationException();
    }
}
