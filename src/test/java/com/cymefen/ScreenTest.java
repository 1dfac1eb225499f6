/*
 * JUnit base, run by Robolectric, for the list screens of its subclasses. Each test gets its
 * screen from openAll or open and drives it through click and check. settle runs the screen's
 * queued AsyncTask work until nothing is left, so assertions see the server's answer. The HTTP
 * server on port 80 is a static started once; serverAnswers swaps it for one test and
 * restoreServer then builds a fresh ShopServer. Per test, pauseTasks runs first, then the test,
 * then restoreServer.
 */
package com.cymefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopServer;

/** What both screens do, run against the stand-in server; each subclass opens its screen on all 55 stones. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Toast text the screens show when an action needs checked rows but none are; it is compared
     * character for character.
     */
    static final String NONE_SELECTED = "No Items Are Selected,please select item.";

    /**
     * Gives the running method's name, which user() folds into a per-test member name.
     */
    @Rule
    public TestName test = new TestName();
    /**
     * Replaced in each pauseTasks, so tasks queued by one test never run in another.
     */
    private PausedExecutorService tasks;

    /** A screen listing page 1 of all 55 stones of the stand-in's stock. */
    abstract BaseMenu openAll();

    /**
     * Word before the page range in the screen's title, e.g. "Result" in "Result [0-50]".
     */
    abstract String titleWord();

    /**
     * Static, so one server outlives single tests. The null check in startServer keeps port 80
     * from being bound twice.
     */
    private static HttpServer server;
    /**
     * True only from serverAnswers until the next restoreServer.
     */
    private static boolean replaced;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            // The csv path is relative, so tests must run from the project root. Port 80 is the
            // HTTP default that post() relies on, since its URL names no port.
            server = new ShopServer(Paths.get("stubs/stock.csv")).start(80);
        }
    }

    /** Puts a server that answers every request with the given status in the stand-in's place, for this test. */
    static void serverAnswers(int status) throws IOException {
        // Frees port 80 at once so the replacement can bind it.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> {
            // -1 means no body, so every page returns only the status.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        replaced = true;
    }

    @After
    public void restoreServer() throws IOException {
        // Only a replaced server is rebuilt. Otherwise ShopServer and its in-memory wish lists
        // carry on into the next test, which is why each test uses its own member name.
        if (replaced) {
            server.stop(0);
            // Clearing the field lets startServer's null check pass and build a new ShopServer,
            // whose wish lists start empty.
            server = null;
            replaced = false;
            startServer();
        }
    }

    @Before
    public void pauseTasks() {
        tasks = new PausedExecutorService();
        // Robolectric's paused AsyncTask shadow now queues background work on this executor, so
        // none of it runs until settle.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Static state of SearchResult and WishListActivity would otherwise leak from one test
        // into the next.
        SearchResult.s2 = null;
        WishListActivity.reserror = null;
    }

    @Test
    public void pagesWithNextAndPrevious() {
        BaseMenu screen = openAll();
        assertEquals(50, rows(screen).size());
        assertFalse(screen.findViewById(R.id.button1).isEnabled());
        click(screen, R.id.button2);
        assertEquals(titleWord() + " [50-100]", screen.getTitle().toString());
        assertEquals(5, rows(screen).size());
        assertTrue(screen.findViewById(R.id.button1).isEnabled());
        click(screen, R.id.button2);
        assertEquals(0, rows(screen).size());
        assertFalse(screen.findViewById(R.id.button2).isEnabled());
        click(screen, R.id.button1);
        click(screen, R.id.button1);
        assertEquals(titleWord() + " [0-50]", screen.getTitle().toString());
        assertEquals(50, rows(screen).size());
        assertFalse(screen.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void sortsByColorSizeShapeAndClarityOnTheServer() {
        BaseMenu screen = openAll();
        sorts(screen, R.id.sort_Color, Stock::getColor);
        sorts(screen, R.id.sort_ColSize, Stock::getSize);
        sorts(screen, R.id.sort_Shape, Stock::getShape);
        sorts(screen, R.id.sort_Clarity, Stock::getClarity);
    }

    @Test
    public void selectsRowsAndChecksAll() {
        BaseMenu screen = openAll();
        check(screen, 0, 2);
        List<Stock> rows = rows(screen);
        assertTrue(rows.get(0).isSelected() && rows.get(2).isSelected());
        assertFalse(rows.get(1).isSelected());
        click(screen, R.id.chkall);
        for (Stock stock : rows) {
            assertTrue(stock.isSelected());
        }
        click(screen, R.id.chkall);
        for (Stock stock : rows) {
            assertFalse(stock.isSelected());
        }
    }

    @Test
    public void addsTheSelectedStonesToTheCartOnce() {
        BaseMenu screen = openAll();
        click(screen, R.id.btnaddToCart);
        assertEquals(NONE_SELECTED, ShadowToast.getTextOfLatestToast());
        assertEquals("", cart());
        check(screen, 0, 2);
        click(screen, R.id.btnaddToCart);
        List<Stock> rows = rows(screen);
        String first = "'" + rows.get(2).getStockid() + "','" + rows.get(0).getStockid() + "'";
        assertEquals(first, cart());
        check(screen, 1);
        click(screen, R.id.btnaddToCart);
        assertEquals(first + ",'" + rows.get(1).getStockid() + "'", cart());
    }

    @Test
    public void opensTheCart() {
        BaseMenu screen = openAll();
        check(screen, 0);
        click(screen, R.id.btnaddToCart);
        click(screen, R.id.btnViewCart);
        Activity cart = opened(screen, ViewCartActivity.class);
        assertEquals("Stones in your cart: '" + rows(screen).get(0).getStockid() + "'", text(cart, R.id.info));
    }

    @Test
    public void sendsAnEnquiryForTheSelectedStones() {
        BaseMenu screen = openAll();
        click(screen, R.id.btnEnquiry);
        assertEquals(NONE_SELECTED, ShadowToast.getTextOfLatestToast());
        check(screen, 0, 1);
        click(screen, R.id.btnEnquiry);
        Intent sent = shadowOf(screen).peekNextStartedActivity();
        String ids = rows(screen).get(1).getStockid() + "," + rows(screen).get(0).getStockid();
        assertEquals(ids, sent.getStringExtra("enquiry"));
        assertEquals("search", sent.getStringExtra("stid"));
        assertEquals(2, sent.getIntExtra("count", 0));
        assertEquals("Enquiry for 2 stone(s): " + ids, text(opened(screen, EnquiryActivity.class), R.id.info));
    }

    @Test
    public void opensAStonesDetail() {
        BaseMenu screen = openAll();
        row(screen, 1).findViewById(R.id.buttonView).performClick();
        Activity detail = opened(screen, DetailInfoActivity.class);
        assertEquals("Stone " + rows(screen).get(1).getStockid(), text(detail, R.id.info));
    }

    @Test
    public void homeClosesTheScreen() {
        BaseMenu screen = openAll();
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    /**
     * Runs the screens' background tasks on a worker thread, as a device does, and what they post to the main
     * thread, until none is left.
     */
    void settle() {
        // One-element array so the lambda can hand back how many tasks it ran.
        int[] ran = new int[1];
        // Idles the main looper, then runs every queued task on a new thread and waits for it.
        // Results a task posts back may queue more tasks, so the loop repeats until a pass runs
        // none.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread worker = new Thread(() -> ran[0] = tasks.runAll());
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // Turns the checked exception into an unchecked one so the helpers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        } while (ran[0] > 0);
    }

    <T extends BaseMenu> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume. settle then
        // lets its first load finish before the test looks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Settles after the click so assertions see the screen after the server's answer.
     */
    void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /**
     * The first click must sort ascending and show solid_down; the second sorts descending and
     * shows solid_up.
     */
    void sorts(Activity screen, int arrow, Function<Stock, String> key) {
        click(screen, arrow);
        assertOrder(rows(screen), key, 1);
        assertEquals(screen.getString(R.string.solid_down), text(screen, arrow));
        click(screen, arrow);
        assertOrder(rows(screen), key, -1);
        assertEquals(screen.getString(R.string.solid_up), text(screen, arrow));
    }

    /**
     * Adjacent keys are compared numerically when both parse, else case-insensitively. Direction 1
     * allows only non-decreasing order and -1 only non-increasing, so "9" before "10" passes for 1
     * and equal keys pass either way. An empty list fails, so a sort that lost every row can't
     * pass.
     */
    static void assertOrder(List<Stock> rows, Function<Stock, String> key, int direction) {
        assertFalse(rows.isEmpty());
        for (int i = 1; i < rows.size(); i++) {
            String before = key.apply(rows.get(i - 1)), after = key.apply(rows.get(i));
            int order;
            try {
                order = Double.compare(Double.parseDouble(before), Double.parseDouble(after));
            } catch (NumberFormatException e) {
                order = before.compareToIgnoreCase(after);
            }
            assertTrue(before + " then " + after, order * direction <= 0);
        }
    }

    /**
     * Every item of the adapter, which is the current page; a list with no adapter yet gives an
     * empty list.
     */
    static List<Stock> rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        List<Stock> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((Stock) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * getChildAt counts only row views that are laid out, so positions index the visible rows of
     * the current page.
     */
    static View row(Activity screen, int position) {
        return ((ListView) screen.findViewById(R.id.listView1)).getChildAt(position);
    }

    /**
     * Each click toggles the box, so naming a position twice leaves it unchecked.
     */
    static void check(Activity screen, int... positions) {
        for (int position : positions) {
            row(screen, position).findViewById(R.id.ColChk).performClick();
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the most recent dialog, which must still be showing.
     */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String cart() {
        return ((saveCart) RuntimeEnvironment.getApplication()).getItem();
    }

    /** The screen that the last click started, built from its intent. */
    Activity opened(Activity screen, Class<? extends BaseMenu> expected) {
        // Takes the intent off the queue and checks which screen it targets. It then starts that
        // screen with the intent so its extras reach onCreate.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The signed-in member of this test, as the sign-in screen stores it in localDb. */
    String signIn() {
        // Member id "3" is fixed, so a second call in one test would break the MemberID primary
        // key and make execSQL throw.
        localDb db = new localDb(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().execSQL("INSERT INTO members VALUES (?, ?)", new Object[] { "3", user() });
        db.close();
        return user();
    }

    String user() {
        // Method name and class name, e.g. "removesOneStone@WishListActivityTest". It is unique
        // per test, so wish lists on the shared server don't mix.
        return test.getMethodName() + "@" + getClass().getSimpleName();
    }

    /** What the stand-in server holds in this test's member's wish list. */
    String heldWishList() throws IOException {
        // First page of up to 50 stones. ShopServer answers with a JSON array, "[]" when the list
        // is empty.
        return post("dispwishitem.php", "uname=" + user() + "&PerPage=50&currentPage=1");
    }

    /** A page of the stand-in server, asked directly. */
    static String post(String page, String form) throws IOException {
        // Posts to the server directly, not through the app. The form is written as given, so
        // callers pass text that is already form-safe.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://www.gemshop.example/appservices/" + page).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // getInputStream throws IOException on an error status, such as the 503 from
            // serverAnswers.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
