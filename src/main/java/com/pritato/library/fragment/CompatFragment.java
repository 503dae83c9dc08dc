package com.pritato.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Le o argumento posicao da pagina
 *
 * eh necessario setar a variavel {@link #ARG_PAGE} pois o mesmo eh usado para fazer o
 * get de posicao
 *
 *
 */
public class CompatFragment extends Fragment {

    public static final String ARG_PAGE = "com.pritato.library.adapter.pager.position";
    private int mPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved page wins. On first creation the arguments must be set, and a
        // missing ARG_PAGE yields 0.
        if (savedInstanceState != null) {

            // Restore last state for page position.
            mPage = savedInstanceState.getInt(ARG_PAGE);

        } else {

            mPage = getArguments().getInt(ARG_PAGE);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it after recreation.
        outState.putInt(ARG_PAGE, mPage);
    }

}
