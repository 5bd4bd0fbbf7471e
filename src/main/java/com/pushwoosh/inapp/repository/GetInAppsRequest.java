package com.pushwoosh.inapp.repository;

import com.pushwoosh.inapp.repository.model.RichMedia;
import com.pushwoosh.internal.network.PushRequest;

import java.util.List;

/**
 * Asks the server for the current in-app list.
 */
class GetInAppsRequest extends PushRequest<List<RichMedia>>
{

	@Override
	public String getMethod()
	{
		return "getInApps";
	}

}
