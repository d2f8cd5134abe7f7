/*
 * Builds its whole screen in code: one text view, made with this activity as context, showing the
 * login title, and no layout file.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;

/**
 * Where an expired session lands.
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.login_title);
        setContentView(title);
    }
}
