/*
 * Base activity that exits only on a second back press within about two seconds. Each press
 * increments a counter; once it exceeds one, the app exits through finishAffinity, and otherwise a
 * toast is shown. Every press also starts a thread that resets the counter after sleeping two
 * seconds.
 */
package com.quaririo.earbooster.ui.activities;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaririo.earbooster.pro.R;

public class DoubleBackExitActivity extends AppCompatActivity {

    private volatile int backPressCount = 0;

    // Clears the back press count after two seconds.
    private void scheduleReset() {
        Runnable resetTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    synchronized(this) {
                        backPressCount = 0;
                    }
                }
            }
        };
        new Thread(resetTask).start();
    }
    private void exitApp() {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        ++backPressCount;

        if(backPressCount > 1) {
            exitApp();
        }
        else {
            Toast.makeText(this, getString(R.string.press_back_to_quit), Toast.LENGTH_SHORT).show();
        }
        // Every press starts its own reset thread, so an earlier thread can clear the count before
        // the latest two-second window ends.
        scheduleReset();
    }
}
