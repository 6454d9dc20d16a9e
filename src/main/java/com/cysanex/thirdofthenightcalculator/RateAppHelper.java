/*
 * Counts calls to maybeShowRateDialog in a private preferences file and, from the 30th call on,
 * shows a non-cancelable dialog asking the user to rate the app. The counter and date changes go
 * through one editor, which is applied at the end of the call. The dialog's buttons later commit a
 * dontshowagain flag through that same editor, after which every check returns at once.
 */
package com.cysanex.thirdofthenightcalculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

class RateAppHelper {
    static void maybeShowRateDialog(Context context) {
        SharedPreferences pref = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        // Once either dialog button has been pressed, nothing is counted or shown again.
        if (pref.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        // Each call counts as one launch, and the new count is saved whether or not the dialog
        // appears.
        long launch_count = pref.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        Long date_firstLaunch = pref.getLong("date_first_launch", 0L);
        // A stored 0 means no first launch has been recorded yet, so the current time is saved
        // once and kept on later calls.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // The offset is negative, so in practice only the launch count decides
        if (launch_count >= 30 && System.currentTimeMillis() >= date_firstLaunch + (-1702967296L)) {
            // Because the test is >=, the dialog reappears on every call from the 30th until a
            // button sets dontshowagain.
            showRateDialog(context, editor);
        }

        editor.apply();
    }

    private static void showRateDialog(Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.support_app_message);
        builder.setTitle(R.string.app_name);
        builder.setIcon(context.getApplicationInfo().icon);
        // Back presses and outside taps don't close it, so the user leaves through one of the two
        // buttons, and both of them set dontshowagain.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.rate_now, (dialog, which) -> {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously, so the flag is saved before the store page is opened.
            editor.commit();

            try {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.cysanex.thirdofthenightcalculator")
                ));
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the market: URI.
                Toast.makeText(
                        context,
                        "You have pressed Rate Now button",
                        Toast.LENGTH_SHORT
                ).show();
            }

            dialog.dismiss();
        });

        builder.setNegativeButton(R.string.no_thanks, (dialog, which) -> {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // Styling comes after show, once the dialog has built its button views.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // The one-argument setTextAppearance exists only from API 23 (M); older versions need the
        // Context overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            negativeButton.setTextAppearance(context, R.style.title_font);
        } else {
            negativeButton.setTextAppearance(R.style.title_font);
        }

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            positiveButton.setTextAppearance(context, R.style.title_font);
        } else {
            positiveButton.setTextAppearance(R.style.title_font);
        }

        // The message and title get the app's regular and bold fonts; the title view is found by
        // AppCompat's alertTitle id.
        if (dialog.getWindow() != null) {
            TextView messageTextView = dialog.getWindow().findViewById(android.R.id.message);
            messageTextView.setTypeface(ResourcesCompat.getFont(context, R.font.product_sans_regular));
            TextView titleTextView = dialog.getWindow().findViewById(R.id.alertTitle);
            titleTextView.setTypeface(ResourcesCompat.getFont(context, R.font.product_sans_bold));
        }
    }
}
