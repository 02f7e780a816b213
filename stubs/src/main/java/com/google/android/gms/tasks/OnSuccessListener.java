// Stand-in for Google Play services' OnSuccessListener (Play services is not on these machines).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
