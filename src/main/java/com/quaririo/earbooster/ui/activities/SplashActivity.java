/*
 * Launch screen that creates the RatingPrefs singleton, loading its stored state early, and then
 * starts AudioActivity.
 */
package com.quaririo.earbooster.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.support.RatingPrefs;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which holds here because none
        // is.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RatingPrefs.getInstance(this);
        Intent main = new Intent(this, AudioActivity.class);
        startActivity(main);
    }
}
