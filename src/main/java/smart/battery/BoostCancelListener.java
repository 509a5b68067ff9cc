/*
 * Handles OK on FirstPageFragment's no-charger dialog by stopping the charger animation that
 * BoostShowListener started.
 */
package smart.battery;

import android.content.DialogInterface;

class BoostCancelListener implements DialogInterface.OnClickListener {
    final FirstPageFragment fragment;

    BoostCancelListener(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FirstPageFragment.stopAnimation(fragment, fragment.chargerAnimation);
    }
}
