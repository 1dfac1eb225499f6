package com.cymefen;

import android.app.Application;

/** The application: holds the cart, the quoted stone ids joined by commas. */
public class saveCart extends Application {

    private String item;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
