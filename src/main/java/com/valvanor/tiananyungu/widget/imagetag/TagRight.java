/*
 * Built as a TagLeft with its boolean constructor flag set to true, and inherits everything else.
 */
package com.valvanor.tiananyungu.widget.imagetag;

import android.content.Context;

/**
 * The side of an image tag with the label to the right of the dot.
 */
public class TagRight extends TagLeft {

    public TagRight(Context context) {
        super(context, true);
    }
}
