// Stand-in for Google Play services' OnCanceledListener (Play services is not on these machines).
package com.google.android.gms.tasks;

public interface OnCanceledListener {

    void onCanceled();
}
