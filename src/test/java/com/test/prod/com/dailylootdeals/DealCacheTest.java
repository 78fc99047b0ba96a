/*
 * Exercises SqliteDB as a store of ProductModel deals and the ProductModel constructor that reads
 * a feed item. JUnit builds a new test instance, and with it a new SqliteDB, for each test method.
 * Only the first test calls open and close around its work; the others insert and select without
 * opening first. Rows read back come in no asserted order, so the checks look up deals by title.
 */
package com.test.prod.com.dailylootdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DealCacheTest {
    private final SqliteDB cache = new SqliteDB(RuntimeEnvironment.getApplication());

    /**
     * All four fields come from n, so deal(3) has title "Deal 3", image ".../3.jpg", link ".../3"
     * and post time "2016-08-3".
     */
    private static ProductModel deal(int n) {
        return new ProductModel("Deal " + n, "https://img.example/" + n + ".jpg",
                "https://deals.example/" + n, "2016-08-" + n);
    }

    @Test
    public void storesAndReturnsDealsThenEmpties() {
        ProductModel first = deal(1);
        // The text is set but is expected back as "", so the cache round trip must not store it.
        first.setText("described");
        cache.open(0);
        cache.insert(new ArrayList<>(Arrays.asList(first, deal(2))));
        cache.close();

        // open returns the SqliteDB itself, which lets selectAll be chained after reopening a
        // closed cache.
        ArrayList<ProductModel> back = cache.open(1).selectAll();
        assertEquals(2, back.size());
        // Row order is not part of the contract, so whichever of the two rows is titled "Deal 1"
        // is checked.
        ProductModel one = back.get(0).getTitle().equals("Deal 1") ? back.get(0) : back.get(1);
        assertEquals("https://img.example/1.jpg", one.getImage());
        assertEquals("https://deals.example/1", one.getLink());
        assertEquals("2016-08-1", one.getPostTime());
        assertEquals("", one.getText());

        // deleteAll runs on the still-open cache and must leave selectAll returning an empty list,
        // not null.
        cache.deleteAll();
        assertTrue(cache.selectAll().isEmpty());
        cache.close();
    }

    @Test
    public void rowWithNullFieldIsRejectedAlone() {
        ProductModel broken = deal(2);
        broken.setLink(null);
        // The null link sits between two good deals, so the two-row result shows that one failed
        // row neither stops the batch nor undoes the rows around it.
        cache.insert(new ArrayList<>(Arrays.asList(deal(1), broken, deal(3))));

        ArrayList<ProductModel> back = cache.selectAll();
        assertEquals(2, back.size());
        for (ProductModel p : back) {
            assertTrue(p.getTitle(), p.getTitle().equals("Deal 1") || p.getTitle().equals("Deal 3"));
        }
    }

    @Test
    public void selectAllGivesAtMostOneHundred() {
        ArrayList<ProductModel> many = new ArrayList<>();
        for (int n = 0; n < 120; n++) {
            many.add(deal(n));
        }
        cache.insert(many);
        // The number of CloseGuard reports is taken before the query; a new one after it means
        // selectAll left its cursor open.
        int open = ShadowCloseGuard.getErrors().size();
        // 120 deals go in but only 100 may come back, so selectAll caps its result.
        assertEquals(100, cache.selectAll().size());
        assertEquals("cursor left open", open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void feedItemNeedsEveryKey() throws JSONException {
        // The keys map to the fields as img to image, shortdescription to text, permalink to link
        // and postdate to post time.
        JSONObject item = new JSONObject()
                .put("title", "Deal").put("img", "https://img.example/d.jpg")
                .put("shortdescription", "Half price").put("permalink", "https://deals.example/d")
                .put("postdate", "2016-08-01");
        ProductModel deal = new ProductModel(item);
        assertEquals("Deal", deal.getTitle());
        assertEquals("https://img.example/d.jpg", deal.getImage());
        assertEquals("Half price", deal.getText());
        assertEquals("https://deals.example/d", deal.getLink());
        assertEquals("2016-08-01", deal.getPostTime());

        // With postdate gone, the constructor must throw JSONException, so every key is read
        // strictly rather than defaulted.
        item.remove("postdate");
        try {
            new ProductModel(item);
            fail("a feed item without postdate was accepted");
        } catch (JSONException expected) {
        }
    }
}
