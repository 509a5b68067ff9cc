/*
 * Handles Yes on the boost dialog. It sets the fast-charging flag, applies every checked boost
 * through applySelectedBoosts, then stops the charger animation. chargingState clears the flag
 * again when charging ends.
 */
package smart.battery;

import android.content.DialogInterface;

import smart.battery.utils.StateKey;

class BoostYesListener implements DialogInterface.OnClickListener {
    final FirstPageFragment fragment;

    BoostYesListener(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // user accepted to boost charging
        fragment.settings.putBoolean(
                StateKey.IS_FAST_CHARGING.toString(), true);
        fragment.applySelectedBoosts();
        FirstPageFragment.stopAnimation(fragment, fragment.chargerAnimation);
    }
}
