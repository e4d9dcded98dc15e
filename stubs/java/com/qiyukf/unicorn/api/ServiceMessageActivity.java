/*
 * Stand-in for the qiyukf (Qiyu) customer-service SDK (not served by any registry): the consult
 * page that Unicorn.openServiceActivity opens. There is no customer service here; the page shows
 * the title it was opened with and the page the consultation came from.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ServiceMessageActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SOURCE = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        TextView source = new TextView(this);
        source.setText(getIntent().getStringExtra(EXTRA_SOURCE));
        layout.addView(title);
        layout.addView(source);
        setContentView(layout);
    }
}
