package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView without the extra font padding above and below the text.
 */
public class NoFontPaddingTextView extends TextView {

    public NoFontPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
