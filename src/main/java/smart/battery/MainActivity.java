/*
 * Hosts the main screen: a circular battery level bar, an estimated-time text, four charge-state
 * toggles and a two-page pager. BatteryChangeReceiver is registered for ACTION_BATTERY_CHANGED
 * only while the activity is resumed, and it fills the package-private fields here, including
 * charging. produceChargingStateEvent wraps that flag in the FeatureToggle that the Otto bus gives
 * to subscribers such as FirstPageFragment. The first launch resets settings. Each creation may
 * show a charge reminder when the current time lies inside the configured window. Activity results
 * are forwarded to ActivityResultBus.
 */
package smart.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;

import smart.battery.estimate.BatteryEstimator;
import smart.battery.estimate.DepthPageTransformer;
import smart.battery.holder.FeatureToggle;
import smart.battery.holder.InstanceHolder;
import smart.battery.receiver.ActivityResult;
import smart.battery.receiver.ActivityResultBus;
import smart.battery.utils.AppSettings;
import smart.battery.utils.BatteryInfo;
import smart.battery.utils.BatteryReceiver;
import smart.battery.utils.ChargeReminder;
import smart.battery.utils.CircularProgressBar;
import smart.battery.utils.ProgressCallback;

public class MainActivity extends FragmentActivity {
    private final String logTag = "MainActivity";
    private SharedPreferences preferences = null;
    private String firstRunKey = "firstrun";
    private SharedPreferences.Editor preferencesEditor = null;
    private String lastChargePercentKey = "lastCP";
    private int lastLevel = 0;
    /**
     * The receiver sets charging on each broadcast, and the producer reads it.
     */
    boolean charging = false;
    int chargingSource;
    BatteryEstimator dischargeEstimator;
    BatteryInfo batteryInfo;
    CircularProgressBar chargingLevelBar;
    TextView chargingLifeText;
    ToggleButton acToggle, usbToggle, dischargingToggle, wirelessToggle;
    private AppSettings settings = null;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Both objects are created once with this activity, so registering and unregistering always
     * use the same receiver instance.
     */
    ProgressCallback progressCallback = new ChargeProgressCallback(this);
    private BatteryReceiver batteryReceiver = new BatteryChangeReceiver(this);

    private void initViews() {
        chargingLevelBar = findViewById(R.id.ms_charging_level);
        chargingLifeText = findViewById(R.id.ms_charging_life);
        dischargingToggle = findViewById(R.id.tbDischarging);
        acToggle = findViewById(R.id.tbAC);
        usbToggle = findViewById(R.id.tbUSB);
        wirelessToggle = findViewById(R.id.tbWireless);
        // All four state toggles start unchecked until the first battery broadcast checks one.
        resetToggles();
        // The estimator is created here in onCreate, before onResume registers the receiver that
        // uses it.
        dischargeEstimator = BatteryEstimator.getInstance(this);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        //ViewPagerIndicator is used to draw circles
        CirclePageIndicator indicator = findViewById(R.id.circle_indicator);
        if (indicator != null) {
            if (viewPager != null)
                indicator.setViewPager(viewPager);
        }

        // This is the same "battery" preferences file FirstPageFragment uses, with a separate
        // first-run key.
        preferences = getSharedPreferences("battery", MODE_PRIVATE);
        settings = AppSettings.getInstance(this);

        // on first run, initially reset settings to defaults
        if (preferences != null && preferences.getBoolean(firstRunKey, true)) {
            settings.resetSettings();
            settings.resetDeviceStates();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(firstRunKey, false);
            edit.commit();
        }

        // show charge default reminder
        long currentTime = settings.parseDateToMillis(settings.getDateFormat().format(Calendar.getInstance().getTime()));
        settings.markOpened();
        if (!settings.isReminderDisabled()) {
            long reminderStart = settings.getReminderStart();
            long reminderEnd = settings.getReminderEnd();
            if (currentTime >= reminderStart && currentTime <= reminderEnd) {
                ChargeReminder reminder = new ChargeReminder(this);
                if (reminder.isDue())
                    reminder.show();
            }
        }
    }    // end initViews

    /**
     * Any toggle that is not yet bound is skipped, so this can run before or after the views are
     * found.
     */
    final void resetToggles() {
        if (dischargingToggle != null)
            dischargingToggle.setChecked(false);
        if (acToggle != null)
            acToggle.setChecked(false);
        if (usbToggle != null)
            usbToggle.setChecked(false);
        if (wirelessToggle != null)
            wirelessToggle.setChecked(false);
    }

    /**
     * This is null until the first battery broadcast has been received.
     */
    protected BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is queued on ActivityResultBus after the framework's own handling.
        ActivityResultBus.getInstance().postQueue(new ActivityResult(requestCode, resultCode, data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_screen);
        this.initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws for a receiver that is not registered. That case is caught and
        // logged so the pause still completes.
        InstanceHolder.getInstance().unregister(this);
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(logTag, "Receiver was already unregistered");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
        // after registering and the screen refreshes on every resume.
        InstanceHolder.getInstance().register(this);
        try {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(logTag, "battery info already registered");
        }
    }

    /**
     * Otto calls this when a FeatureToggle subscriber registers, handing it the current charging
     * flag. The receiver also posts its result after every broadcast.
     */
    @com.squareup.otto.Produce
    public FeatureToggle produceChargingStateEvent() {
        return new FeatureToggle(charging);
    }
}
