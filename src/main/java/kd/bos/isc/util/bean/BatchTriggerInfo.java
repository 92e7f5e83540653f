/*
 * Carries one hub name and a list of per-trigger entries, and can be serialized for transfer.
 */
package kd.bos.isc.util.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchTriggerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String iscHub;

	private List<EachTriggerInfo> triggers = new ArrayList<>();

	public BatchTriggerInfo() {
	}

	public BatchTriggerInfo(String iscHub) {
		this.iscHub = iscHub;
	}

	public String getIscHub() {
		return iscHub;
	}

	public void setIscHub(String iscHub) {
		this.iscHub = iscHub;
	}

	public List<EachTriggerInfo> getTriggers() {
		// Returns a read-only view of the stored list, so edits the caller makes to a list given
		// to setTriggers still show through it.
		return Collections.unmodifiableList(triggers);
	}

	public void setTriggers(List<EachTriggerInfo> triggers) {
		this.triggers = triggers;
	}


}
