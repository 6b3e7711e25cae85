/*
 * Fetches update information from the configured update URL and turns the JSON reply into an
 * UpdateInfo.
 */
package com.rennora.tool.core.net;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.beans.UpdateInfo;
import com.rennora.tool.core.util.ManagedRuntimeException;

import org.json.JSONObject;

/**
 * Entry point to get specific type of data.
 */
public class Api {

	/**
	 * App Update Api.
	 */
	public static final class UpdateApi {

		/**
		 * The from value is appended as the manual query parameter. Any failure is rethrown as
		 * ManagedRuntimeException, including a null reply from a failed request once it reaches
		 * the parser.
		 */
		public static UpdateInfo checkUpdate(int from) {
			try {
				JSONObject result = RequestHelper
						.simpleConnect(SysConfig.UPDATE_URL_WITH_VERSION_INFO + "&manual=" + from);
				return ApiHelper.parseUpdateInfo(result);
			} catch (Exception e) {
				throw new ManagedRuntimeException(e);
			}
		}
	}
}
