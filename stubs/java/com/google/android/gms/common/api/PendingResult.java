// Stand-in for Google Play services' pending result: the result is handed to the callback on the
// main thread, as the service answers.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R iResult) {
		mResult = iResult;
	}

	public void setResultCallback(final ResultCallback<R> iCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				iCallback.onResult(mResult);
			}
		});
	}
}
