// Stand-in for Google Play services Vision's TextBlock (Play services is not on these machines).
// No OCR engine is here, so the stand-in TextRecognizer never makes one.
package com.google.android.gms.vision.text;

public abstract class TextBlock implements Text {
}
