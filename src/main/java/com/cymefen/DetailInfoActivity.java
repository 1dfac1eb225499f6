/*
 * Screen opened from a list row's view button. It shows "Stone " plus the intent's stockID extra,
 * or "Stone null" when that extra is missing.
 */
package com.cymefen;

import android.os.Bundle;
import android.widget.TextView;

public class DetailInfoActivity extends BaseMenu {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        TextView info = (TextView) findViewById(R.id.info);
        info.setText("Stone " + getIntent().getStringExtra("stockID"));
    }
}
