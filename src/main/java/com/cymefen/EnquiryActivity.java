/*
 * Screen that echoes an enquiry from its intent into the info view; count 2 with enquiry "D1,D2"
 * shows "Enquiry for 2 stone(s): D1,D2".
 */
package com.cymefen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class EnquiryActivity extends BaseMenu {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        TextView info = (TextView) findViewById(R.id.info);
        Intent intent = getIntent();
        // A missing count reads as 0 and a missing enquiry as "null".
        info.setText("Enquiry for " + intent.getIntExtra("count", 0) + " stone(s): " + intent.getStringExtra("enquiry"));
    }
}
