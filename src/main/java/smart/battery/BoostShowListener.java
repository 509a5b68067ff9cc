/*
 * Starts the fragment's charger animation when the no-charger dialog appears; BoostCancelListener
 * stops it on OK.
 */
package smart.battery;

import android.content.DialogInterface;

class BoostShowListener implements DialogInterface.OnShowListener {
    final FirstPageFragment fragment;

    BoostShowListener(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.startAnimation(fragment.chargerAnimation);
    }
}
