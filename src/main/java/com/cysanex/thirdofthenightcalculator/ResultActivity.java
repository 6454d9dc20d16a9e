/*
 * Shows three time strings passed as the intent extras "last", "second" and "Magrib", and lets the
 * user share them as plain text through the system chooser. The toolbar's Up arrow returns to the
 * parent activity.
 */
package com.cysanex.thirdofthenightcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_2);
        setSupportActionBar(toolbar);

        // The support action bar exists only after setSupportActionBar; the check guards the Up
        // arrow setup.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        AppCompatTextView textView1 = (AppCompatTextView) findViewById(R.id.textView);
        AppCompatTextView textView2 = (AppCompatTextView) findViewById(R.id.textView2);
        AppCompatTextView textView3 = (AppCompatTextView) findViewById(R.id.textView6);
        AppCompatButton shareBtn = (AppCompatButton) findViewById(R.id.button2);

        textView1.setText("");
        textView2.setText("");
        textView3.setText("");

        // A missing key makes getString return null, which leaves that view empty.
        textView1.setText(extras.getString("last"));
        textView2.setText(extras.getString("second"));
        textView3.setText(extras.getString("Magrib"));

        shareBtn.setOnClickListener(this::shareResultButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to the parent through NavUtils, and the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public void shareResultButton(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        Bundle extras = getIntent().getExtras();

        // The share text lists the three times under localized labels, credits the app by name and
        // ends with its store listing link.
        String shareText = getString(R.string.share_title) + ":\n\n" +
                getString(R.string.last_time) + ": " + extras.getString("last") + "\n" +
                getString(R.string.second_time) + ": " + extras.getString("second") + "\n" +
                getString(R.string.first_time) + ": " + extras.getString("Magrib") + "\n\n" +
                getString(R.string.from_app) + " ''" + getString(R.string.app_name) + "'' " + getString(R.string.on_google_play) + "\n\n" +
                "https://play.google.com/store/apps/details?id=com.cysanex.thirdofthenightcalculator";

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // createChooser shows the app picker every time instead of using a remembered default.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }
}
