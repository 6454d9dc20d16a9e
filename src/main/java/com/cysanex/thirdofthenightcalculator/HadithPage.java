package com.cysanex.thirdofthenightcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

/**
 * Shows a hadith page with a button that shares its text.
 */
public class HadithPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hadith_pager);

        // Find the share button
        AppCompatButton button1 = findViewById(R.id.button4);

        // On clicking the "share" button, call "shareButton" method to initiate the sharing action.
        button1.setOnClickListener((View view) -> shareButton(view));

    }

    // Define the sharing action for the button
    public void shareButton(View view){

        // The shared text runs in this order: the full hadith, its reference, then a credit line
        // with the app name in doubled single quotes, then the store link. A blank line separates
        // each block.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                getString(R.string.hadith_full) + "\n\n" +
                        getString(R.string.hadith_ref) + "\n\n" +
                        getString(R.string.from_app) + " ''" +
                        getString(R.string.app_name) + "'' " +
                        getString(R.string.on_google_play) +
                        "\n\n" + "https://play.google.com/store/apps/details?id=com.cysanex.thirdofthenightcalculator");

        // Show the share dialog
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));


    }

}
