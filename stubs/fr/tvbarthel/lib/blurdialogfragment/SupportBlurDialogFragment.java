// Stand-in for BlurDialogFragment's support dialog (fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment),
// which no registry serves: a support DialogFragment that lays a blurred (and, when asked, darkened) copy of the
// screen behind itself, set up from the overrides below.
package fr.tvbarthel.lib.blurdialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SupportBlurDialogFragment extends DialogFragment {
    private BlurDialogEngine mBlurEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBlurEngine = new BlurDialogEngine(getActivity());
        mBlurEngine.setBlurRadius(getBlurRadius());
        mBlurEngine.setDownScaleFactor(getDownScaleFactor());
        mBlurEngine.setDimming(isDimmingEnable());
        mBlurEngine.setDebug(isDebugEnable());
        mBlurEngine.setBlurActionBar(isActionBarBlurred());
        mBlurEngine.setUseRenderScript(isRenderScriptEnable());
    }

    @Override
    public void onStart() {
        mBlurEngine.blur();
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mBlurEngine.remove();
    }

    @Override
    public void onDestroy() {
        mBlurEngine.remove();
        super.onDestroy();
    }

    protected boolean isDebugEnable() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    protected boolean isRenderScriptEnable() {
        return false;
    }
}
