/*
 * Stand-in for the vendor platform's MultiLangEnumBridge (a multi-language text with its resource
 * key and project), which no public registry serves. The text is the default-language one and is
 * looked up through the ResManager stand-in.
 */
package kd.bos.dataentity.resource.promptenum;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
	private final String text;
	private final String resId;
	private final String project;

	public MultiLangEnumBridge(String text, String resId, String project) {
		this.text = text;
		this.resId = resId;
		this.project = project;
	}

	public String loadKDString() {
		return ResManager.loadKDString(text, resId, project);
	}

	public String getResID() {
		return resId;
	}
}
