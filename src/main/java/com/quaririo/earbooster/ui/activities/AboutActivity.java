/*
 * Fills the about screen with the app version and a credit line that ends in the current year.
 */
package com.quaririo.earbooster.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.VersionInfo;

import com.quaririo.earbooster.pro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // VersionInfo supplies the name that is shown after the v. prefix.
        String versionName = VersionInfo.getVersionName(this);

        ((TextView) findViewById(R.id.versionNameTextView)).setText("v. " + versionName);
        String yearText = "Sample Studio - ";
        try {
            // Appends the four-digit current year in the default locale; if formatting throws, the
            // line keeps only its fixed prefix.
            yearText += new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_year)).setText(yearText);
    }
}
