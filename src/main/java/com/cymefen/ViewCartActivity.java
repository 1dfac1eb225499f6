/*
 * Screen that lists the cart kept in the saveCart application object. It shows "Your cart is
 * empty" when no cart has been set or the cart is empty.
 */
package com.cymefen;

import android.os.Bundle;
import android.widget.TextView;

public class ViewCartActivity extends BaseMenu {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        TextView info = (TextView) findViewById(R.id.info);
        // The cast throws ClassCastException unless the app runs with saveCart as its Application
        // class.
        String items = ((saveCart) getApplicationContext()).getItem();
        info.setText(items == null || items.isEmpty() ? "Your cart is empty" : "Stones in your cart: " + items);
    }
}
