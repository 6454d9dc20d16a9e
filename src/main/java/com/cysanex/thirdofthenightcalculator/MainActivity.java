/*
 * Lets the user pick a morning time and an evening time (the end time, sent on as "Magrib") and
 * computes when the first and second thirds of the night between them end, then opens
 * ResultActivity with the formatted times. onCreate wires everything in a fixed order: the layout
 * must be set before setupViews looks up views, and setupViews must run before the toolbar
 * tinting, night-mode colouring and drawer handling that use the fields it fills. The two time
 * pickers write into startCalendar and endCalendar and refresh the shared text and hour fields
 * that calculateButton later checks. The navigation drawer launches links, sharing, e-mail, other
 * screens and a night-mode toggle, and a Custom Tabs service binding lives from onCreate until
 * onDestroy unbinds it.
 */
package com.cysanex.thirdofthenightcalculator;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Chosen once in setupViews from the system clock setting and passed to both time pickers, so
     * the pickers keep that choice until the activity is created again.
     */
    boolean is24HourFormat;
    int calcStartHour;
    int calcStartMinute;
    int calcEndHour;
    int calcEndMinute;
    String startDisplayText;
    String endDisplayText;
    String lastThirdStart;
    String secondThirdStart;
    /**
     * White tint shared by the toolbar icon filter and the night-mode drawer icon tint.
     */
    private final int whiteColor = Color.parseColor("#FFFFFF");
    private PorterDuffColorFilter iconColorFilter;
    private CustomTabsClient customTabsClient;
    private CustomTabsSession customTabsSession;
    private CustomTabsServiceConnection serviceConnection;
    private CustomTabsIntent customTabsIntent;
    /**
     * Formatters are built with the default locale when the activity is created; the 24-hour one
     * also produces the canonical start text that calculateButton compares against.
     */
    private DateFormat dateFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Prints hours as 01-12 with no AM/PM marker, so results formatted with it lose the half of
     * the day.
     */
    private final DateFormat dateFormat12 = new SimpleDateFormat("hh:mm", Locale.getDefault());

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private final DateFormat dateFormatAmPm = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    /**
     * Only the hour and minute of these calendars are set; the date and seconds stay at the moment
     * the activity was constructed.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();

    /**
     * Scratch calendars reused by every calculation; calculateButton overwrites only their hour
     * and minute fields.
     */
    private final Calendar resultStartCalendar = Calendar.getInstance();
    private final Calendar resultEndCalendar = Calendar.getInstance();

    int zero = 0;
    int hoursInDay = 24;
    int minutesPerHour = 60;
    int divisions = 3;
    private AppCompatTextView startTimeView;
    private AppCompatTextView endTimeView;
    private String startTimeText;
    private String endTimeText;
    /**
     * Both hours stay 0 until the matching picker reports a choice, and calculateButton treats an
     * end hour of 0 as invalid.
     */
    private int startHour;
    private int endHour;
    private boolean firstRunDone = false;
    /**
     * Called by the start picker dialog; it stores the picked time and then refreshes the view and
     * derived fields.
     */
    private final TimePickerDialog.OnTimeSetListener startTimeListener = (view, hourOfDay, minute) -> {
        startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startCalendar.set(Calendar.MINUTE, minute);
        updateStartTime();
    };
    private final TimePickerDialog.OnTimeSetListener endTimeListener = (view, hourOfDay, minute) -> {
        endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        endCalendar.set(Calendar.MINUTE, minute);
        updateEndTime();
    };

    /**
     * Opens the drawer once per install, using the "first_time" preference as the marker.
     */
    private void handleFirstRun() {
        // On the first launch (flag still false) this calls openDrawer and stores the flag. Every
        // later launch takes the closeDrawer branch.
        if (!isFirstRunDone()) {
            openDrawer();
            markFirstRunDone();
        } else {
            closeDrawer();
        }
    }

    /**
     * Binds to the Chrome Custom Tabs service and builds the intent used to open links.
     */
    private void setupCustomTabs() {
        // The callback runs asynchronously after binding succeeds; it keeps the client, warms it
        // up and opens a session with no callback.
        serviceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                customTabsClient = client;
                customTabsClient.warmup(0);
                customTabsSession = customTabsClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the client is cleared on disconnect; the session and intent built earlier
                // stay referenced.
                customTabsClient = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", serviceConnection);
        // The builder is created right after binding, with whatever session the field holds at
        // that moment, and the resulting intent is reused for every link opened from the drawer.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
        builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
        builder.setShowTitle(true);
        customTabsIntent = builder.build();
    }

    private boolean isFirstRunDone() {
        // A missing preference reads as false, so a fresh install counts as not done.
        firstRunDone = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                .getBoolean("first_time", false);
        return firstRunDone;
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Binds the views, sets up the toolbar, drawer and the initial times
     */
    private void setupViews() {
        // Requires setContentView to have run already, otherwise every findViewById here returns
        // null.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        iconColorFilter = new PorterDuffColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only direct children of the NavigationView are visited; views nested deeper keep their
        // overscroll glow.
        final int amountNavItems = navigationView.getChildCount();
        for (int i = 0; i < amountNavItems; i++) {
            View navItem = navigationView.getChildAt(i);
            navItem.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle drives the drawer from the toolbar's navigation button; syncState sets the
        // icon to match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(
                MainActivity.this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // With the slide animation off, the hamburger icon does not morph while the drawer is
        // dragged.
        drawerToggle.setDrawerSlideAnimationEnabled(false);

        startTimeView = (AppCompatTextView) findViewById(R.id.textView);
        endTimeView = (AppCompatTextView) findViewById(R.id.textView2);
        Button calculate = (AppCompatButton) findViewById(R.id.button);

        // Both calendars start at 00:00, which is what the views show before the user picks
        // anything.
        startCalendar.set(Calendar.HOUR_OF_DAY, zero);
        startCalendar.set(Calendar.MINUTE, zero);
        endCalendar.set(Calendar.HOUR_OF_DAY, zero);
        endCalendar.set(Calendar.MINUTE, zero);

        if (android.text.format.DateFormat.is24HourFormat(getApplicationContext())) {
            startDisplayText = dateFormat24.format(startCalendar.getTime());
            endDisplayText = dateFormat24.format(endCalendar.getTime());
            is24HourFormat = true;
        } else {
            startDisplayText = dateFormatAmPm.format(startCalendar.getTime());
            endDisplayText = dateFormatAmPm.format(endCalendar.getTime());
            is24HourFormat = false;
        }

        startTimeView.setText(startDisplayText);
        endTimeView.setText(endDisplayText);

        // These texts are always set in 24-hour form here, even when the views show AM/PM text.
        startTimeText = dateFormat24.format(startCalendar.getTime());
        endTimeText = dateFormat24.format(endCalendar.getTime());

        startTimeView.setOnClickListener(v -> showStartTimePicker());
        endTimeView.setOnClickListener(v -> showEndTimePicker());
        // Each click runs calculateButton, which validates and either shows a toast or starts
        // ResultActivity.
        calculate.setOnClickListener(this::calculateButton);

    }

    private void markFirstRunDone() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        firstRunDone = true;
        // apply writes in the background, so the flag in memory is set first and isFirstRunDone
        // rereads it from preferences.
        sharedPreferences.edit().putBoolean("first_time", firstRunDone).apply();
    }

    /**
     * In night mode gives the navigation menu the {@link R.color#colorPrimary} background
     * and white icons, otherwise a {@link R.color#colorWhite} background
     */
    private void applyNightMode() {
        // The boolean resource decides the colours, so the result follows whichever resource
        // qualifier is active; icon tint is changed only in the night branch.
        if (getResources().getBoolean(R.bool.isNightMode)) {
            navigationView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            navigationView.setItemIconTintList(ColorStateList.valueOf(whiteColor));
        } else {
            navigationView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        }
    }

    /**
     * Restarts this activity from its own launch intent so theme changes such as night mode take
     * effect.
     */
    private void recreateActivity() {

        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Passing 0, 0 after both finish and startActivity suppresses the close and open
        // transitions.
        finish();
        overridePendingTransition(0, 0); // disables default transition
        startActivity(intent);
        overridePendingTransition(0, 0); // disables default animation
    }

    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Tints the image buttons in the toolbar
     */
    private void tintToolbarIcons() {
        // Meant to run after setupViews, whose drawer toggle places the navigation ImageButton in
        // the toolbar; only direct ImageButton children receive the white SRC_ATOP filter.
        final int amountToolbarViews = toolbar.getChildCount();
        for (int i = 0; i < amountToolbarViews; i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof ImageButton) {
                ((ImageButton) view).setColorFilter(iconColorFilter);
            }
        }
    }

    /**
     * Chooses the display format from the current system setting on each call, not from
     * is24HourFormat, so the view follows a setting changed since launch.
     */
    private void updateStartTime() {

        DateFormat dateFormat = android.text.format.DateFormat.is24HourFormat(getApplicationContext())
                ? dateFormat24 : dateFormatAmPm;
        final String time = dateFormat.format(startCalendar.getTime());
        startTimeView.setText(time);
        // startTimeText is always kept in 24-hour form, whatever the display uses, and it is
        // compared with the end time in the same form in calculateButton.
        startTimeText = dateFormat24.format(startCalendar.getTime());
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Unlike the start time, endTimeText keeps the displayed text, so in 12-hour mode it holds
     * AM/PM text; that text is what calculateButton compares with the zero_time string and sends
     * as "Magrib".
     */
    private void updateEndTime() {

        DateFormat dateFormat = android.text.format.DateFormat.is24HourFormat(getApplicationContext())
                ? dateFormat24 : dateFormatAmPm;
        final String time = dateFormat.format(endCalendar.getTime());
        endTimeView.setText(time);
        endTimeText = time;
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);

    }

    private void showStartTimePicker() {

        // The dialog opens at the calendar's current hour and minute, so a second opening shows
        // the last choice.
        new TimePickerDialog(MainActivity.this, R.style.DialogTheme,
                startTimeListener,
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                is24HourFormat
        ).show();
    }

    private void showEndTimePicker() {

        new TimePickerDialog(MainActivity.this, R.style.DialogTheme,
                endTimeListener,
                endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE),
                is24HourFormat
        ).show();
    }

    /**
     * Runs before setContentView, so PagerActivity is started on top while this activity still
     * finishes creating itself.
     */
    private void launchPagerIfFirstRun() {
        // The helper's result is boxed and unboxed again; only true starts PagerActivity, and it
        // is also sent as the "user_first_time" extra.
        boolean isFirstTime = Boolean.valueOf(FirstTimeHelper.isFirstTime(MainActivity.this));
        Intent mainIntent = new Intent(this, PagerActivity.class);
        mainIntent.putExtra("user_first_time", isFirstTime);
        if (isFirstTime) {
            startActivity(mainIntent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.person_add_icon:
                try {
                    // Opens in a Custom Tab; if no activity can handle it, the catch falls back to
                    // a plain ACTION_VIEW intent for the same link.
                    customTabsIntent.launchUrl(this, Uri.parse("http://form.example/join"));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://form.example/join")));
                }
                break;
            case R.id.share_icon:
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text wraps the app name in two single quotes on each side, then adds
                // the store line and link after a blank line.
                final String sharingNote = "''"
                        + getString(R.string.app_name)
                        + "''"
                        + " "
                        + getString(R.string.on_google_play)
                        + "\n\nhttps://play.google.com/store/apps/details?id=com.example.thirdofthenightcalculator";
                share.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.sharing) + " " + getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, sharingNote);
                startActivity(Intent.createChooser(share, getString(R.string.share_via)));
                break;
            case R.id.group_icon:
                try {
                    customTabsIntent.launchUrl(this, Uri.parse("http://community.example/group"));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://community.example/group")));
                }
                break;
            case R.id.google_play_nav_button:
                // On API 24 and later the store page opens adjacent to this app when in
                // multi-window mode; older versions use a plain view intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"))
                            .addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                }
                break;
            case R.id.star_icon:
                // The market: link needs an app that handles it; without one, the catch shows the
                // rate_button text as a toast.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.thirdofthenightcalculator"))
                                .addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.thirdofthenightcalculator")));
                    }
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rate_button), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.email_nav_button:
                final Intent email = new Intent(Intent.ACTION_SEND).setData(Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@developer.example"});
                email.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.from_app) + "com.example.thirdofthenightcalculator");
                email.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_body));
                // The chooser is limited to apps that accept message/rfc822 content.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, getString(R.string.send_email)));
                break;
            case R.id.donate_button:
                Intent intent = new Intent(this, DonateActivity.class);
                startActivity(intent);
                break;
            case R.id.info_icon:
                Intent info = new Intent(this, PagerActivity.class);
                startActivity(info);
                break;
            case R.id.book_icon:
                Intent hadithIntent = new Intent(this, HadithPage.class);
                startActivity(hadithIntent);
                break;
            case R.id.night_icon:
                // Follow-system and off both switch to night, night switches to off, and any other
                // mode is left as it is; the activity is recreated in every case.
                int nightMode = AppCompatDelegate.getDefaultNightMode();
                if (nightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        || nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                recreateActivity();
                break;
        }
        // Every item, handled or not, ends by closing the drawer and reporting the selection as
        // handled.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }


    /**
     * Calculates the ends of the first and second thirds of the night and shows the results
     *
     * @param view the clicked calculate button
     */
    public void calculateButton(View view) {
        try {
            // An end hour of 0 becomes 24, which the last test below rejects, so an end time in
            // the 00 hour, or one never picked, always gives the warning; endHour keeps the 24
            // until the end picker is used again.
            if (endHour == zero) {
                endHour = hoursInDay;
            }
            // Rejected when the start equals the end to the minute in 24-hour form, the end text
            // equals the zero_time string, the start hour is later than the end hour, or the end
            // falls in the 00 hour.
            if (startTimeText.equals(dateFormat24.format(endCalendar.getTime())) ||
                    endTimeText.equals(getApplication().getString(R.string.zero_time)) ||
                    startHour > endHour ||
                    endHour == hoursInDay) {
                // The warning is a toast with a custom layout; nothing is computed or launched in
                // this branch.
                View customToastLayout = getLayoutInflater().inflate(R.layout.custom_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_container));
                TextView text = customToastLayout.findViewById(R.id.text);
                text.setText(getString(R.string.valid_time));

                Toast customToast = new Toast(getApplicationContext());
                customToast.setDuration(Toast.LENGTH_SHORT);
                customToast.setView(customToastLayout);
                customToast.show();
            } else {
                // Converts the start and end minutes to fractions of an hour
                calcStartHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                calcStartMinute = startCalendar.get(Calendar.MINUTE);
                calcEndHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                calcEndMinute = endCalendar.get(Calendar.MINUTE);
                // Minutes become fractions of an hour, for example 30 minutes gives 0.5, so 18:30
                // becomes 18.5.
                double startPercentage = calcStartMinute / (double) minutesPerHour;
                double endPercentage = calcEndMinute / (double) minutesPerHour;
                double startDecimal = calcStartHour + startPercentage;
                double endDecimal = calcEndHour + endPercentage;
                // Length of the night: the "Maghrib" time subtracted from 24 hours,
                // plus the start time
                double nightHours = startDecimal + (hoursInDay - endDecimal);
                // One third of the night
                double thirdHours = nightHours / divisions;
                // Ends of the first and second thirds
                double dec1 = endDecimal + thirdHours;
                // For a start of 05:00 and an end of 18:00, nightHours is 5 + (24 - 18) = 11,
                // thirdHours is about 3.667, dec1 is about 21.667 and dec2 is about 25.333.
                double dec2 = dec1 + thirdHours;
                // End of the first third
                int hours1 = (int) dec1;
                // The fraction left after the whole hour becomes minutes by truncation, not
                // rounding; in the example 0.667 × 60 gives 40, so the first third ends at 21:40.
                double remainingMinutesIn1h = dec1 - hours1;
                int minutes1 = (int) (remainingMinutesIn1h * minutesPerHour);
                // End of the second third
                int hours2 = (int) dec2;
                // dec2 can pass 24 because the night runs past midnight; in the example hours2 is
                // 25 and minutes2 is 20.
                double remainingMinutesIn2h = dec2 - hours2;
                int minutes2 = (int) (remainingMinutesIn2h * minutesPerHour);
                // Formats the resulting times
                if (android.text.format.DateFormat.is24HourFormat(getApplicationContext())) {
                    // Hours up to 24 go through HOUR_OF_DAY, and the lenient Calendar rolls 24
                    // over to 00, which dateFormat24 prints.
                    if (hours2 <= hoursInDay) {
                        resultStartCalendar.set(Calendar.HOUR_OF_DAY, hours2);
                        resultStartCalendar.set(Calendar.MINUTE, minutes2);
                        lastThirdStart = dateFormat24.format(resultStartCalendar.getTime());
                    } else {
                        // Hours over 24 are set through HOUR; the lenient Calendar rolls them over
                        // and the hh pattern prints the example's 25:20 as 01:20.
                        resultStartCalendar.set(Calendar.HOUR, hours2);
                        resultStartCalendar.set(Calendar.MINUTE, minutes2);
                        lastThirdStart = dateFormat12.format(resultStartCalendar.getTime());
                    }
                    if (hours1 <= hoursInDay) {
                        resultEndCalendar.set(Calendar.HOUR_OF_DAY, hours1);
                        resultEndCalendar.set(Calendar.MINUTE, minutes1);
                        secondThirdStart = dateFormat24.format(resultEndCalendar.getTime());
                    } else {
                        resultEndCalendar.set(Calendar.HOUR, hours1);
                        resultEndCalendar.set(Calendar.MINUTE, minutes1);
                        secondThirdStart = dateFormat12.format(resultEndCalendar.getTime());
                    }
                } else {
                    // In 12-hour mode both results go through HOUR and print with no AM/PM marker,
                    // so the example's 21:40 shows as 09:40.
                    resultStartCalendar.set(Calendar.HOUR, hours2);
                    resultEndCalendar.set(Calendar.HOUR, hours1);
                    resultStartCalendar.set(Calendar.MINUTE, minutes2);
                    resultEndCalendar.set(Calendar.MINUTE, minutes1);
                    lastThirdStart = dateFormat12.format(resultStartCalendar.getTime());
                    secondThirdStart = dateFormat12.format(resultEndCalendar.getTime());
                }
                // sends the results and the end time to ResultActivity
                final Intent getResultIntent = new Intent(this, ResultActivity.class);
                getResultIntent.putExtras(new Bundle());
                // "last" carries the end of the second third (hours2) and "second" carries the end
                // of the first third (hours1).
                getResultIntent.putExtra("last", lastThirdStart);
                // The ResultActivity keys are paired with the values as assigned here, so changing
                // a key or its value changes what that screen shows.
                getResultIntent.putExtra("second", secondThirdStart);
                // The end time is sent as shown on screen, in 24-hour or AM/PM form depending on
                // the system setting when it was picked.
                getResultIntent.putExtra("Magrib", endTimeText);
                ContextCompat.startActivity(this, getResultIntent, null);
            }
        } catch (Exception ex) {
            // Any exception during validation, formatting or launch is only printed to the log,
            // and the screen stays as it was.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it finish the
        // activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding keeps the drawer toggle's drawable in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchPagerIfFirstRun();
        setContentView(R.layout.activity_main);
        // Called after the layout is set and before the views are bound.
        RateAppHelper.maybeShowRateDialog(this);
        setupViews();
        tintToolbarIcons();
        applyNightMode();
        handleFirstRun();
        // Binding happens last here and is undone by the unbind in onDestroy.
        setupCustomTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in setupCustomTabs; the field is then cleared.
        unbindService(serviceConnection);
        serviceConnection = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button opens the drawer; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
