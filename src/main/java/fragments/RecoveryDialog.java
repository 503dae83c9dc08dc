/*
 * Asks whether to recover a previous installation or start a new one, and forwards the answer to
 * the host activity. onAttach casts the activity to OnButtonClick and stores it. The dialog's
 * positive and negative buttons, and a cancel, each call one method of that interface.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritato.videoslocker.R;

import util.MDialogHelper;

public class RecoveryDialog extends DialogFragment {

    /**
     * Set in onAttach, so it is filled before the button callbacks or onCancel can use it.
     */
    public OnButtonClick mOnButtonClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnButtonClick = ((OnButtonClick) activity);
        } catch (ClassCastException e) {
            // A host that does not implement OnButtonClick fails at attach with this clearer
            // message.
            throw new ClassCastException(activity.toString()
                    + " must implement OnButtonClick");
        }
    }

    /**
     * Reports a back press or outside touch as onDismissCalled, separate from the two buttons.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mOnButtonClick.onDismissCalled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());

        builder.iconRes(R.drawable.ic_about);
        builder.title(R.string.recovery_setup);
        builder.content(R.string.msg_previous_install_exists);
        builder.positiveText(R.string.recover);
        builder.negativeText(R.string.new_installation);
        // Both button labels are drawn in white.
        builder.positiveColorRes(android.R.color.white);
        builder.negativeColorRes(android.R.color.white);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // The library's own handling runs first, then the choice is forwarded.
                super.onPositive(dialog);
                mOnButtonClick.onPositive();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                mOnButtonClick.onNegative();
            }
        });

        return builder.build();
    }

    public interface OnButtonClick {
        void onPositive();

        void onNegative();

        void onDismissCalled();
    }
}
