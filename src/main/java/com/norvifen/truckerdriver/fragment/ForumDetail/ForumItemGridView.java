package com.norvifen.truckerdriver.fragment.ForumDetail;

import android.content.Context;
import android.util.AttributeSet;

import com.norvifen.truckerdriver.widget.ScrollNestedGridView;

/**
 * The thumbnail grid of a forum post: a full-height grid inside list rows and headers.
 */
public class ForumItemGridView extends ScrollNestedGridView {

    public ForumItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
