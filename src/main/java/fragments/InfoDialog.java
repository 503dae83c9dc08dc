/*
 * Builds a plain AlertDialog that fills four text views of info_dialog with the strings given as
 * file name, file size, last modified and size. The values are written to the bundle in
 * onSaveInstanceState and read back at the start of onCreateDialog, before setup copies them into
 * the views.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.R;

/**
 * Shows four strings passed to the constructor. They are saved, so a recreation through the no-arg
 * constructor shows them again.
 */
public class InfoDialog extends DialogFragment {

    private String fn;
    private String fs;
    private String lm;
    private String sz;

    /**
     * Used on recreation. The fields stay null until onCreateDialog reads them from the bundle.
     */
    public InfoDialog() {

    }

    @SuppressLint("ValidFragment")
    public InfoDialog(String fileName, String fileSize, String lastMod, String size) {
        this.fn = fileName;
        this.fs = fileSize;
        this.lm = lastMod;
        this.sz = size;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fn", fn);
        outState.putString("fs", fs);
        outState.putString("lm", lm);
        outState.putString("sz", sz);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle values replace the fields before setup runs, so a recreated dialog shows the same
        // text.
        if (savedInstanceState != null) {
            fn = savedInstanceState.getString("fn");
            fs = savedInstanceState.getString("fs");
            lm = savedInstanceState.getString("lm");
            sz = savedInstanceState.getString("sz");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.info_dialog, null);
        TypefaceHelper.typeface(v);
        // The view is attached to the builder before setup fills it. This is harmless, since the
        // dialog is only created afterwards.
        builder.setTitle(R.string.pic_info).setView(v);

        setup(v);

        // A null listener makes OK simply close the dialog.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    private void setup(View v) {
        setText(v, fn, R.id.fileName);
        setText(v, fs, R.id.fileSize);
        setText(v, lm, R.id.lastMod);
        setText(v, sz, R.id.size);
    }

    /**
     * Each id must exist in the inflated view and be a TextView, or this cast or lookup fails.
     */
    private void setText(View v, String text, int id) {
        ((TextView) v.findViewById(id)).setText(text);
    }
}
