/*
 * A bare win screen: start launches it from any context, and onCreate shows only the win title in
 * a text view built in code, with no layout file.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;

/**
 * Shown after a win.
 */
public class WinActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.win_title);
        setContentView(title);
    }
}
