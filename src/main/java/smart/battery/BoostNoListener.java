package smart.battery;

import android.content.DialogInterface;

import java.util.Arrays;

/**
 * No on the boost dialog; clears the selections, so unplugging restores nothing, and stops the
 * animation. No boost flag changes.
 */
class BoostNoListener implements DialogInterface.OnClickListener {
    final FirstPageFragment fragment;

    BoostNoListener(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // user cancelled request to boost charging
        Arrays.fill(fragment.boostSelections, false);
        FirstPageFragment.stopAnimation(fragment, fragment.chargerAnimation);
    }
}
