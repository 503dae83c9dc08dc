/*
 * A dialog for picking a sort field and direction from two radio groups. initSelection pre-checks
 * the choice saved in default SharedPreferences. On Apply, saveChanges turns the checked ids into
 * enum ordinals, stores them only when the set-default box is ticked, and passes them to the
 * host's onSave. onAttach must have stored the host listener, and sp must be set before setupView,
 * because initSelection reads it.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import util.MDialogHelper;

public class SortDialog extends DialogFragment {

    /**
     * Both keys hold enum ordinals, so reordering the enum constants would change what stored
     * values mean.
     */
    private static final String SORT_TYPE = "SD_SORT_TYPE";
    private static final String SORT_ORDER = "SD_SORT_ORDER";

    private OnSaveClick mOnSaveClick;
    private RadioGroup rgSortType, rgSortOrder;
    private CheckBox cbSetDefault;
    private SharedPreferences sp;
    private RadioButton rbDate, rbAsc, rbDesc, rbAlpha, rbLength, rbSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnSaveClick = (OnSaveClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSaveClick");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = getActivity().getLayoutInflater().inflate(R.layout.sort_video_layout, null);
        TypefaceHelper.typeface(v);
        // sp is assigned before setupView because initSelection reads it.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setupView(v);

        Dialog dialog = MDialogHelper.getBuilder(getActivity()).theme(Theme.DARK).customView(v, false).positiveText(R.string.apply).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                saveChanges();
            }
        }).build();
        return dialog;
    }

    private void saveChanges() {
        boolean isDef = cbSetDefault.isChecked();
        // If a group has nothing checked, 0 is used, which is SIZE for the type and ASC for the
        // order.
        int sortType = 0, sortOrder = 0;
        switch (rgSortType.getCheckedRadioButtonId()) {
            case R.id.sort_alpha:
                sortType = SORT_TYPES.ALPHA.ordinal();
                break;
            case R.id.sort_size:
                sortType = SORT_TYPES.SIZE.ordinal();
                break;
            case R.id.sort_date:
                sortType = SORT_TYPES.DATE.ordinal();
                break;
            case R.id.sort_length:
                sortType = SORT_TYPES.LENGTH.ordinal();
                break;
        }

        switch (rgSortOrder.getCheckedRadioButtonId()) {
            case R.id.desc:
                sortOrder = SORT_ORDERS.DESC.ordinal();
                break;
            case R.id.asc:
                sortOrder = SORT_ORDERS.ASC.ordinal();
                break;
        }

        // Values are written only when the box is ticked, as two separate commits; onSave receives
        // them either way.
        if (isDef) {
            sp.edit().putInt(SORT_TYPE, sortType).commit();
            sp.edit().putInt(SORT_ORDER, sortOrder).commit();
        }
        mOnSaveClick.onSave(sortType, sortOrder);
    }

    private void setupView(View v) {
        rgSortType = (RadioGroup) v.findViewById(R.id.sort_type);
        rgSortOrder = (RadioGroup) v.findViewById(R.id.sort_order);
        cbSetDefault = (CheckBox) v.findViewById(R.id.cbSetDefault);
        rbSize = (RadioButton) v.findViewById(R.id.sort_size);
        rbAlpha = (RadioButton) v.findViewById(R.id.sort_alpha);
        rbLength = (RadioButton) v.findViewById(R.id.sort_length);
        rbDate = (RadioButton) v.findViewById(R.id.sort_date);
        rbAsc = (RadioButton) v.findViewById(R.id.asc);
        rbDesc = (RadioButton) v.findViewById(R.id.desc);

        initSelection();

    }

    private void initSelection() {
        // With nothing stored, ASC is used.
        int ordinal = sp.getInt(SORT_ORDER, SORT_ORDERS.ASC.ordinal());
        // fromOrdinal is an instance method, so any constant can call it. It returns null for an
        // ordinal that is not in the lookup.
        SORT_ORDERS order = SORT_ORDERS.ASC.fromOrdinal(ordinal);

        switch (order) {
            case ASC:
                rbAsc.setChecked(true);
                break;
            case DESC:
                rbDesc.setChecked(true);
                break;
        }

        // With nothing stored, DATE (ordinal 3) is used.
        ordinal = sp.getInt(SORT_TYPE, SORT_TYPES.DATE.ordinal());

        SORT_TYPES type = SORT_TYPES.ALPHA.fromOrdinal(ordinal);

        switch (type) {
            case ALPHA:
                rbAlpha.setChecked(true);
                break;
            case DATE:
                rbDate.setChecked(true);
                break;
            case LENGTH:
                rbLength.setChecked(true);
                break;
            case SIZE:
                rbSize.setChecked(true);
                break;
        }
    }

    /**
     * Declaration order fixes the stored number: SIZE 0, LENGTH 1, ALPHA 2, DATE 3.
     */
    enum SORT_TYPES {
        SIZE, LENGTH, ALPHA, DATE;

        private static final Map<Integer, SORT_TYPES> lookup
                = new HashMap<Integer, SORT_TYPES>();

        static {
            // EnumSet.allOf iterates in declaration order, so the counter equals each constant's
            // ordinal(); DATE gets key 3.
            int ordinal = 0;
            for (SORT_TYPES t : EnumSet.allOf(SORT_TYPES.class)) {
                lookup.put(ordinal, t);
                ordinal++;
            }
        }

        /**
         * Returns null for any value outside 0 to 3.
         */
        public SORT_TYPES fromOrdinal(int ordinal) {
            return lookup.get(ordinal);
        }
    }

    /**
     * ASC is stored as 0 and DESC as 1.
     */
    enum SORT_ORDERS {
        ASC, DESC;

        private static final Map<Integer, SORT_ORDERS> lookup
                = new HashMap<Integer, SORT_ORDERS>();

        static {
            int ordinal = 0;
            for (SORT_ORDERS s : EnumSet.allOf(SORT_ORDERS.class)) {
                lookup.put(ordinal, s);
                ordinal++;
            }
        }

        public SORT_ORDERS fromOrdinal(int ordinal) {
            return lookup.get(ordinal);
        }
    }

    /**
     * The host receives the ordinals of SORT_TYPES and SORT_ORDERS, not the enums themselves.
     */
    public interface OnSaveClick {
        void onSave(int sortType, int sortOrder);
    }
}
