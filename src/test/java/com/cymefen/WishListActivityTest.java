/*
 * Runs ScreenTest's shared tests on WishListActivity. Before the screen opens, its rows are posted
 * straight to the server's wish list for this test's member. Its own tests cover the totals line,
 * an empty list, no network, the price sort and removing one or all stones, checking the server's
 * copy where it matters.
 */
package com.cymefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WishListActivityTest extends ScreenTest {

    /** The wish list of this test's member, holding the given stones. */
    WishListActivity open(String... ids) {
        String user = signIn();
        List<String> pairs = new ArrayList<>();
        for (String id : ids) {
            pairs.add("('" + id + "','" + user + "')");
        }
        try {
            post("mywishlist.php", "strwish=" + String.join(",", pairs));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return start(WishListActivity.class, new Intent());
    }

    @Override
    WishListActivity openAll() {
        // D1001 through D1055, the 55 stones openAll must list.
        String[] ids = new String[55];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "D" + (1001 + i);
        }
        return open(ids);
    }

    @Override
    String titleWord() {
        return "Wishlist";
    }

    /**
     * Stone ids of the current page, in list order.
     */
    static List<String> ids(WishListActivity screen) {
        List<String> ids = new ArrayList<>();
        for (Stock stock : rows(screen)) {
            ids.add(stock.getStockid());
        }
        return ids;
    }

    @Test
    public void loadsTheMembersWishListWithItsTotals() {
        // Stones are added as D1003 then D1002 yet listed with D1002 first, so the list order is
        // not the order of adding.
        WishListActivity screen = open("D1003", "D1002");
        assertEquals(List.of("D1002", "D1003"), ids(screen));
        assertEquals("Total Ammount is: 3018.0, Carat is: 1.04", text(screen, R.id.reserror));
        assertEquals("My Wish List(2)", text(screen, R.id.textHead));
        assertEquals("Wishlist [0-50]", screen.getTitle().toString());
    }

    @Test
    public void saysNoDiamondsForAnEmptyList() {
        // No stones are posted, so the server returns "[]" and the screen shows "No Diamonds" with
        // no rows.
        WishListActivity screen = open();
        assertEquals("No Diamonds", text(screen, R.id.reserror));
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void showsANetworkErrorAndFetchesNothingWithoutNetwork() {
        // With no active network, checkInternetConnection is false. The screen shows the Network
        // Error dialog, titled with showErrorDialogBase's two spaces, and never sets an adapter.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        WishListActivity screen = open("D1002");
        assertEquals("  Network Error", dialogText(R.id.title));
        assertNull(((android.widget.ListView) screen.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void sortsByPriceAsTheRapNetPriceOnTheServer() {
        // Unsorted, the three stones come back as D1002, D1010, D1003. The first price click sorts
        // ascending and the second descending, leaving solid_up.
        WishListActivity screen = open("D1002", "D1003", "D1010");
        assertEquals(List.of("D1002", "D1010", "D1003"), ids(screen));
        click(screen, R.id.sort_ColPrice);
        assertEquals(List.of("D1002", "D1003", "D1010"), ids(screen));
        click(screen, R.id.sort_ColPrice);
        assertEquals(List.of("D1010", "D1003", "D1002"), ids(screen));
        assertEquals(screen.getString(R.string.solid_up), text(screen, R.id.sort_ColPrice));
    }

    @Test
    public void removesOneStone() throws IOException {
        WishListActivity screen = open("D1002", "D1003", "D1010");
        // Row 1 is D1010 in the D1002, D1010, D1003 order. settle is called by hand because
        // click() looks ids up on the screen, not inside a row.
        row(screen, 1).findViewById(R.id.delitem).performClick();
        settle();
        assertEquals("Stone D1010 removed from your wish list", dialogText(R.id.msg));
        assertEquals(List.of("D1002", "D1003"), ids(screen));
        // The server's copy confirms that only D1010 went.
        String held = heldWishList();
        assertFalse(held.contains("D1010"));
        assertTrue(held.contains("D1003"));
    }

    @Test
    public void removesAllStones() throws IOException {
        WishListActivity screen = open("D1002", "D1003");
        // On this screen btnOrder removes the whole list, and the dialog carries the server's
        // count. The server then holds "[]", and a second click with nothing listed only toasts,
        // trailing space included.
        click(screen, R.id.btnOrder);
        assertEquals("2 stone(s) removed from your wish list", dialogText(R.id.msg));
        assertEquals("No Diamonds", text(screen, R.id.reserror));
        assertEquals("[]", heldWishList());
        click(screen, R.id.btnOrder);
        assertEquals("No Items to Remove ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingAllTellsWhenTheServerFails() throws IOException {
        // The server is swapped after the list has loaded, so only the removal meets the 503. It
        // produces a toast and "unsuccess" in the dialog.
        WishListActivity screen = open("D1002");
        serverAnswers(503);
        click(screen, R.id.btnOrder);
        assertTrue(ShadowToast.showedToast("Failed to connecting server.."));
        assertEquals("unsuccess", dialogText(R.id.msg));
    }
}
