/*
 * Inflates widget_configure with no parent and without attaching it, then keeps the root view and
 * the ListView found under the id list; getRoot hands back that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import tv.gartatro.mobile_knee.R;

/**
 * View binding of the layout widget_configure.
 */
public final class WidgetConfigureBinding {
    private final View rootView;
    public final ListView list;

    private WidgetConfigureBinding(View rootView, ListView list) {
        this.rootView = rootView;
        this.list = list;
    }

    public View getRoot() {
        return rootView;
    }

    public static WidgetConfigureBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.widget_configure, null, false);
        // list is null if the layout has no view with that id.
        return new WidgetConfigureBinding(root, root.findViewById(R.id.list));
    }
}
