// Stand-in for AppCompatTextView: a plain TextView.
package app.widget;

import android.content.Context;
import android.widget.TextView;

public class AppTextView extends TextView {
    public AppTextView(Context context) {
        super(context);
    }
}
