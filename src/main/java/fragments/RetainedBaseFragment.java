/*
 * A fragment kept across activity recreation by setRetainInstance(true), so a list stored with
 * setImageItems is still returned by getImageItems after a configuration change.
 */
package fragments;

import albums.ImageItem;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class RetainedBaseFragment extends Fragment {

    private ArrayList<ImageItem> imageItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setImageItems(ArrayList<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public ArrayList<ImageItem> getImageItems() {
        return this.imageItems;
    }

}
