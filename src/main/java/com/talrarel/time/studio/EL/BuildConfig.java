package com.talrarel.time.studio.EL;

/** Debug 에 있는 것으로 사용해야 한다. */
public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean(null);
}
