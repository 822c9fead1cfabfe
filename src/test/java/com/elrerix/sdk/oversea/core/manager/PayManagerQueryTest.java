/*
 * Checks PayManager's area and product queries against Play billing and the server's product list.
 * getArea answers with Europe before billing has connected. After StandIn.idle lets pending work
 * run, querySkuDetails returns the Play products the server sells, with code 5011. With the
 * server's list emptied, it answers with code 5012 instead.
 */
package com.elrerix.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.StandInBilling;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.pelvonia.ylhxapk.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * PayManager's store queries on either side of Play billing connecting.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerQueryTest {

    @Test
    public void theAreaIsEuropeUntilBillingConnectsThenProductsComeFromPlayOrNoneWhenTheServerSellsNone() throws Exception {
        Game.start();
        List<SDKResult> got = new ArrayList<>();
        // got is read right after the call with no wait, so getArea has already answered by the
        // time it returns.
        PayManager.getInstance().getArea(got::add);
        assertEquals("Europe", got.get(0).data);
        // Lets queued work run so billing is connected before the product queries.
        StandIn.idle();

        StandInBilling.addProduct("gem_60", "60 Gems", "0.99");
        StandInBilling.addProduct("gem_330", "330 Gems", "4.99");
        PayManager.getInstance().querySkuDetails(58, got::add);
        Game.await(() -> got.size() == 2);
        JSONArray play = new JSONArray(got.get(1).data);
        assertEquals(5011, got.get(1).code);
        assertEquals(2, play.length());
        // Each price comes back as the amount followed by the currency, so the Play price 0.99
        // reads "0.99 USD".
        assertEquals("gem_60 0.99 USD", play.getJSONObject(0).getString("productId") + " " + play.getJSONObject(0).getString("price"));
        assertEquals("gem_330 4.99 USD", play.getJSONObject(1).getString("productId") + " " + play.getJSONObject(1).getString("price"));
        assertEquals("inapp", play.getJSONObject(1).getString("type"));

        List<Map<String, Object>> products = Game.server().channel.products;
        List<Map<String, Object>> sold = new ArrayList<>(products);
        // The list is the server's own and is emptied in place, so the finally block puts the
        // products back even if the assertion fails.
        products.clear();
        try {
            PayManager.getInstance().querySkuDetails(58, got::add);
            Game.await(() -> got.size() == 3);
            assertEquals(5012, got.get(2).code);
        } finally {
            products.addAll(sold);
        }
    }
}
