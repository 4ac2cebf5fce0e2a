/*
 * Supplies the product ids to query from the billing library: two in-app ids for the INAPP type
 * and an empty list for any other type.
 */
package com.solroza.burdic_lite.purchase;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

public final class PurchaseSkus {

    private static final String[] inAppSkus = new String[] {
            "delete_ad",
            "donate",
    };

    private static final String[] emptySkus = new String[] { };

    static List<String> skusForType(String type) {
        return type.equals(BillingClient.SkuType.INAPP) ? Arrays.asList(inAppSkus) : Arrays.asList(emptySkus);
    }

}
