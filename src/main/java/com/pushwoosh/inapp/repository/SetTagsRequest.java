/*
 * Sends the user id, the hwid and the tag bundle, all fixed at construction, as the "setTags"
 * call's JSON params; the reply is typed as RichMedia.
 */
package com.pushwoosh.inapp.repository;

import com.pushwoosh.inapp.repository.model.RichMedia;
import com.pushwoosh.internal.network.PushRequest;
import com.pushwoosh.tags.TagsBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets tags for a user on this device, named by its hwid.
 */
class SetTagsRequest extends PushRequest<RichMedia>
{

	private String userId;
	private String hwid;
	private TagsBundle tags;

	@Override
	public String getMethod()
	{
		return "setTags";
	}

	SetTagsRequest(String userId, String hwid, TagsBundle tags)
	{
		this.userId = userId;
		this.hwid = hwid;
		this.tags = tags;
	}

	@Override
	protected void buildParams(JSONObject params) throws JSONException
	{
		params.put("userId", userId);
		params.put("hwid", hwid);
		// The bundle is nested in its own JSON form from toJson.
		params.put("tags", tags.toJson());
	}

}
