/*
 * Puts the one event name into the JSON params under "event" for the "postEvent" method. The
 * response type is Void, so nothing is read back.
 */
package com.pushwoosh.inapp.repository;

import com.pushwoosh.internal.network.PushRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one named event to the server.
 */
class PostEventRequest extends PushRequest<Void>
{

	private String event;

	@Override
	public String getMethod()
	{
		return "postEvent";
	}

	PostEventRequest(String event)
	{
		this.event = event;
	}

	@Override
	protected void buildParams(JSONObject params) throws JSONException
	{
		params.put("event", event);
	}

}
