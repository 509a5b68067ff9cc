/*
 * Starts the fragment's charger animation when the boost options dialog appears; the Yes and No
 * listeners stop it again.
 */
package smart.battery;

import android.content.DialogInterface;

class BoostDialogShowListener implements DialogInterface.OnShowListener {
    final FirstPageFragment fragment;

    BoostDialogShowListener(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.startAnimation(fragment.chargerAnimation);
    }
}
