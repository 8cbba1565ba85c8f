package com.teltatec.coreblox.tt.shade.common.adptlogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable log event holding a message template, optional code, exception and parameter list. Every
 * setter returns the same instance so calls can be chained, and the formatter later fills the
 * template with the parameter values in list order.
 */
public class Event {
	
	private String message;
	private String code;
	private Throwable exception;
	private List<EventParameter> parameters;
	
	public String getMessage() {
		return message;
	}
	
	public Event setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public Throwable getException() {
		return exception;
	}
	
	public Event setException(Throwable exception) {
		this.exception = exception;
		return this;
	}
	
	public String getCode() {
		return code;
	}
	
	public Event setCode(String code) {
		this.code = code;
		return this;
	}
	
	public List<EventParameter> getParameters() {
		return this.parameters;
	}
	
	public Event setParameters(List<EventParameter> parameters) {
		this.parameters = parameters;
		return this;
	}
	
	/**
	 * Replaces any earlier list with a new list holding the given parameters in order.
	 */
	public Event setParameters(EventParameter... parameters) {
		List<EventParameter> parametersList = new ArrayList<EventParameter>();
		for(EventParameter parameter : parameters) {
			parametersList.add(parameter);
		}
		this.parameters = parametersList;
		return this;
	}
	
	/**
	 * Creates the list on first use and appends to it, so parameters fill the template's
	 * placeholders in the order they were added; this one is marked for hashing.
	 */
	public Event addSensitiveParameter(String parameter) {
		if(this.parameters == null) {
			this.parameters = new ArrayList<EventParameter>();
		}
		EventParameter param = new EventParameter(parameter);
		param.setSensitive(true);
		this.parameters.add(param);
		return this;
	}
	
	/**
	 * Same as addSensitiveParameter, but the value is always written as given.
	 */
	public Event addParameter(String parameter) {
		if(this.parameters == null) {
			this.parameters = new ArrayList<EventParameter>();
		}
		EventParameter param = new EventParameter(parameter);
		param.setSensitive(false);
		this.parameters.add(param);
		return this;
	}
}
