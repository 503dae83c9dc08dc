/*
 * A numeric PIN keypad that runs either as an embedded view or as a dialog. In VERIFY_MODE it
 * checks the entered PIN against Login; in the other two modes it asks for a new PIN twice and
 * hands it on. Key presses go through onClick, which appends digits to currInput and mirrors them
 * into tvDisplay. OK runs onFinalize, which branches on mode and on isReconfirm, and reports
 * results to an OnSetPassword listener. That listener is either set through setResultListener or
 * taken from the host activity in onAttach. onSaveInstanceState stores the mode, the partial
 * entries and the step, and onCreateView or onCreateDialog puts them back after setup() binds the
 * views.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.Login;
import com.pritato.videoslocker.R;

import library.ToastUtils;

import util.MDialogHelper;

public class PasswordDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Digits typed in the current step only. setResult copies it into tvDisplay, so the two stay
     * in step except where onFinalize clears or reads the display directly.
     */
    private String currInput = "";
    /**
     * Once currInput reaches 8 characters, digit presses shake the display instead of appending.
     */
    final private int MAX_INPUT = 8;

    private TextView tvDisplay, tvInstruct;
    @SuppressWarnings("FieldCanBeLocal")
    private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix,
            btnSeven, btnEight, btnNine, btnZero, btnOk,
            btnChangeEmail;
    private ImageButton btnBack;

    private View mView;
    /**
     * onAttach fills this only when it is still null, so a listener given through
     * setResultListener before attach takes priority over the host activity.
     */
    private OnSetPassword mOnSetPasswordListener;

    /**
     * In SET_PASS and CHANGE_PASS, pass is the first entry and confirmPass the second. In
     * VERIFY_MODE, pass is only used to carry restored input.
     */
    private String pass, confirmPass;
    /**
     * Passed unchanged to the listener's three-argument setStatus after a verify attempt. It is
     * not written to the saved-state bundle, so it is null in an instance rebuilt by the
     * framework.
     */
    private Runnable r = null;
    private MODE mode;
    private Animation shake;

    private Vibrator vibrator;
    /**
     * False while the first PIN is being typed, and true while it is being re-entered for
     * confirmation.
     */
    private boolean isReconfirm = false;

    /**
     * The framework recreates fragments through this constructor, and onCreateView or
     * onCreateDialog then overwrite mode with the saved value.
     */
    public PasswordDialog() {
        mode = MODE.CHANGE_PASS;
    }

    @SuppressLint("ValidFragment")
    public PasswordDialog(MODE mode) {
        this.mode = mode;
    }

    @SuppressLint("ValidFragment")
    public PasswordDialog(MODE mode, Runnable r) {
        this.mode = mode;
        this.r = r;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the mode's name is stored, and MODE.valueOf turns it back into the constant. For
        // "pass" and "cpass", the step in progress is taken from tvDisplay and the finished step
        // from its field. For example, while confirming "1234" with "12" typed, the bundle gets
        // pass "1234" and cpass "12".
        bundle.putString("mode", mode.name());
        if (mode == MODE.VERIFY_MODE) {
            // Verify mode has a single step, so only the typed text matters.
            bundle.putString("pass", tvDisplay.getText().toString());
            bundle.putString("cpass", "");
        } else {
            if (!isReconfirm) {
                bundle.putString("pass", tvDisplay.getText().toString());
                bundle.putString("cpass", confirmPass);
            } else {
                bundle.putString("pass", pass);
                bundle.putString("cpass", tvDisplay.getText().toString());
            }
        }
        bundle.putBoolean("isreconfirm", isReconfirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ret = null;
        // A view is returned only when the fragment is embedded. When it is shown as a dialog this
        // returns null and onCreateDialog builds the layout instead.
        if (!getShowsDialog()) {
            mView = inflater.inflate(R.layout.dialog_password_change, null);
            TypefaceHelper.typeface(mView);
            if (savedInstanceState != null) {

                // Fields are restored before setup() so that setup sees the restored mode, which
                // decides the prompt and the change-email wiring.
                String m = savedInstanceState.getString("mode");
                pass = savedInstanceState.getString("pass");
                confirmPass = savedInstanceState.getString("cpass");
                isReconfirm = savedInstanceState.getBoolean("isreconfirm");

                mode = MODE.valueOf(m);
            }
            setup();
            // This runs after setup() set the default prompt. It replaces the prompt with the one
            // for the restored step and puts the restored digits back into currInput, so later
            // presses continue them.
            if (savedInstanceState != null) {
                String in;
                if (mode == MODE.VERIFY_MODE) {
                    in = pass;
                } else {
                    if (!isReconfirm) {
                        in = pass;
                        tvInstruct.setText(R.string.msg_enter_pin);
                    } else {
                        in = confirmPass;
                        tvInstruct.setText(R.string.msg_re_enter_pin);
                    }
                }
                currInput = in;
                tvDisplay.setText(in);

            }
            ret = mView;
        }

        return ret;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This follows the same restore order as onCreateView, but the inflated keypad becomes the
        // custom view of a MaterialDialog.
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password_change, null);

        TypefaceHelper.typeface(mView);
        if (savedInstanceState != null) {

            String m = savedInstanceState.getString("mode");
            pass = savedInstanceState.getString("pass");
            confirmPass = savedInstanceState.getString("cpass");
            isReconfirm = savedInstanceState.getBoolean("isreconfirm");

            mode = MODE.valueOf(m);
        }
        setup();
        if (savedInstanceState != null) {
            String in;
            if (mode == MODE.VERIFY_MODE) {
                in = pass;
            } else {
                if (!isReconfirm) {
                    in = pass;
                    tvInstruct.setText(R.string.msg_enter_pin);
                } else {
                    in = confirmPass;
                    tvInstruct.setText(R.string.msg_re_enter_pin);
                }
            }
            currInput = in;
            tvDisplay.setText(in);
        }
        builder.customView(mView, false);
        return builder.build();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When getActivity() is null the shake animation and vibrator stay null; onExceed and
        // onClick then skip them.
        if (getActivity() != null) {
            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        super.onAttach(activity);
        // The ClassCastException is rethrown with a message naming the missing interface.
        if (mOnSetPasswordListener == null) {
            try {
                mOnSetPasswordListener = (OnSetPassword) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnSetPassword");
            }
        }
    }

    /**
     * mView must already be inflated, since every view is looked up in it. All keypad buttons
     * share this object as their click listener, so onClick tells them apart by view id.
     */
    private void setup() {
        tvDisplay = (TextView) mView.findViewById(R.id.password);
        btnOne = (Button) mView.findViewById(R.id.button_one);
        btnTwo = (Button) mView.findViewById(R.id.button_two);
        btnThree = (Button) mView.findViewById(R.id.button_three);
        btnFour = (Button) mView.findViewById(R.id.button_four);
        btnFive = (Button) mView.findViewById(R.id.button_five);
        btnSix = (Button) mView.findViewById(R.id.button_six);
        btnSeven = (Button) mView.findViewById(R.id.button_seven);
        btnEight = (Button) mView.findViewById(R.id.button_eight);
        btnNine = (Button) mView.findViewById(R.id.button_nine);
        btnZero = (Button) mView.findViewById(R.id.button_zero);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnBack = (ImageButton) mView.findViewById(R.id.button_back);
        tvInstruct = (TextView) mView.findViewById(R.id.tvInstruct);

        btnBack.setOnClickListener(this);
        registerListener(new Button[]{btnOne, btnTwo, btnThree, btnFour, btnFive,
                btnSix, btnSeven, btnEight, btnNine, btnZero, btnOk});

        if (mode == MODE.VERIFY_MODE) {
            tvInstruct.setText(R.string.msg_pls_enter_pin);
            // The change-email button is bound only in VERIFY_MODE and only if the layout has it;
            // otherwise btnChangeEmail stays null.
            btnChangeEmail = (Button) mView.findViewById(R.id.button_change_email);
            if (btnChangeEmail != null) {
                btnChangeEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnSetPasswordListener.onChangeEmailRecently();
                    }
                });
            }


        }
    }

    /**
     * Does nothing if called before the views are bound.
     */
    public void setInstruction(String text) {
        if (tvInstruct != null) {
            tvInstruct.setText(text);
        }
    }

    private void registerListener(Button[] btns) {
        for (Button btn : btns) {
            btn.setOnClickListener(this);
        }
    }

    /**
     * Does nothing outside VERIFY_MODE, because btnChangeEmail is only bound there. INVISIBLE
     * keeps the button's space in the layout.
     */
    public void setChangeEmailVisibility(boolean isVisible) {
        if (btnChangeEmail != null) {
            btnChangeEmail.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public enum MODE {
        SET_PASS,
        CHANGE_PASS,
        VERIFY_MODE
    }

    /**
     * Uses >= so that a full 8-digit entry already counts as exceeded.
     */
    private boolean isLengthExceeded() {
        return currInput.length() >= MAX_INPUT;
    }

    public void setResultListener(OnSetPassword listener) {
        this.mOnSetPasswordListener = listener;
    }

    /**
     * Only a cancel, such as back or an outside touch, reaches the listener's onDismiss; the
     * dismiss() calls in onFinalize do not go through here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mOnSetPasswordListener != null) {
            mOnSetPasswordListener.onDismiss();
        }
    }

    private void setResult(String result) {
        tvDisplay.setText(result);
    }

    private void onExceed() {
        if (shake != null) {
            tvDisplay.startAnimation(shake);
        }
    }

    /**
     * Reads the display rather than currInput. Outside verify mode, fewer than 4 digits shows an
     * error toast and keeps the input, so "123" is refused while "1234" goes on; verify mode has
     * no minimum.
     */
    public void onFinalize() {
        String sPass = tvDisplay.getText().toString();

        if (mode != MODE.VERIFY_MODE && sPass.length() < 4) {

            ToastUtils.show(getActivity(), R.string.err_password_length);
        } else {

            if (mode == MODE.VERIFY_MODE) {
                // If the Login instance cannot be obtained, the dialog is dismissed, or the host
                // activity is finished when embedded, and no listener call is made.
                Login login = null;
                try {
                    login = Login.getLoginInstance(getActivity());
                } catch (Exception e) {
                    if (getShowsDialog()) {
                        dismiss();
                    } else {
                        getActivity().finish();
                    }
                    return;
                }
                if (mOnSetPasswordListener != null) {
                    // The listener receives both setStatus overloads, the second with this dialog
                    // and r. On a mismatch it gets false and reset() clears everything for a new
                    // try. If no listener is set, nothing is checked.
                    if (login.isMatchEx(sPass)) {

                        mOnSetPasswordListener.setStatus(true);

                        mOnSetPasswordListener.setStatus(PasswordDialog.this, true, r);

                    } else {
                        mOnSetPasswordListener.setStatus(false);
                        mOnSetPasswordListener.setStatus(PasswordDialog.this, false, r);
                        reset();
                    }
                }
            } else {
                // First OK: the entry is kept in pass, the prompt changes, and only the display is
                // cleared for re-entry.
                if (!isReconfirm) {
                    pass = tvDisplay.getText().toString();
                    isReconfirm = true;
                    tvInstruct.setText(R.string.msg_re_enter_pin);
                    resetPass();
                } else {
                    confirmPass = tvDisplay.getText().toString();
                    // Second OK: if the two entries match, the PIN goes to setPassword and the
                    // dialog closes; SET_PASS also finishes the activity. A mismatch such as
                    // "1234" then "1243" sends the flow back to the first step with an error
                    // toast.
                    if (isConfirmPass()) {
                        if (mode != MODE.SET_PASS)
                            ToastUtils.show(getActivity(), R.string.msg_password_change_successfully);

                        if (mOnSetPasswordListener != null)
                            mOnSetPasswordListener.setPassword(pass);

                        dismiss();

                        if (mode == MODE.SET_PASS && getActivity() != null) {
                            getActivity().finish();

                        }
                    } else {
                        isReconfirm = false;
                        resetPass();
                        tvInstruct.setText(R.string.msg_enter_pin);
                        ToastUtils.show(getActivity(), R.string.err_wrong_password);
                    }
                }
            }
        }

    }

    /**
     * Clears only the step in progress; pass, confirmPass and isReconfirm are left as they are.
     */
    private void resetPass() {
        tvDisplay.setText("");
        currInput = "";
    }

    /**
     * Returns the whole flow to the first step with no stored entries.
     */
    public void reset() {
        resetPass();
        pass = "";
        confirmPass = "";
        isReconfirm = false;
    }

    public boolean isConfirmPass() {
        return pass.equals(confirmPass);
    }

    @Override
    public void onClick(View v) {
        // When the input is full, back and OK still act, so the user can delete or submit. The
        // vibration happens before the key is handled.
        if (isLengthExceeded() && v.getId() != R.id.button_back && v.getId() != R.id.button_ok) {
            onExceed();
            return;
        }
        if (vibrator != null)
            vibrator.vibrate(30);

        switch (v.getId()) {
            case R.id.button_one:
                currInput += "1";
                break;
            case R.id.button_two:
                currInput += "2";
                break;
            case R.id.button_three:
                currInput += "3";
                break;
            case R.id.button_four:
                currInput += "4";
                break;
            case R.id.button_five:
                currInput += "5";
                break;
            case R.id.button_six:
                currInput += "6";
                break;
            case R.id.button_seven:
                currInput += "7";
                break;
            case R.id.button_eight:
                currInput += "8";
                break;
            case R.id.button_nine:
                currInput += "9";
                break;
            // After the last character is removed, the break falls through to setResult, which
            // refreshes the display.
            case R.id.button_back:
                back();
                break;

            case R.id.button_zero:
                currInput += "0";
                break;

            // Returns before setResult because onFinalize manages the display itself.
            case R.id.button_ok:
                onFinalize();
                return;
        }
        setResult(currInput);
    }

    /**
     * Empty input is left alone; "123" becomes "12".
     */
    private void back() {
        if (currInput.length() > 0) {
            StringBuffer sb = new StringBuffer(currInput);
            currInput = sb.deleteCharAt(currInput.length() - 1).toString();
        }
    }


    /**
     * Callbacks the host implements to receive a new PIN, verify results, cancels and change-email
     * taps.
     */
    public interface OnSetPassword {
        void setPassword(String pass);

        void setStatus(boolean status);

        void setStatus(DialogFragment d, boolean status, Runnable r);

        void onDismiss();

        void onChangeEmailRecently();
    }
}
