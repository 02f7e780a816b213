// Stand-in for Google Play services Vision's TextRecognizer (Play services is not on these
// machines). There is no OCR engine here: isOperational() is false, as on a device whose Play
// services has not downloaded the text model, so callers take their own fallback; detect()
// finds nothing.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class TextRecognizer {

    private TextRecognizer() {
    }

    public boolean isOperational() {
        return false;
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        return new SparseArray<TextBlock>();
    }

    public void release() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
