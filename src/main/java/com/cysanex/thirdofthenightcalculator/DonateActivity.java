package com.cysanex.thirdofthenightcalculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Donation screen. Each copy method attaches a tap listener to one coin icon; the listener puts
 * that coin's address string on the clipboard and confirms with a toast.
 */
public class DonateActivity extends AppCompatActivity {


    /**
     * Holds the clip from the most recent tap on any icon. Every listener overwrites it.
     */
    private ClipData lastClip;

    // onClick for BTC (Bitcoin) icon
    private void copyBitcoinAddress() {

        // Nothing is copied here; this only registers the listener, so copying happens on each
        // tap. The icon must exist in donate_view, or setOnClickListener throws a
        // NullPointerException.
        ImageButton button = (ImageButton) findViewById(R.id.Bitcoin_copy_icon);
        // Copy Bitcoin Address to clipboard
        ClipboardManager clipboards = (ClipboardManager) this.getApplicationContext().getSystemService(this.CLIPBOARD_SERVICE);

            // The clipboard manager is fetched once, when the listener is attached, and the lambda
            // captures it, so every tap reuses that instance.
            button.setOnClickListener((View view) -> {

                String address = getString(R.string.Bitcoin_address);
                lastClip = ClipData.newPlainText("CopyBody", address);

                // getSystemService may return null. In that case nothing is copied, yet the toast
                // below still appears.
                if (clipboards != null) {
                    clipboards.setPrimaryClip(lastClip);
                }

                // Inflate the custom Toast layout
                LayoutInflater inflater = getLayoutInflater();
                // The container is looked up in this activity's content view on every tap. When
                // the id is absent, findViewById returns null and the layout is inflated without a
                // parent.
                View layout = inflater.inflate(R.layout.custom_toast_donation, (ViewGroup) findViewById(R.id.custom_toast_container));

                // Set the text in the custom Toast layout
                TextView text = layout.findViewById(R.id.text);
                // Every coin uses the same confirmation text, and the copied address itself is not
                // shown.
                text.setText(getString(R.string.article_copied));

                // Create the custom Toast
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);

                // Show the custom Toast
                toast.show();

            });

    }

    // onClick for Dash icon
    private void copyDashAddress() {

        ImageButton button = (ImageButton) findViewById(R.id.Dash_copy_icon);
        // Copy Dash Address to clipboard
        ClipboardManager clipboards = (ClipboardManager) this.getApplicationContext().getSystemService(this.CLIPBOARD_SERVICE);

        button.setOnClickListener((View view) -> {
            String address = getString(R.string.Dash_address);
            lastClip = ClipData.newPlainText("CopyBody", address);

            if (clipboards != null) {
                clipboards.setPrimaryClip(lastClip);
            }

            // Inflate the custom Toast layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_donation, (ViewGroup) findViewById(R.id.custom_toast_container));

            // Set the text in the custom Toast layout
            TextView text = layout.findViewById(R.id.text);
            text.setText(getString(R.string.article_copied));

            // Create the custom Toast
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

            // Show the custom Toast
            toast.show();

        });

    }

    // onClick for Dogecoin icon
    private void copyDogeAddress() {

        ImageButton button = (ImageButton) findViewById(R.id.Doge_copy_icon);
        // Copy Doge Address to clipboard
        ClipboardManager clipboards = (ClipboardManager) this.getApplicationContext().getSystemService(this.CLIPBOARD_SERVICE);

        button.setOnClickListener((View view) -> {

            String address = getString(R.string.Doge_address);
            lastClip = ClipData.newPlainText("CopyBody", address);

            if (clipboards != null) {
                clipboards.setPrimaryClip(lastClip);
            }

            // Inflate the custom Toast layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_donation, (ViewGroup) findViewById(R.id.custom_toast_container));

            // Set the text in the custom Toast layout
            TextView text = layout.findViewById(R.id.text);
            text.setText(getString(R.string.article_copied));

            // Create the custom Toast
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

            // Show the custom Toast
            toast.show();

        });

    }

    // onClick for Ethereum icon
    private void copyEthereumAddress() {

        ImageButton button = (ImageButton) findViewById(R.id.Ethereum_copy_icon);
        // Copy Ethereum Address to clipboard
        ClipboardManager clipboards = (ClipboardManager) this.getApplicationContext().getSystemService(this.CLIPBOARD_SERVICE);

        button.setOnClickListener((View view) -> {

            String address = getString(R.string.Ethereum_address);
            lastClip = ClipData.newPlainText("CopyBody", address);

            if (clipboards != null) {
                clipboards.setPrimaryClip(lastClip);
            }

            // Inflate the custom Toast layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_donation, (ViewGroup) findViewById(R.id.custom_toast_container));

            // Set the text in the custom Toast layout
            TextView text = layout.findViewById(R.id.text);
            text.setText(getString(R.string.article_copied));

            // Create the custom Toast
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

            // Show the custom Toast
            toast.show();

        });

    }

    // onClick for Stellar icon
    private void copyStellarAddress() {

        ImageButton button = (ImageButton) findViewById(R.id.Stellar_copy_icon);
        // Copy Stellar Address to clipboard
        ClipboardManager clipboards = (ClipboardManager) this.getApplicationContext().getSystemService(this.CLIPBOARD_SERVICE);

        button.setOnClickListener((View view) -> {

            String address = getString(R.string.Stellar_address);
            lastClip = ClipData.newPlainText("CopyBody", address);

            if (clipboards != null) {
                clipboards.setPrimaryClip(lastClip);
            }

            // Inflate the custom Toast layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_donation, (ViewGroup) findViewById(R.id.custom_toast_container));

            // Set the text in the custom Toast layout
            TextView text = layout.findViewById(R.id.text);
            text.setText(getString(R.string.article_copied));

            // Create the custom Toast
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

            // Show the custom Toast
            toast.show();

        });

    }
    private void copyEthereumAddressAlt() {

        // Targets the same icon as copyEthereumAddress. A view keeps only one click listener, so
        // whichever of the two runs last in onCreate replaces the other. Both copy
        // R.string.Ethereum_address.
        ImageButton button = (ImageButton) findViewById(R.id.Ethereum_copy_icon);
        // Copy Ethereum Address to clipboard
        ClipboardManager clipboards = (ClipboardManager) this.getApplicationContext().getSystemService(this.CLIPBOARD_SERVICE);

        button.setOnClickListener((View view) -> {

            String address = getString(R.string.Ethereum_address);
            lastClip = ClipData.newPlainText("CopyBody", address);

            if (clipboards != null) {
                clipboards.setPrimaryClip(lastClip);
            }

            // Inflate the custom Toast layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_donation, (ViewGroup) findViewById(R.id.custom_toast_container));

            // Set the text in the custom Toast layout
            TextView text = layout.findViewById(R.id.text);
            text.setText(getString(R.string.article_copied));

            // Create the custom Toast
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

            // Show the custom Toast
            toast.show();

        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before the copy methods below, because they look up views in this layout.
        setContentView(R.layout.donate_view);

        Toolbar donateToolbar = findViewById(R.id.donate_toolbar);


        setSupportActionBar(donateToolbar);
        // getSupportActionBar() can return null, so it is checked before use.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Copy addresses to clipboard
        copyBitcoinAddress();
        // Each call only attaches a listener. copyEthereumAddressAlt runs after this one, so its
        // listener is the one left on the Ethereum icon.
        copyEthereumAddress();
        copyDashAddress();
        copyEthereumAddressAlt();
        copyStellarAddress();
        copyDogeAddress();

    }

}
