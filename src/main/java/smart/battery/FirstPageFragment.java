/*
 * Runs the first pager page: a brightness button, four device toggles, and a boost button that
 * works only while a charger is connected. Ticks in the boost dialog are stored in
 * boostSelections, indexed by DeviceType ordinal. Yes stores a persistent flag for each chosen
 * feature in AppSettings and turns that feature off. When a not-charging FeatureToggle arrives
 * from the shared bus, restoreFeatureStates turns back on each feature that was selected or
 * flagged. The fragment is on the bus only between onResume and onPause. It casts its host to
 * MainActivity to read battery info.
 */
package smart.battery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Calendar;

import smart.battery.holder.FeatureToggle;
import smart.battery.holder.InstanceHolder;
import smart.battery.utils.AppSettings;
import smart.battery.utils.BatteryInfo;
import smart.battery.utils.BoostOptions;
import smart.battery.utils.BrightnessLevel;
import smart.battery.utils.DeviceToggleParams;
import smart.battery.utils.DeviceType;
import smart.battery.utils.FeatureChangeTask;
import smart.battery.utils.ServiceToggler;
import smart.battery.utils.StateKey;

public class FirstPageFragment extends Fragment implements DialogInterface.OnMultiChoiceClickListener, View.OnClickListener {
    private final String logTag = "MA";
    /**
     * This is set in onCreate and stays null before then.
     */
    private FragmentActivity activity = null;
    ServiceToggler deviceController;
    boolean charging = false;
    ToggleButton mobileDataToggle, wifiToggle, bluetoothToggle, gpsToggle;
    private float brightnessLevel;
    ImageView boostButton, brightnessIcon;
    private String[] boostOptions;
    /**
     * One entry per boost option, indexed by DeviceType ordinal. It is replaced with preselected
     * values on each boost click and cleared by No or by a restore.
     */
    boolean[] boostSelections;
    /**
     * chargerAnimation is rebuilt on every boost click and is null until the first one, so the
     * start and stop helpers check for null.
     */
    AnimationDrawable boostIconAnimation = null, chargerAnimation = null;
    private Drawable chargerIcon = null;
    private static FirstPageFragment instance = null;
    private SharedPreferences preferences = null;
    /**
     * This flag lives in the "battery" preferences and reads as true when absent, which marks the
     * first run for this fragment.
     */
    private String devicesStateKey = "devicesState";
    private BatteryInfo batteryInfo = null;
    AppSettings settings = null;

    /**
     * Only a running animation is stopped; a null or idle one is left alone.
     */
    private void stopAnimation(AnimationDrawable animation) {
        if (animation != null && animation.isRunning())
            animation.stop();
    }

    /**
     * Every clickable view routes to onClick(View). The boost button's background must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    private void bindViews(View rootView) {
        brightnessIcon = rootView.findViewById(R.id.fp_ivScreenBrightness);
        brightnessIcon.setOnClickListener(this);
        mobileDataToggle = rootView.findViewById(R.id.fp_tbMobileData);
        mobileDataToggle.setOnClickListener(this);
        wifiToggle = rootView.findViewById(R.id.fp_tbWifi);
        wifiToggle.setOnClickListener(this);
        bluetoothToggle = rootView.findViewById(R.id.fp_tbBluetooth);
        bluetoothToggle.setOnClickListener(this);
        gpsToggle = rootView.findViewById(R.id.fp_tbGPS);
        gpsToggle.setOnClickListener(this);
        boostButton = rootView.findViewById(R.id.fp_boost);
        boostButton.setOnClickListener(this);
        boostIconAnimation = (AnimationDrawable) boostButton.getBackground();
    }

    // lets the dialog listeners stop an animation of this fragment
    static void stopAnimation(FirstPageFragment fragment, AnimationDrawable animation) {
        fragment.stopAnimation(animation);
    }

    /**
     * The running check keeps an animation that is already playing from being restarted.
     */
    final void startAnimation(AnimationDrawable animation) {
        if (animation != null && !animation.isRunning())
            animation.start();
    }

    /**
     * Clears every persisted boost flag, so a later restore turns nothing on from an earlier
     * install state. It is called on this fragment's first run.
     */
    private void resetFeatureStates() {
        // reset device boost settings
        settings.putBoolean(StateKey.IS_FAST_CHARGING.toString(), false);
        settings.putBoolean(StateKey.IS_BRIGHTNESS.toString(), false);
        settings.putBoolean(StateKey.IS_MOBILE.toString(), false);
        settings.putBoolean(StateKey.IS_WIFI.toString(), false);
        settings.putBoolean(StateKey.IS_BLUETOOTH.toString(), false);
        settings.putBoolean(StateKey.IS_GPS.toString(), false);
    }

    /**
     * Each selected feature has its flag stored before it is switched off, which is what
     * restoreFeatureStates checks later. Mobile data and GPS are changed through
     * FeatureChangeTask, while Wi-Fi and Bluetooth go straight through deviceController. Each
     * toggle is unchecked to match.
     */
    public void applySelectedBoosts() {
        if (boostSelections[DeviceType.BRIGHTNESS.ordinal()]) {
            // The current brightness must be saved before it is lowered, or a restore would return
            // to the minimum.
            settings.saveBrightness(deviceController.getScreenBrightness());
            settings.putBoolean(StateKey.IS_BRIGHTNESS.toString(), true);
            deviceController.setBrightness(getActivity(), BrightnessLevel.MINIMUM.getValue());
            brightnessIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ff_brigthness_ten));
        }

        if (boostSelections[DeviceType.MOBILE.ordinal()]) {
            settings.putBoolean(StateKey.IS_MOBILE.toString(), true);
            new FeatureChangeTask().execute(new DeviceToggleParams(activity, DeviceType.MOBILE, false));
            mobileDataToggle.setChecked(false);
        }

        if (boostSelections[DeviceType.WIFI.ordinal()]) {
            settings.putBoolean(StateKey.IS_WIFI.toString(), true);
            deviceController.disableWifi();
            wifiToggle.setChecked(false);
        }

        if (boostSelections[DeviceType.BLUETOOTH.ordinal()]) {
            settings.putBoolean(StateKey.IS_BLUETOOTH.toString(), true);
            deviceController.disableBluetooth();
            bluetoothToggle.setChecked(false);
        }

        if (boostSelections[DeviceType.GPS.ordinal()]) {
            settings.putBoolean(StateKey.IS_GPS.toString(), true);
            new FeatureChangeTask().execute(new DeviceToggleParams(activity, DeviceType.GPS, false));
            gpsToggle.setChecked(false);
        }
    }

    /**
     * Restores a feature if it was selected in this session or its flag survived from an earlier
     * one, and clears the flag and the selections so it is done once.
     */
    public void restoreFeatureStates() {
        if (boostSelections[DeviceType.BRIGHTNESS.ordinal()] || settings.getBoolean(StateKey.IS_BRIGHTNESS.toString())) {
            settings.putBoolean(StateKey.IS_BRIGHTNESS.toString(), false);
            // Brightness returns to the value saved by applySelectedBoosts, and the icon is chosen
            // for that same value.
            deviceController.setBrightness(getActivity(), settings.getBrightness());
            brightnessIcon.setImageDrawable(ContextCompat.getDrawable(activity, deviceController.getBrightnessIcon(settings.getBrightness())));
        }

        if (boostSelections[DeviceType.MOBILE.ordinal()] || settings.getBoolean(StateKey.IS_MOBILE.toString())) {
            settings.putBoolean(StateKey.IS_MOBILE.toString(), false);
            deviceController.enableMobileData();
            mobileDataToggle.setChecked(true);
        }

        if (boostSelections[DeviceType.WIFI.ordinal()] || settings.getBoolean(StateKey.IS_WIFI.toString())) {
            settings.putBoolean(StateKey.IS_WIFI.toString(), false);
            deviceController.enableWifi();
            wifiToggle.setChecked(true);
        }

        if (boostSelections[DeviceType.BLUETOOTH.ordinal()] || settings.getBoolean(StateKey.IS_BLUETOOTH.toString())) {
            settings.putBoolean(StateKey.IS_BLUETOOTH.toString(), false);
            deviceController.enableBluetooth();
            bluetoothToggle.setChecked(true);
        }

        if (boostSelections[DeviceType.GPS.ordinal()] || settings.getBoolean(StateKey.IS_GPS.toString())) {
            settings.putBoolean(StateKey.IS_GPS.toString(), false);
            deviceController.enableGpsProvider();
            gpsToggle.setChecked(true);
        }
        Arrays.fill(boostSelections, false);
    }

    /**
     * Otto calls this for each posted FeatureToggle. Because MainActivity produces this event,
     * registering can also deliver the current state at once. Charging starts the boost icon
     * animation. Not charging stops it, restores the features and clears the fast-charging flag.
     * Any exception is printed and swallowed, so the remaining steps are skipped without the error
     * reaching the bus.
     */
    @com.squareup.otto.Subscribe
    public void chargingState(FeatureToggle event) {
        try{
            charging = event.getEnabled();
            if (charging) {
                startAnimation(boostIconAnimation);
            } else {
                stopAnimation(boostIconAnimation);
                restoreFeatureStates();

                // reset charging state
                settings.putBoolean(StateKey.IS_FAST_CHARGING.toString(), false);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * which is the item index and isChecked its new checked state; the array is the one passed to
     * the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // user checked or unchecked a check box
        boostSelections[which] = isChecked;
    }

    /**
     * ToggleButtons flip their checked state before click listeners run, so isChecked here is the
     * state the user just chose. FeatureChangeTask is asked to apply it.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == brightnessIcon.getId()) {
            brightnessLevel = deviceController.getScreenBrightness();
            // cycleBrightness moves to the next brightness step from the current one and returns
            // the matching icon resource.
            int brightnessIconRes = deviceController.cycleBrightness(getActivity(), brightnessLevel);
            brightnessIcon.setImageDrawable(ContextCompat.getDrawable(activity, brightnessIconRes));
        } else if (viewId == mobileDataToggle.getId()) {
            new FeatureChangeTask().execute(new DeviceToggleParams(activity, DeviceType.MOBILE, mobileDataToggle.isChecked()));
        } else if (viewId == wifiToggle.getId()) {
            new FeatureChangeTask().execute(new DeviceToggleParams(activity, DeviceType.WIFI, wifiToggle.isChecked()));
            // refresh the mobile data toggle after 3 seconds
            new Handler().postDelayed(new MobileDataSyncRunnable(this), 3000);
        } else if (viewId == bluetoothToggle.getId()) {
            new FeatureChangeTask().execute(new DeviceToggleParams(activity, DeviceType.BLUETOOTH, bluetoothToggle.isChecked()));
        } else if (viewId == gpsToggle.getId()) {
            new FeatureChangeTask().execute(new DeviceToggleParams(activity, DeviceType.GPS, gpsToggle.isChecked()));
        } else if (viewId == boostButton.getId()) {
                // Battery info is fetched fresh on each click, so the charger check uses the
                // latest broadcast.
                batteryInfo = ((MainActivity) this.getActivity()).getBatteryInfo();
                // A new drawable is made for each dialog. The show and button listeners start and
                // stop this same instance through chargerAnimation.
                chargerIcon = ContextCompat.getDrawable(activity, R.drawable.fast_charger_animation);
                chargerAnimation = (AnimationDrawable) chargerIcon;

                // check if charger is plugged in first
                if (batteryInfo.getStatus() != BatteryManager.BATTERY_STATUS_DISCHARGING
                        && batteryInfo.getStatus() != BatteryManager.BATTERY_STATUS_NOT_CHARGING
                        && batteryInfo.getStatus() != BatteryManager.BATTERY_STATUS_UNKNOWN) {
                    // initialize boost selections and options
                    boostSelections = BoostOptions.getSelections(true, mobileDataToggle
                            .isChecked(), wifiToggle.isChecked(),
                            bluetoothToggle.isChecked(), gpsToggle.isChecked());
                    // This branch runs for any status other than discharging, not charging or
                    // unknown, such as charging or full. The preselected array is handed to the
                    // dialog, so onClick(dialog, which, isChecked) edits the same array the Yes
                    // listener applies. Because the dialog is not cancelable, it closes only
                    // through Yes or No, and both stop the animation.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity(), R.style.MyAlertDialogStyle);
                    builder.setTitle(getString(R.string.boost_title))
                            .setIcon(chargerIcon)
                            .setMultiChoiceItems(boostOptions, boostSelections,
                                    this).setCancelable(false)
                            .setPositiveButton("Yes", new BoostYesListener(this))
                            .setNegativeButton("No", new BoostNoListener(this));
                    AlertDialog alert = builder.create();
                    // The charger animation starts once the dialog is shown.
                    alert.setOnShowListener(new BoostDialogShowListener(this));
                    alert.show();

                } else {
                    // No charger is connected, so only an OK button is offered, and it stops the
                    // animation.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity(), R.style.MyAlertDialogStyle);
                    builder.setTitle(getString(R.string.boost_title))
                            .setIcon(chargerIcon)
                            .setMessage(getString(R.string.boost_no_chager_plugged_in))
                            .setCancelable(false)
                            .setNeutralButton("OK",
                                    new BoostCancelListener(this));
                    AlertDialog alert = builder.create();
                    alert.setOnShowListener(new BoostShowListener(this));
                    alert.show();
                }
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        deviceController = ServiceToggler.getInstance(activity.getApplicationContext());
        batteryInfo = ((MainActivity) this.getActivity()).getBatteryInfo();
        settings = AppSettings.getInstance(activity);

        settings.parseDateToMillis(settings.getDateFormat().format(Calendar.getInstance().getTime()));
        settings.markOpened();

        boostOptions = BoostOptions.getLabels();
        // The selections array is sized to the labels, so each dialog item index maps to one
        // entry.
        boostSelections = new boolean[boostOptions.length];

        preferences = activity.getSharedPreferences("battery", Context.MODE_PRIVATE);

        // on first run, initially reset device states to defaults
        if (preferences != null && preferences.getBoolean(devicesStateKey, true)) {
            resetFeatureStates();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(devicesStateKey, false);
            edit.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_page, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaves the bus before pausing, which mirrors the registration in onResume.
        InstanceHolder.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads brightness and all four feature states on every resume, since they may have
        // changed while the page was paused.
        InstanceHolder.getInstance().register(this);
        batteryInfo = ((MainActivity) this.getActivity()).getBatteryInfo();
        brightnessLevel = deviceController.getScreenBrightness();
        deviceController.setBrightness(getActivity(), brightnessLevel);
        brightnessIcon.setImageDrawable(ContextCompat.getDrawable(activity, deviceController.getBrightnessIcon(brightnessLevel)));
        mobileDataToggle.setChecked(deviceController.isMobileConnected());
        wifiToggle.setChecked(deviceController.isWifiEnabled());
        bluetoothToggle.setChecked(deviceController.isBluetoothEnabled());
        gpsToggle.setChecked(deviceController.isGpsEnabled());
    }
}
