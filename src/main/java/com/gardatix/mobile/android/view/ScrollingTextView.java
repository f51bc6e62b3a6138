package com.gardatix.mobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This class is specifically designed to allow a TextView to scroll.
 */
public class ScrollingTextView extends TextView
{
    public ScrollingTextView(Context context)
    {
        super(context);
    }

    public ScrollingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // Override the isFocused() method to return true even though we aren't really focused...
    // This is needed to allow the text to start scrolling
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
