/*
 * Shows the about screen with no title bar: the back image finishes the activity, and the text
 * line reads "版本：" followed by the versionName of the installed package.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于页面，显示程序版本
 */
public class AboutActivity extends Activity {

    private ImageView btnBack;
    private TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the layout; asking for
        // one afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtVersion = (TextView) findViewById(R.id.txtVersion);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any failure of the package lookup is swallowed, so txtVersion then keeps the text the
        // layout gave it.
        try {
            txtVersion.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ex) {
        }
    }
}
