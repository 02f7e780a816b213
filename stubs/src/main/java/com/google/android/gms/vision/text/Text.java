// Stand-in for Google Play services Vision's Text (Play services is not on these machines): a
// piece of recognised text (block, line or word) with its place in the image.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.List;

public interface Text {

    String getValue();

    Rect getBoundingBox();

    List<? extends Text> getComponents();
}
