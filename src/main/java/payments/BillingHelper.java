package payments;

import android.app.Activity;

import app.billing.SdkFacade;

/** Activity hooks and the purchase launch of the new SDK path over the Play Billing wrapper. */
public class BillingHelper {

    public static void onResume(Activity activity) {
    }

    /**
     * Call from the activity's onDestroy so SdkFacade can let go of that activity.
     */
    public static void onDestroy(Activity activity) {
        SdkFacade.release(activity);
    }

    /**
     * The sku is passed on unchanged; the wrapper launches the flow.
     */
    public static void launchBillingFlow(String sku) {
        SdkFacade.launchBillingFlow(sku);
    }
}
