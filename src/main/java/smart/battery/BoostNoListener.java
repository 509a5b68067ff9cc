package smart.battery;

import android.content.DialogInterface;

/**
 * No on the boost dialog; only stops the animation, and no boost flag changes.
 */
class BoostNoListener implements DialogInterface.OnClickListener {
    final FirstPageFragment fragment;

    BoostNoListener(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // user cancelled request to boost charging
        FirstPageFragment.stopAnimation(fragment, fragment.chargerAnimation);
    }
}
