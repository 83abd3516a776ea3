// Small replacement for Google Analytics v3's MapBuilder (no registry serves that version): builds a
// hit's fields under the measurement protocol's parameter names.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mFields = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String iCategory, String iAction, String iLabel, Long iValue) {
		return new MapBuilder().set("&t", "event").set("&ec", iCategory).set("&ea", iAction).set("&el", iLabel)
				.set("&ev", (iValue == null) ? null : iValue.toString());
	}

	private MapBuilder set(String iKey, String iValue) {
		if (iValue != null) {
			mFields.put(iKey, iValue);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mFields);
	}
}
