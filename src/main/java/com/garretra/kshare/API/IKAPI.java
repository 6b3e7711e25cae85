package com.garretra.kshare.API;

import com.garretra.kshare.requestobjs.RequestObj;

import java.util.List;
import java.util.Map;

/**
 * The server protocol: builds the URLs of a request and reads its answer back into the request
 * object.
 */
public interface IKAPI {

	/**
	 * With a String arg (the answer to key's request) this fills obj and returns null, or a list
	 * when the call must be made again: [next key, its arg], or anything else to repeat key.
	 * Otherwise it returns the List of KURL to request for key. The one exception is
	 * APIKey_Song_Upload_Slice, which turns the answer of APIKey_Song_Upload into the slice URLs.
	 */
	@SuppressWarnings("rawtypes")
	List parse(APIKey key, RequestObj obj, Object arg);

	void setAuth(String userName, String passwordMd5);

	void setToken(String token, boolean save);

	/**
	 * The session parameters for a URL the app opens by itself (web pages).
	 */
	Map<String, String> getToken();
}
