/*
 * A plain TextView subclass with only the constructor that layout inflation calls with XML
 * attributes.
 */
package vip.lstVIP.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text buttons of the order screens.
 */
public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
