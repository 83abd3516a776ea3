// Stand-in for Google Mobile Ads' banner view. No ad service is here; banners are unused by the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context iContext) {
		super(iContext);
	}

	/**
	 * Does nothing here; the library's banner pauses its ad loading.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
