/*
 * Builds the body of the "mergeUser" request from the old and new user ids, the merge flag and a
 * local timestamp; InAppRepository.mergeUser sends it.
 */
package com.pushwoosh.inapp.repository;

import com.pushwoosh.internal.network.PushRequest;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class MergeUserRequest extends PushRequest<Void>
{

	private String oldUserId;
	private String newUserId;
	private boolean merge;

	@Override
	public String getMethod()
	{
		return "mergeUser";
	}

	MergeUserRequest(String oldUserId, String newUserId, boolean merge)
	{
		this.oldUserId = oldUserId;
		this.newUserId = newUserId;
		this.merge = merge;
	}

	@Override
	protected void buildParams(JSONObject params) throws JSONException
	{
		params.put("oldUserId", oldUserId);
		params.put("newUserId", newUserId);
		params.put("merge", merge);

		// Timestamp in seconds, shifted by the raw offset of the local time zone
		TimeZone tz = Calendar.getInstance().getTimeZone();
		// Raw offset leaves out daylight saving. A raw offset of 10,800,000 ms becomes 10800, so
		// "ts" is epoch seconds plus 10800.
		int tzOffset = tz.getRawOffset() / 1000;
		params.put("ts", (System.currentTimeMillis() / 1000) + tzOffset);
	}

}
