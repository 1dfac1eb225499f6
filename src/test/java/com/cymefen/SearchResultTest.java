/*
 * Runs ScreenTest's shared tests on SearchResult, plus its own. These cover loading by criteria
 * taken from intent extras and the no-match and server-failure messages. They also cover the price
 * and discount sorts and adding checked stones to the signed-in member's wish list.
 */
package com.cymefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchResultTest extends ScreenTest {

    @Override
    SearchResult openAll() {
        // The intent carries no criteria, and openAll must get all 55 stones back.
        return start(SearchResult.class, new Intent());
    }

    @Override
    String titleWord() {
        return "Result";
    }

    @Test
    public void loadsTheStonesThatMatchTheCriteria() {
        // Shape Round or Pear, 1 to 2 carats, lab IGI or HRD; four stones match, in the order the
        // screen lists them.
        SearchResult screen = start(SearchResult.class, new Intent().putExtra("shape", "Round,Pear")
                .putExtra("cMin", "1").putExtra("cMax", "2").putExtra("strLab", "IGI,HRD"));
        List<String> ids = new ArrayList<>();
        for (Stock stock : rows(screen)) {
            ids.add(stock.getStockid());
        }
        assertEquals(List.of("D1001", "D1007", "D1019", "D1008"), ids);
        assertEquals("Result [0-50]", screen.getTitle().toString());
        assertEquals("Search Result(4)", text(screen, R.id.textHead));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_scrollview).getVisibility());
        View first = row(screen, 0);
        // ColNum counts rows from 1.
        assertEquals("1", ((android.widget.TextView) first.findViewById(R.id.ColNum)).getText().toString());
        assertEquals("D1001", ((android.widget.TextView) first.findViewById(R.id.ColId)).getText().toString());
    }

    @Test
    public void saysSoWhenNoStoneMatches() {
        // cMin 9 matches no stone, so the error line shows and the list is hidden.
        SearchResult screen = start(SearchResult.class, new Intent().putExtra("cMin", "9"));
        assertEquals("No Search Found", text(screen, R.id.reserror));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.my_scrollview).getVisibility());
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void toastsWhenTheServerFails() throws IOException {
        // Every page answers 503, so the first load fails: a toast appears, with the same error
        // line as an empty result.
        serverAnswers(503);
        SearchResult screen = openAll();
        assertEquals("Failed to connecting server..", ShadowToast.getTextOfLatestToast());
        assertEquals("No Search Found", text(screen, R.id.reserror));
    }

    @Test
    public void sortsByPriceAndDiscountOnTheServer() {
        SearchResult screen = openAll();
        sorts(screen, R.id.sort_ColPrice, Stock::getPrice);
        sorts(screen, R.id.sort_ColDisc, Stock::getFinalPrice);
    }

    @Test
    public void addsTheSelectedStonesToTheWishList() throws IOException {
        SearchResult screen = openAll();
        // signIn stores this test's member; the first Order click, with nothing checked, only
        // toasts.
        signIn();
        click(screen, R.id.btnOrder);
        assertEquals(NONE_SELECTED, ShadowToast.getTextOfLatestToast());
        check(screen, 0, 3);
        click(screen, R.id.btnOrder);
        assertEquals("  My Wish List", dialogText(R.id.title));
        assertEquals("2 stone(s) added to your wish list", dialogText(R.id.msg));
        // Asks the server directly, confirming it kept both checked stones and not just that the
        // dialog said so.
        String list = heldWishList();
        assertTrue(list.contains(rows(screen).get(0).getStockid()) && list.contains(rows(screen).get(3).getStockid()));
    }
}
