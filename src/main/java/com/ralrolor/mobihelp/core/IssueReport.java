/*
 * Collects what one issue submission carries: a subject, custom fields stored as ParamPair
 * entries, attachments stored as FileRef entries, and an active/inactive state that starts
 * inactive. The getters return the live lists, so callers' changes affect the report.
 */
package com.ralrolor.mobihelp.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IssueReport {
	/**
	 * New reports always start in this state; only setStateActive switches it to ACTIVE.
	 */
	private static final int INACTIVE = 1;

	public static final int ACTIVE = 2;

	private String subject;

	private List customFields = new ArrayList();

	private List extras = new ArrayList();
	
	private List attachments = new ArrayList();
	
	private int state = INACTIVE;

	private IssueReport() {
	}
	
	public IssueReport(String subject) {
		// Delegating to the private constructor still runs the field initializers, so all lists
		// start empty, never null.
		this();
		setSubject(subject);
	}

	public int getState() {
		return state;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Each call adds an entry; adding the same file twice gives two entries.
	 */
	public void addAttachment(String fileName, File file) {
		attachments.add(new FileRef(fileName, file));
	}
	
	public void addCustomField(String key, String value) {
		customFields.add(new ParamPair(key, value));
	}

	public void setStateActive() {
		state = ACTIVE;
	}

	public void setStateInactive() {
		state = INACTIVE;
	}

	public String getSubject() {
		return subject;
	}


	public List getCustomFields() {
		return customFields;
	}
	
	public List getAttachments() {
		return attachments;
	}
}
