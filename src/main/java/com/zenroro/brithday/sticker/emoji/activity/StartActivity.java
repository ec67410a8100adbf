/*
 * Splash screen that counts down on a timer and then opens HomeActivity. A Timer thread fires
 * every 800 ms and posts each tick to the UI thread, which updates the count and the skip label.
 * onDestroy cancels the task and the timer and clears the timer field, and each tick checks that
 * field before opening the home screen.
 */
package com.zenroro.brithday.sticker.emoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.brithday.sticker.emoji.R;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {

    /**
     * Starting from 3, the ticks show 2, 1, 0 and -1, and the fourth tick, at about 3.2 s, opens
     * the home screen.
     */
    public int countdown = 3;
    public Timer timer = new Timer();
    public TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // Views may only be changed on the UI thread, so each tick is posted there from the
            // Timer thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    skipView.setText("Skip: " + countdown + "s");
                    // A tick posted before onDestroy finds the timer gone and opens nothing.
                    if (countdown < 0 && timer != null) {
                        timer.cancel();
                        timer.purge();
                        openHome();
                        skipView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    public TextView skipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        skipView = findViewById(R.id.time);
        timer.schedule(countdownTask, 800, 800);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public final void openHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startActivity(homeIntent);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the device launcher; this activity is not finished here, so its
        // countdown keeps running.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
