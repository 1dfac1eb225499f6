/*
 * Base activity for the app's screens. After creation it turns on the action bar's up arrow. It
 * also gives subclasses three helpers: a recursive font swap over a view tree, a network check
 * through ConnectivityManager, and a one-button dialog built from the erdialog layout. The screens
 * that extend it decide when to call these helpers.
 */
package com.cymefen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class BaseMenu extends SherlockActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // after the screens' requestWindowFeature, which must come before the action bar is made
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Walks the tree depth first. Nested groups recurse, and each TextView (Button and EditText
     * included, as subclasses) gets the sans-serif family while keeping its bold or italic style.
     * Other views are left alone.
     */
    public void changeFonts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                changeFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView text = (TextView) child;
                Typeface current = text.getTypeface();
                // A view with no typeface set falls back to NORMAL, so getStyle is never called on
                // null.
                text.setTypeface(Typeface.SANS_SERIF, current == null ? Typeface.NORMAL : current.getStyle());
            }
        }
    }

    /**
     * Gives false both when there is no active network (null info) and when one exists but isn't
     * connected. WishListActivityTest clears the active network to reach the first case.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Builds a new dialog on each call and attaches it to the given context's window.
     */
    public void showErrorDialogBase(String title, String message, Context context, boolean cancelable) {
        // Final so the click listener below can dismiss this same dialog.
        final Dialog ad = new Dialog(context);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setContentView(R.layout.erdialog);
        // Cancelable decides whether the back key can close the dialog. The title set next gets
        // two leading spaces, so "Network Error" shows as "  Network Error", which the tests match
        // exactly.
        ad.setCancelable(cancelable);
        ((TextView) ad.findViewById(R.id.title)).setText("  " + title);
        ((TextView) ad.findViewById(R.id.msg)).setText(message);
        // The window is centred and its background made transparent, so only the layout's own
        // views draw, without the default dialog frame.
        ad.getWindow().setGravity(Gravity.CENTER);
        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The button only dismisses the dialog; nothing is passed back to the caller.
        ad.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.show();
    }
}
