package com.talrarel.time.studio.AncientSurfer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** The messages logged under a tag: what Unity and the stand-in services heard. */
public final class Logs {
	/**
	 * A new list of the messages in the order logged, empty when nothing was logged under the tag.
	 */
	public static List<String> Of(String iTag) {
		List<String> aMessages = new ArrayList<String>();
		for (ShadowLog.LogItem aItem : ShadowLog.getLogsForTag(iTag)) {
			aMessages.add(aItem.msg);
		}
		return aMessages;
	}
}
