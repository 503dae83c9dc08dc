/*
 * Shows a help menu of topics and opens a second dialog with the layout of the chosen topic for
 * the first two entries. The first topic's dialog adds a do-not-show checkbox, whose state is
 * stored as PREFS_HELP in default shared preferences, and showStartingHelp opens that dialog
 * directly. When isAutoEnd is true, dismissing the menu also finishes the host activity. The flag
 * is saved across recreation because the framework uses the no-arg constructor, which sets it to
 * false.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.R;

import util.MDialogHelper;

public class HelpDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private ListView lv;
    private SharedPreferences sp;
    /**
     * Both constructors overwrite this initial value, so it is false unless the one-argument
     * constructor passes true.
     */
    private boolean isAutoEnd = true;

    public HelpDialog() {
        isAutoEnd = false;
    }

    @SuppressLint("ValidFragment")
    public HelpDialog(boolean autoEnd) {
        this.isAutoEnd = autoEnd;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the flag after recreation through the no-arg constructor has reset it to false.
        if (savedInstanceState != null) {
            this.isAutoEnd = savedInstanceState.getBoolean("auto_end");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("auto_end", isAutoEnd);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getActivity returns null once the fragment is detached, so the check keeps finish from
        // being called on null.
        if (isAutoEnd && getActivity() != null) {
            getActivity().finish();
        }
        super.onDismiss(dialog);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // autoDismiss is off, so the list stays open after a topic is chosen, and only the OK
        // handler closes it.
        return MDialogHelper.getBuilder(getActivity())
                .title(R.string.help)
                .items(R.array.help_topics)
                .positiveText(R.string.ok)
                .positiveColorRes(android.R.color.white)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .theme(Theme.DARK)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                        // Positions follow the order of help_topics. Position 0 opens the checkbox
                        // variant, and any position beyond 1 does nothing.
                        switch (position) {
                            case 0:
                                showFirstTopic(getActivity(), R.string.how_to_hide, R.layout.hide_help);
                                break;
                            case 1:
                                showTopic(getActivity(), R.string.how_to_stealth_mode, R.layout.stealth_help);
                                break;
                        }
                    }
                }).build();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // Same mapping as the list callback, for use when this fragment serves as an AdapterView
        // click listener.
        switch (pos) {
            case 0:
                showFirstTopic(getActivity(), R.string.how_to_hide, R.layout.hide_help);
                break;
            case 1:
                showTopic(getActivity(), R.string.how_to_stealth_mode, R.layout.stealth_help);
                break;
        }

    }

    /**
     * Opens the first topic without a fragment, so the caller only needs a context.
     */
    @SuppressWarnings("deprecation")
    public static void showStartingHelp(Context context) {
        showFirstTopic(context, R.string.how_to_hide, R.layout.hide_help);
    }

    @SuppressLint("UseCheckBoxTextView")
    public static void showFirstTopic(Context context, int title, int layout) {
        // Preferences and inflation go through the given context, so this static method works
        // outside the fragment.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        LinearLayout ll = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);


        // The checkbox is built in code and appended after the inflated content. The layout's root
        // must be a LinearLayout for the cast above to succeed.
        final CheckBox cb = new CheckBox(context);
        // Reflects the saved choice. PREFS_HELP is false when it has never been stored.
        cb.setChecked(sp.getBoolean("PREFS_HELP", false));
        cb.setText(R.string.do_not_show);
        ll.addView(cb);
        TypefaceHelper.typeface(ll);
        MDialogHelper.getBuilder(context)
                .title(title)
                .customView(ll, false)
                .positiveText(R.string.ok)
                .theme(Theme.DARK)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        boolean isChecked = cb.isChecked();
                        // The stored value is rewritten on every OK press, so unchecking the box
                        // turns the help back on. commit writes synchronously before the dialog
                        // closes.
                        if (isChecked) {
                            sp.edit().putBoolean("PREFS_HELP", true).commit();
                        } else {
                            sp.edit().putBoolean("PREFS_HELP", false).commit();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @SuppressWarnings("deprecation")
    public static void showTopic(Context context, int title, int layout) {
        // Unlike showFirstTopic, this adds no checkbox, stores no preference, and sets no theme,
        // so whatever the helper's builder uses applies.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layout, null);

        TypefaceHelper.typeface(v);

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(context);

        builder.title(title)
                .customView(v, false)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Hides each of the seven ids that exists under v and skips any that are absent, so a layout
     * holding only some of them still works.
     */
    public static void hideViews(View v) {
        int[] views = new int[]{R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5, R.id.s6, R.id.s0};
        for (int view : views) {
            View vw = v.findViewById(view);
            if (vw != null) {
                vw.setVisibility(View.GONE);
            }
        }
    }
}
