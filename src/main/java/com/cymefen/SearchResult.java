/*
 * Displays a paged, server-sorted list of stock rows matching filter values passed in the
 * launching Intent, and lets the user select rows to add to a cart, a wish list or an enquiry.
 * onCreate stores the filters and starts DownloadSearchFileAsync, which posts the filters plus the
 * paging and sort fields to a web service through getJSONUrl, builds Stock objects from the
 * returned JSON array, and hands them to ShowData(ArrayList) on the UI thread. Paging buttons and
 * column headers only change the shared fields currentPage, pageStart, pageEnd, field and order
 * and then start a new download. The task therefore reads those fields when it runs, so they must
 * be set before execute() is called.
 */
package com.cymefen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds both the filter values and the paging and sort state that every download
 * task reads, and that receives the results through ShowData(ArrayList).
 */
public class SearchResult extends BaseMenu {

    /**
     * Wish-list payload built by the wish button: tuples like ('id','user') joined by commas, read
     * later by MyWishListSyncTask on its background thread.
     */
    String wish;
    TextView textHead;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    /**
     * Filled from the wish-list service reply; strError is the text that showResult displays.
     */
    String  strStatusID, strError;

    /**
     * Static scratch string holding the newly added cart IDs, each in single quotes and separated
     * by commas; it is reset to empty on each add-to-cart click.
     */
    public static String s2;
    private ProgressDialog mProgressDialog;
    public Button btnPre, btnNext;

    HorizontalScrollView hrzl;

    public AlertDialog.Builder ad;
    /**
     * Raw filter values copied from the Intent extras in onCreate and forwarded unchanged as POST
     * parameters on every page or sort request.
     */
    String sflo, slab, scut, spol, ssym;
    String sclarity, spMin, spMax, scMin, scMax, scolor, sshape;
    String uname;
    ArrayList<Stock> stockList;

    /**
     * Local database helper; the wish button reads the user name from it.
     */
    localDb db = new localDb(this);

    /**
     * One direction flag per sortable header: 0 color, 1 weight, 2 clarity, 3 price, 4 shape, 5
     * the "M" field. true means the next tap sorts ascending.
     */
    private boolean[] mAscendingOrder = {true,true,true,true,true,true};

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The indeterminate progress feature has to be requested before setContentView, and the
        // spinner is hidden until the first download starts.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.searchresult);
        setSupportProgressBarIndeterminateVisibility(false);

        // On API levels above Gingerbread, the thread policy is relaxed to permitAll so that
        // StrictMode does not flag disk or network work on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        RelativeLayout r1 =(RelativeLayout)findViewById(R.id.r1);
        changeFonts(r1);

        // Any extra that is missing arrives as null and is sent as a null parameter value.
        Intent intent = getIntent();

        scMin = intent.getStringExtra("cMin");
        scMax = intent.getStringExtra("cMax");
        spMin = intent.getStringExtra("pMin");
        spMax = intent.getStringExtra("pMax");
        sshape = intent.getStringExtra("shape");
        scolor = intent.getStringExtra("s");
        sclarity = intent.getStringExtra("Clarity");
        scut = intent.getStringExtra("strCut");
        spol = intent.getStringExtra("strPol");
        ssym = intent.getStringExtra("strSym");
        sflo = intent.getStringExtra("strFlo");
        slab = intent.getStringExtra("strLab");

        // The result grid stays hidden until ShowData knows whether any rows came back.
        hrzl=(HorizontalScrollView)findViewById(R.id.my_scrollview);
        hrzl.setVisibility(View.INVISIBLE);

        setSupportProgressBarIndeterminateVisibility(true);
        new DownloadSearchFileAsync().execute();

        // Next moves the window forward by 50 and reloads. For example, page 1 (0-50) becomes page
        // 2 (50-100). The server pages by currentPage, and pageStart is used only for the title
        // and row numbers.
        btnNext = (Button) findViewById(R.id.button2);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentPage++;
                pageStart = pageEnd;
                pageEnd = pageEnd + 50;
                ShowData();
            }
        });

        // Previous undoes one Next step, e.g. page 2 (50-100) goes back to page 1 (0-50). It is
        // only enabled when currentPage > 1, which keeps pageStart from going negative.
        btnPre = (Button) findViewById(R.id.button1);
        btnPre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentPage--;
                pageEnd = pageStart;
                pageStart = pageStart - 50;
                ShowData();
            }
        });

    }

    /**
     * Reloads the current page. Both paging buttons are disabled first so that repeated taps
     * cannot start overlapping downloads, and onPostExecute enables them again.
     */
    public void ShowData() {

        btnNext.setEnabled(false);
        btnPre.setEnabled(false);

        setSupportProgressBarIndeterminateVisibility(true);
        new DownloadSearchFileAsync().execute();

    }

    /**
     * Builds the non-cancellable spinner dialog for id 0 and returns null for any other id.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_JSON_PROGRESS: // we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("please wait..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:

                return null;
        }
    }

    /**
     * Called from onPostExecute with a freshly downloaded page. It rebuilds the adapter and
     * re-attaches every header and button listener, and the handlers capture this stockList, which
     * is the same list the adapter copied from.
     */
    public void ShowData(ArrayList<Stock> stockList) {

        // The title shows the window bounds, not the row count, e.g. "Result [50-100]" on page 2
        // even if fewer rows came back.
        setTitle("Result [" + pageStart + "-" + pageEnd + "]");

        // An empty page hides the grid and shows the "No Search Found" message. This also happens
        // when the request or JSON parsing failed, because the task then delivers an empty list.
        if (stockList.size() == 0) {
            hrzl.setVisibility(View.INVISIBLE);
            TextView reserror = (TextView) findViewById(R.id.reserror);
            reserror.setText("No Search Found");
        } else
        {
            hrzl.setVisibility(View.VISIBLE);
        }
        final ListView listView = (ListView) findViewById(R.id.listView1);
        final TextView textHead = (TextView) findViewById(R.id.textHead);
        textHead.setText(getString(R.string.search_head) + "(" + stockList.size() + ")");
        // The adapter keeps its own copy of the list, but the copy holds the same Stock objects,
        // so selection flags set through either list are visible in both.
        dataAdapter = new MyCustomAdapter(this, R.layout.columnresult,
                stockList);
        listView.setAdapter(dataAdapter);

        // The select-all box flips the selected flag on every row of the current page through the
        // adapter.
        final CheckBox chkall = (CheckBox) findViewById(R.id.chkall);
        chkall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chkall.isChecked()) {
                    dataAdapter.checkAll();
                } else {
                    dataAdapter.uncheckAll();
                }
            }
        });

        // Color, weight, shape and clarity headers sort on the server: sortASC or sortDESC sends
        // the column name as the "fld" parameter and reloads from page 1.
        final TextView sort_Color = (TextView) findViewById(R.id.sort_Color);
        sort_Color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSupportProgressBarIndeterminateVisibility(true);
                // The flag holds the direction for this tap. When it is true, the list is sorted
                // ascending, the flag is set to false so the next tap sorts descending, and the
                // header shows solid_down.
                if (mAscendingOrder[0]) {
                     mAscendingOrder[0] = false;
                    sortASC("ColorTitle");
                    sort_Color.setText(R.string.solid_down);
                } else {
                     mAscendingOrder[0] = true;
                    sortDESC("ColorTitle");
                    sort_Color.setText(R.string.solid_up);
                }
            }
        });

        final TextView sort_ColSize = (TextView) findViewById(R.id.sort_ColSize);
        sort_ColSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[1]) {
                    mAscendingOrder[1] = false;
                    sortASC("Weight");
                    sort_ColSize.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[1] = true;
                    sortDESC("Weight");
                    sort_ColSize.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });

        final TextView sort_Shape = (TextView) findViewById(R.id.sort_Shape);
        sort_Shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[4]) {
                    mAscendingOrder[4] = false;
                    sortASC("ShapeTitle");
                    sort_Shape.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[4] = true;
                    sortDESC("ShapeTitle");
                    sort_Shape.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });

        final TextView sort_Clarity = (TextView) findViewById(R.id.sort_Clarity);
        sort_Clarity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[2]) {
                    mAscendingOrder[2] = false;
                    sortASC("ClarityTitle");
                    sort_Clarity.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[2] = true;
                    sortDESC("ClarityTitle");
                    sort_Clarity.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });

        // Price and the "M" column sort through adapter methods that reset paging to page 1 and
        // reload from the server with FinalPrice or M as the sort field.
        final TextView sort_ColPrice = (TextView) findViewById(R.id.sort_ColPrice);
        sort_ColPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSupportProgressBarIndeterminateVisibility(true);

                if (mAscendingOrder[3]) {
                    mAscendingOrder[3] = false;
                    dataAdapter.sortByPriceAsc();
                    sort_ColPrice.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[3] = true;
                    dataAdapter.sortByPriceDesc();
                    sort_ColPrice.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });

        final TextView sort_ColDisc = (TextView) findViewById(R.id.sort_ColDisc);
        sort_ColDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[5]) {
                    mAscendingOrder[5] = false;
                    dataAdapter.sortByDiscAsc();
                    sort_ColDisc.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[5] = true;
                    dataAdapter.sortByDiscDesc();
                    sort_ColDisc.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });

        Button btnRemove = (Button) findViewById(R.id.btnEnquiry);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks backwards so that removing a row does not shift rows that have not been
                // visited yet.
                for (int i = stockList.size() - 1; i >= 0; i--) {
                    Stock stock = stockList.get(i);
                    if (stock.isSelected()) {
                        stockList.remove(stock);
                    }
                }
                dataAdapter.notifyDataSetChanged();
                textHead.setText("Search Result(" + stockList.size() + ")");
            }
        });

        // Appends the IDs of the selected rows to the cart string held in the application object,
        // skipping IDs already in the cart.
        Button btnaddToCart = (Button) findViewById(R.id.btnaddToCart);
        btnaddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the adapter's copy of the list. The Stock objects are shared, so the
                // selection flags match the on-screen checkboxes.
                ArrayList<Stock> stockList = dataAdapter.stockList;
                saveCart scart = (saveCart) getApplicationContext();
                String strCart = "";

                s2 = "";

                // A null or empty cart leaves the prefix empty. Otherwise the prefix is the
                // existing cart followed by a comma, ready for new entries.
                if (scart.getItem() == null) {
                    strCart = "";
                    System.out.print("ifget");
                } else if ("".equals(scart.getItem())) {
                    strCart = "";
                    System.out.print("elseifget");
                } else {
                    strCart = scart.getItem() + ",";
                    System.out.print("get");
                }
                // cnt counts every selected row, including rows already in the cart, so the
                // success toast also appears when nothing new was added.
                int cnt= 0;
                for (int i = stockList.size() - 1; i >= 0; i--) {
                    Stock stock = stockList.get(i);
                    if (stock.isSelected()) {
                        if (s2 == null) {
                            s2 = "";
                        }
                        // Checks for the quoted form so that an ID is not matched inside a longer
                        // ID. For example, with a cart of 'A12', selecting A1 still adds it,
                        // because "'A1'" does not occur.
                        if (!strCart.contains("'" + stock.getStockid() + "'")) {
                            s2 = s2 + ",'" + stock.getStockid() + "'";
                            System.out.print("no");
                        }
                        cnt=cnt+1;
                    }
                }

                if (s2 == null) {
                    s2 = "";
                }
                // s2 is built as ",'B',..." so its leading comma is dropped. For example, with
                // cart 'A' and new selection B: strCart "'A',", s2 "'B'", combined "'A','B'".
                if (s2.startsWith(",", 0)) {
                    s2 = s2.replaceFirst(",", "");
                }

                String strItems = strCart + s2;
                // When nothing new was added, strCart still ends with its separator comma, e.g.
                // "'A',", and trimming it restores "'A'".
                if (strItems.endsWith(",")){
                    strItems = strItems.substring(0, strItems.length()-1);
                }
                scart.setItem(strItems);
                System.out.println(scart.getItem());

                if(cnt == 0)
                {
                    Toast.makeText(getApplicationContext(),"No Items Are Selected,please select item.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Stones Are Added To Cart", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Opens the cart screen. The cart contents live in the application object, not in this
        // activity.
        Button viewCart =(Button)findViewById(R.id.btnViewCart);
        viewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent newActivity = new Intent(SearchResult.this,ViewCartActivity.class);
                startActivity(newActivity);

            }
        });

        // Sends the selected rows to the wish-list service together with the user name stored
        // locally.
        final Button addtoWish = (Button) findViewById(R.id.btnOrder);
        addtoWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user name is the element at index 1 of the row returned for key "3". If no
                // row comes back, the name is sent as an empty string.
                String[] arrData = db.SelectData("3");
                uname = "";
                if (arrData != null) {
                    uname = arrData[1].toString();
                }

                wish = "";
                int cnt = 0;
                for (int i = stockList.size() - 1; i >= 0; i--) {
                    Stock stock = stockList.get(i);
                    if (stock.isSelected()) {
                        // Each selected row adds "('id','user')," e.g.
                        // "('A1','bob'),('B2','bob'),". The trailing comma is removed below, and
                        // only when at least one row was selected.
                        wish = wish + "('" + stock.getStockid() + "','" + uname + "'),";
                        cnt++;
                    }
                }
                if (cnt != 0) {
                    wish = wish.substring(0, wish.length() - 1);
                    System.out.print(wish);
                    setSupportProgressBarIndeterminateVisibility(true);
                    new MyWishListSyncTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(),"No Items Are Selected,please select item.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the enquiry screen with the selected IDs as a comma-separated string, their count,
        // and "search" as the origin tag.
        final Button btninquiry = (Button) findViewById(R.id.btnEnquiry);
        btninquiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String enq = "";
                int cnt = 0;
                for (int i = stockList.size() - 1; i >= 0; i--) {
                    Stock stock = stockList.get(i);
                    if (stock.isSelected()) {
                        enq = enq + stock.getStockid() + ",";
                        cnt = cnt + 1;
                    }
                }

                // Drops the comma after the last ID, so "A1,B2," becomes "A1,B2".
                if (enq.endsWith(",")){
                    enq = enq.substring(0, enq.length()-1);
                }

                if (enq == "" || cnt == 0) {
                    Toast.makeText(getApplicationContext(), "No Items Are Selected,please select item.", Toast.LENGTH_SHORT).show();

                } else {
                    String sid = "search";
                    Intent newActivity = new Intent(SearchResult.this, EnquiryActivity.class);
                    newActivity.putExtra("enquiry", enq);
                    newActivity.putExtra("count", cnt);
                    newActivity.putExtra("stid", sid);
                    startActivity(newActivity);
                }

            }
        });

    }

    /**
     * List adapter for one page of results. It also carries the price and "M" sort actions, which
     * reset the activity's paging state and start a new download.
     */
    private class MyCustomAdapter extends ArrayAdapter<Stock> {

        private ArrayList<Stock> stockList;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<Stock> stockList) {
            super(context, textViewResourceId, stockList);
            // Copies the list, so later structural changes to the caller's list are not seen here,
            // although the Stock objects themselves are shared.
            this.stockList = new ArrayList<Stock>();
            this.stockList.addAll(stockList);
        }

        /**
         * Caches the row's child views so that a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {

            TextView ColNo, certificateno, stockid, shape, size, price, color, clarity,
                    cut, LabTitle, FinalPrice, SymmetryTitle, PolishTitle,
                    DepthPercent, TablePercent, MeasLength, MeasWidth, MeasDepth,
                    GirdleSizeMin, GirdleSizeMax, GirdleConditionTitle, CuletSizeTitle,
                    CuletConditionTitle, FluorescenceColorTitle, FluorescenceIntensityTitle;
            CheckBox chk;
            Button btnView;
            LinearLayout lnr;
        }

        /**
         * Changes only the model flags; notifyDataSetChanged redraws the visible checkboxes from
         * them.
         */
        public void checkAll() {
            for (Stock obj : stockList)
                obj.selected = true;

            notifyDataSetChanged();
        }

        public void uncheckAll() {
            for (Stock obj : stockList)
                obj.selected = false;

            notifyDataSetChanged();
        }

        /**
         * Sorts only the rows already loaded on this page, in place, and refreshes the view
         * without going to the server.
         */
        public void sortByNameAsc() {
            Comparator<Stock> comparator = new Comparator<Stock>() {
                public int compare(Stock object1, Stock object2) {
                    return object1.getStockid().compareToIgnoreCase(object2.getStockid());
                }
            };

            Collections.sort(stockList, comparator);
            notifyDataSetChanged();

        }

        public void sortByNameDesc() {

            Comparator<Stock> comparator = new Comparator<Stock>() {

                public int compare(Stock object1, Stock object2) {
                    return object2.getStockid().compareToIgnoreCase(object1.getStockid());
                }
            };

            Collections.sort(stockList, comparator);
            notifyDataSetChanged();

        }

        /**
         * Server-side price sort: resets to page 1 (rows 0-50, 50 per page) and reloads, so the
         * new order covers all results and not just the visible page.
         */
        public void sortByPriceAsc() {
            field = "FinalPrice";
            order = "ASC";
            pageStart=0;
            pageEnd=50;
            currentPage=1;
            displayPerPage=50;
            new DownloadSearchFileAsync().execute();
        }

        public void sortByPriceDesc() {
            pageStart=0;
            pageEnd=50;
            field = "FinalPrice";
            order = "DESC";
            currentPage=1;
            displayPerPage=50;
            new DownloadSearchFileAsync().execute();
        }

        /**
         * Same as the price sort, but on the "M" field.
         */
        public void sortByDiscAsc() {
            field = "M";
            order = "ASC";
            pageStart=0;
            pageEnd=50;
            currentPage=1;
            displayPerPage=50;
            new DownloadSearchFileAsync().execute();
        }

        public void sortByDiscDesc() {
            pageStart=0;
            pageEnd=50;
            field = "M";
            order = "DESC";
            currentPage=1;
            displayPerPage=50;
            new DownloadSearchFileAsync().execute();
        }

        /**
         * Local sort that parses each size as a double. A size that is not numeric makes
         * Double.parseDouble throw NumberFormatException during the sort.
         */
        public void sortBySizeAsc() {
            Comparator<Stock> comparator = new Comparator<Stock>() {
                public int compare(Stock object1, Stock object2) {
                    double val1 = Double.parseDouble(object1.getSize());
                    double val2 = Double.parseDouble(object2.getSize());
                    return Double.compare(val1, val2);
                }
            };

            Collections.sort(stockList, comparator);
            notifyDataSetChanged();
        }

        public void sortBySizeDesc() {
            Comparator<Stock> comparator = new Comparator<Stock>() {

                public int compare(Stock object1, Stock object2) {
                    double val1 = Double.parseDouble(object2.getSize());
                    double val2 = Double.parseDouble(object1.getSize());
                    return Double.compare(val1, val2);
                }
            };

            Collections.sort(stockList, comparator);
            notifyDataSetChanged();
        }

        /**
         * Recycles rows through ViewHolder. Listeners are attached only when a row is first
         * inflated, and they read their target from the view's tag at click time, so they keep
         * working after the row is rebound to another Stock.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));
            // A new row is inflated, fonts are applied, and the holder is stored as the row's tag
            // for reuse.
            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.columnresult, null);

                holder = new ViewHolder();
                holder.lnr = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
                changeFonts(holder.lnr);
                holder.chk = (CheckBox) convertView.findViewById(R.id.ColChk);
                holder.ColNo = (TextView) convertView.findViewById(R.id.ColNum);
                holder.stockid = (TextView) convertView.findViewById(R.id.ColId);
                holder.shape = (TextView) convertView.findViewById(R.id.ColShape);
                holder.certificateno = (TextView) convertView.findViewById(R.id.ColCertificateNo);
                holder.size = (TextView) convertView.findViewById(R.id.ColSize);
                holder.color = (TextView) convertView.findViewById(R.id.ColColor);
                holder.clarity = (TextView) convertView.findViewById(R.id.ColClarity);
                holder.cut = (TextView) convertView.findViewById(R.id.ColCut);
                holder.price = (TextView) convertView.findViewById(R.id.ColPrice);
                holder.LabTitle = (TextView) convertView.findViewById(R.id.ColLabTitle);
                holder.FinalPrice = (TextView) convertView.findViewById(R.id.ColFinalPrice);
                holder.SymmetryTitle = (TextView) convertView.findViewById(R.id.ColSymmetryTitle);
                holder.PolishTitle = (TextView) convertView.findViewById(R.id.ColPolishTitle);
                holder.DepthPercent = (TextView) convertView.findViewById(R.id.ColDepthPercent);
                holder.TablePercent = (TextView) convertView.findViewById(R.id.ColTablePercent);
                holder.MeasLength = (TextView) convertView.findViewById(R.id.ColMeasLength);
                holder.MeasWidth = (TextView) convertView.findViewById(R.id.ColMeasWidth);
                holder.MeasDepth = (TextView) convertView.findViewById(R.id.ColMeasDepth);
                holder.GirdleSizeMin = (TextView) convertView.findViewById(R.id.ColGirdleSizeMin);
                holder.GirdleSizeMax = (TextView) convertView.findViewById(R.id.ColGirdleSizeMax);
                holder.GirdleConditionTitle = (TextView) convertView.findViewById(R.id.ColGirdleConditionTitle);
                holder.CuletSizeTitle = (TextView) convertView.findViewById(R.id.ColCuletSizeTitle);
                holder.CuletConditionTitle = (TextView) convertView.findViewById(R.id.ColCuletConditionTitle);
                holder.FluorescenceColorTitle = (TextView) convertView.findViewById(R.id.ColFluorescenceColorTitle);
                holder.FluorescenceIntensityTitle = (TextView) convertView.findViewById(R.id.ColFluorescenceIntensityTitle);
                holder.btnView = (Button) convertView.findViewById(R.id.buttonView);
                convertView.setTag(holder);

                // The view button opens the detail screen for the stock ID stored on the button's
                // tag at bind time.
                holder.btnView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent newActivity = new Intent(SearchResult.this,
                                DetailInfoActivity.class);
                        String id = v.getTag().toString();
                        newActivity.putExtra("stockID", id);
                        startActivity(newActivity);
                    }
                });

                // The checkbox writes its state straight into the Stock object stored in its tag,
                // which is where the select-all, cart, wish and enquiry handlers read the
                // selection from.
                holder.chk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        Stock stock = (Stock) cb.getTag();
                        stock.setSelected(cb.isChecked());
                    }
                });

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Alternates two grey shades, with odd positions lighter, to stripe the rows.
            if ((position % 2) != 0) {
                convertView.setBackgroundColor(Color.parseColor("#636363"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#363636"));
            }

            Stock stock = stockList.get(position);
            // Row numbers continue across pages, e.g. the first row on page 2 (pageStart 50) shows
            // 51.
            int srno = pageStart + 1 + position;
            holder.ColNo.setText(String.valueOf(srno));
            // This ID tag is overwritten below by the Stock object. The checkbox click handler
            // casts its tag to Stock, so setTag(stock) has to stay last.
            holder.chk.setTag(stock.getStockid());
            holder.btnView.setTag(stock.getStockid());
            holder.stockid.setText(stock.getStockid());
            holder.shape.setText(stock.getShape());
            holder.certificateno.setText(stock.getCertificateno());
            holder.size.setText(stock.getSize());
            holder.color.setText(stock.getColor());
            holder.clarity.setText(stock.getClarity());
            holder.cut.setText(stock.getCut());
            holder.price.setText(stock.getPrice());
            holder.LabTitle.setText(stock.getLabTitle());
            holder.FinalPrice.setText(stock.getFinalPrice());
            holder.SymmetryTitle.setText(stock.getSymmetryTitle());
            holder.PolishTitle.setText(stock.getPolishTitle());
            holder.DepthPercent.setText(stock.getDepthPercent());
            holder.TablePercent.setText(stock.getTablePercent());
            holder.MeasLength.setText(stock.getMeasLength());
            holder.MeasWidth.setText(stock.getMeasWidth());
            holder.MeasDepth.setText(stock.getMeasDepth());
            holder.GirdleSizeMin.setText(stock.getGirdleSizeMin());
            holder.GirdleSizeMax.setText(stock.getGirdleSizeMax());
            holder.GirdleConditionTitle.setText(stock.getGirdleConditionTitle());
            holder.CuletSizeTitle.setText(stock.getCuletSizeTitle());
            holder.CuletConditionTitle.setText(stock.getCuletConditionTitle());
            holder.FluorescenceColorTitle.setText(stock.getFluorescenceColorTitle());
            holder.FluorescenceIntensityTitle.setText(stock.getFluorescenceIntensityTitle());
            holder.chk.setChecked(stock.isSelected());
            holder.chk.setTag(stock);


            return convertView;
        }

    }

    /**
     * Fetches one page using the activity's current filter, paging and sort fields, then updates
     * the list and paging buttons on the UI thread.
     */
    public class DownloadSearchFileAsync extends
            AsyncTask<String, String, Void> {

        /**
         * Holds the rows of this run only, so each execution starts from an empty list.
         */
        ArrayList<Stock> stockList;

        @Override
        protected Void doInBackground(String... aurl) {
            stockList = new ArrayList<Stock>();
            String url = "http://www.gemstore.example/appservices/showData.php";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cmin", scMin));
            params.add(new BasicNameValuePair("cmax", scMax));
            params.add(new BasicNameValuePair("pmin", spMin));
            params.add(new BasicNameValuePair("pmax", spMax));
            params.add(new BasicNameValuePair("shape", sshape));
            params.add(new BasicNameValuePair("color", scolor));
            params.add(new BasicNameValuePair("clarity", sclarity));
            // The server pages with PerPage and currentPage, e.g. 50 and 2 for rows 51-100.
            // pageStart and pageEnd are not sent.
            params.add(new BasicNameValuePair("PerPage", String.valueOf(displayPerPage)));
            params.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
            params.add(new BasicNameValuePair("scut", scut));
            params.add(new BasicNameValuePair("spol", spol));
            params.add(new BasicNameValuePair("ssym", ssym));
            params.add(new BasicNameValuePair("sflo", sflo));
            params.add(new BasicNameValuePair("slab", slab));
            // Sort column and direction, ASC or DESC, as set by the header handlers.
            params.add(new BasicNameValuePair("fld", field));
            params.add(new BasicNameValuePair("odr", order));

            JSONArray data;
            try {
                // getJSONUrl returns an empty string when the request fails, which makes this
                // constructor throw. The catch below then leaves the list empty and flgEndPage
                // unchanged.
                data = new JSONArray(getJSONUrl(url, params));

                // The end of the results is only detected when a page arrives with zero rows, so
                // Next stays enabled after a short final page until the following empty page is
                // loaded.
                if (data.length() <= 0) {
                    flgEndPage = true;
                } else {
                    flgEndPage = false;
                }

                for (int i = 0; i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    // Every key must be present in each object, or getString throws and the
                    // remaining rows of the page are skipped. New rows start unselected, as given
                    // by the last argument.
                    Stock stock = new Stock(c.getString("CertificateNumber"),
                            c.getString("ShapeTitle"), c.getString("H"),
                            c.getString("Weight"), c.getString("ColorTitle"),
                            c.getString("ClarityTitle"),
                            c.getString("CutLongTitle"),
                            c.getString("FinalPrice"), c.getString("LabTitle"),
                            c.getString("M"), c.getString("SymmetryTitle"),
                            c.getString("PolishTitle"),
                            c.getString("DepthPercent"),
                            c.getString("TablePercent"),
                            c.getString("MeasLength"),
                            c.getString("MeasWidth"),
                            c.getString("MeasDepth"),
                            c.getString("GirdleSizeMin"),
                            c.getString("GirdleSizeMax"),
                            c.getString("GirdleConditionTitle"),
                            c.getString("CuletSizeTitle"),
                            c.getString("CuletConditionTitle"),
                            c.getString("FluorescenceColorTitle"),
                            c.getString("FluorescenceIntensityTitle"),
                            c.getString("HasCertFile"), false);
                    stockList.add(stock);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread, so it can rebuild the adapter and views.
            ShowData(stockList);

            if (flgEndPage) {
                btnNext.setEnabled(false);
            } else {
                btnNext.setEnabled(true);
            }

            // Previous is only enabled past page 1, which keeps currentPage at 1 or above.
            if (currentPage <= 1) {
                btnPre.setEnabled(false);
            } else {
                btnPre.setEnabled(true);
            }

            setSupportProgressBarIndeterminateVisibility(false);

        }
    }

    /**
     * Shows the wish-list server message, or "unsuccess" if the reply could not be parsed, in a
     * titleless dialog with a transparent background, closed by its proceed button.
     */
    public void showResult() {
        final Dialog ad = new Dialog(context);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setContentView(R.layout.erdialog);
        final Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
        TextView txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView title = (TextView) ad.findViewById(R.id.title);
        title.setText("  My Wish List");
        ad.getWindow().setGravity(Gravity.CENTER);
        ad.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        txtEr.setText(strError);
        btndialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Posts the wish payload built by the wish button and stores the reply status and message for
     * showResult.
     */
    public class MyWishListSyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... aurl) {

            String url = "http://www.gemstore.example/appservices/mywishlist.php";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("strwish", wish));
            String resultServer = getJSONUrl(url, params);
            // The defaults are set before parsing, so a failed request or a malformed reply still
            // leaves a message for the dialog.
            strStatusID = "0";
            strError = "unsuccess";
            JSONObject c;
            try {
                // The reply is expected to be a JSON object with StatusID and Error keys.
                c = new JSONObject(resultServer);
                strStatusID = c.getString("StatusID");
                strError = c.getString("Error");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The dialog must be shown on the UI thread, which is why it is shown here and not in
            // doInBackground.
            showResult();
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * Sort column and direction sent with every page request. They start as FinalPrice ascending.
     */
    public String field = "FinalPrice";
    public String order = "ASC";
    /**
     * The activity itself, used as the Context for the wish-list result dialog.
     */
    Context context = this;
    /**
     * Page number sent to the server. It starts at 1, and the paging and sort handlers keep it in
     * step with pageStart and pageEnd.
     */
    public int currentPage = 1;
    public int displayPerPage = 50;
    /**
     * Set by the download task when a page comes back empty, and read by onPostExecute to disable
     * Next.
     */
    public boolean flgEndPage = false;

    /**
     * Rebuilt on each ShowData call. The price and "M" header handlers call into the current
     * instance.
     */
    MyCustomAdapter dataAdapter = null;

     /**
      * Row window of the current page, moved in steps of 50. pageStart offsets the row numbers in
      * getView.
      */
     int pageStart = 0;

     int pageEnd = 50;
    /**
     * Sorts by the given column, which the server receives as "fld", in ascending order, starting
     * again from page 1, and shows the spinner while the page reloads.
     */
    public void sortASC(String column) {
        field = column;
        order = "ASC";
        pageStart = 0;
        pageEnd = 50;
        currentPage = 1;
        displayPerPage = 50;
        setSupportProgressBarIndeterminateVisibility(true);
        new DownloadSearchFileAsync().execute();
    }

    /**
     * Same as sortASC, but in descending order.
     */
    public void sortDESC(String column) {
        field = column;
        order = "DESC";
        pageStart = 0;
        pageEnd = 50;
        currentPage = 1;
        displayPerPage = 50;
        setSupportProgressBarIndeterminateVisibility(true);
        new DownloadSearchFileAsync().execute();
    }

    /**
     * Sends the parameters as a URL-encoded POST and returns the response body with the line
     * breaks removed. It returns an empty string for a non-200 status or an I/O failure, and
     * callers treat that as an unparsable reply. It blocks, so it is called from the background
     * tasks.
     */
    public String getJSONUrl(String url, List<NameValuePair> nameValuePairs) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            // The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, which
            // is an IOException and is handled by the catch below.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) { // Download OK
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
            } else {
                // This method runs on a background thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Failed to connecting server..", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own client, and the finally block shuts down its connection
            // manager whether the request succeeded or failed.
            client.getConnectionManager().shutdown();
        }
        return str.toString();
    }

    /**
     * The home or up button closes this screen. Every other menu item is passed to BaseMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                val=true;
                break;
            default:
                val=super.onOptionsItemSelected(item);
                break;
        }
        return val;
    }

}
