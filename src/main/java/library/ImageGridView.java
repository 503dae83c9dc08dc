/*
 * A GridView that adds only the two-argument constructor used when it is inflated from layout XML.
 */
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ImageGridView extends GridView {

	public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
