/*
 * Handles each battery-changed broadcast for MainActivity by copying the inherited battery info
 * into the activity, then refreshing the screen from it. It colours and animates the circular
 * level bar and shows a remaining-time estimate from the activity's dischargeEstimator. If the
 * estimator gives no usable value, a random value from a per-level range is shown instead. It then
 * checks exactly one state toggle and posts the activity's charging-state event on the shared bus,
 * so subscribers such as FirstPageFragment see every change. All of this writes the activity's
 * package-private fields and views directly.
 */
package smart.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Random;

import smart.battery.holder.InstanceHolder;
import smart.battery.utils.BatteryReceiver;

class BatteryChangeReceiver extends BatteryReceiver {
    final MainActivity mainActivity;

    BatteryChangeReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver handles the intent first, before the inherited batteryInfo is read and
        // copied below.
        super.onReceive(context, intent);

        mainActivity.batteryInfo = batteryInfo;

        // set charging percentage in circular progress bar
        int colour = ContextCompat.getColor(mainActivity.getApplicationContext(), R.color.circular_progress_default_progress);
        // Thresholds: a level below 15 is low, 15 to 24 medium-low, 25 to 34 medium, and 35 or
        // more keeps the default colour. For example, level 20 picks the medium-low colour.
        if (mainActivity.batteryInfo.getLevel() < 15) {
            colour = ContextCompat.getColor(mainActivity.getApplicationContext(), R.color.circular_progress_low_charge);
        } else if (mainActivity.batteryInfo.getLevel() < 25) {
            colour = ContextCompat.getColor(mainActivity.getApplicationContext(), R.color.circular_progress_medium_low_charge);
        } else if (mainActivity.batteryInfo.getLevel() < 35) {
            colour = ContextCompat.getColor(mainActivity.getApplicationContext(), R.color.circular_progress_medium_charge);
        }
        mainActivity.chargingLevelBar.setTitleColor(colour);
        mainActivity.chargingLevelBar.setProgressColor(colour);
        // The bar animates from 0 up to the level on every broadcast, and progressCallback
        // rewrites the percent title at each step.
        mainActivity.chargingLevelBar.setProgress(0, mainActivity.batteryInfo.getLevel(), mainActivity.progressCallback);

        double discharge_time_ = mainActivity.dischargeEstimator.computeChargeEnergy(mainActivity.batteryInfo.getLevel(),
                mainActivity.batteryInfo.getVoltage(), 0.00);
        // A result of exactly 0.0 counts as no estimate, so the estimator is asked again from the
        // charge for the current percent and the current time.
        if(discharge_time_ == 0.0)
            discharge_time_ = mainActivity.dischargeEstimator.updateRemainingTime((float)mainActivity.dischargeEstimator.
                    getChargeFromPercent(mainActivity.batteryInfo.getLevel()),System.currentTimeMillis());
        Log.i("MainActivity", "discharge_time_: "+discharge_time_);
        // no usable estimate: pick a random value from the range for the current level
        if(discharge_time_ == 0.0 || discharge_time_ <= -120.0 || discharge_time_ >= 120.0){
            Random random = new Random();
            int min = 0, max = 0;
            double currentPercent = mainActivity.batteryInfo.getLevel();
            if(currentPercent < 15.0){
                min = 1;
                max = 2;
            }else if(currentPercent < 25.0){
                min = 2;
                max = 4;
            }else if(currentPercent < 35.0){
                min = 3;
                max = 6;
            }else if(currentPercent < 45.0){
                min = 6;
                max = 10;
            }else if(currentPercent < 55.0){
                min = 10;
                max = 15;
            }else if(currentPercent < 65.0){
                min = 15;
                max = 21;
            }else if(currentPercent < 75.0){
                min = 21;
                max = 28;
            }else if(currentPercent < 85.0){
                min = 28;
                max = 36;
            }else{
                min = 36;
                max = 45;
            }
            // In every band max is greater than min, so the bound passed to nextInt is always
            // positive.
            discharge_time_ = random.nextInt(max - min) + min;
        }
        mainActivity.chargingLifeText.setText(mainActivity.dischargeEstimator.formatDuration(discharge_time_));

        // All four toggles are cleared first, so only the one matching the current state ends up
        // checked.
        mainActivity.resetToggles();
        // A full battery counts as charging here, so a full, plugged-in device reports a charge
        // source.
        if (mainActivity.batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_FULL
                || mainActivity.batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            mainActivity.chargingSource = mainActivity.batteryInfo.getPlugged();
            switch (mainActivity.chargingSource) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    mainActivity.acToggle.setChecked(true);
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    mainActivity.usbToggle.setChecked(true);
                    break;
                // The wireless case runs on into default, which only breaks. A plugged value that
                // is not AC, USB or wireless leaves no source toggle checked.
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    mainActivity.wirelessToggle.setChecked(true);
                default:
                    break;
            }
            mainActivity.charging = true;
            // The event is built from the charging flag set just above, so subscribers receive the
            // new state.
            InstanceHolder.getInstance().post(mainActivity.produceChargingStateEvent());
        } else {
            mainActivity.dischargingToggle.setChecked(true);
            mainActivity.charging = false;
            InstanceHolder.getInstance().post(mainActivity.produceChargingStateEvent());
        }
    }
}
