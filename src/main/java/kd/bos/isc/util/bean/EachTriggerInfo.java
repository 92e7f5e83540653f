/*
 * Describes one trigger: its id, the entity it watches, its event and required-field strings, and
 * its trigger type. Every field has a getter and a setter, and the class can be serialized.
 */
package kd.bos.isc.util.bean;

import java.io.Serializable;

import kd.bos.isc.util.connector.EventBindingUtil.TriggerType;

public class EachTriggerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the no-arg constructor is used, until setTriggerId is called.
	 */
	private long triggerId;

	private String entity;

	/**
	 * Kept as one raw string; nothing here splits or checks it.
	 */
	private String events;

	private String requires;

	/**
	 * Null unless it is set.
	 */
	private TriggerType triggerType;

	public EachTriggerInfo() {
	}

	public EachTriggerInfo(long triggerId, String entity, String events, String requires, TriggerType triggerType) {
		this.triggerId = triggerId;
		this.entity = entity;
		this.events = events;
		this.requires = requires;
		this.triggerType = triggerType;
	}

	public TriggerType getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(TriggerType triggerType) {
		this.triggerType = triggerType;
	}

	public long getTriggerId() {
		return triggerId;
	}

	public void setTriggerId(long triggerId) {
		this.triggerId = triggerId;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getEvents() {
		return events;
	}

	public void setEvents(String events) {
		this.events = events;
	}

	public String getRequires() {
		return requires;
	}

	public void setRequires(String requires) {
		this.requires = requires;
	}
}
