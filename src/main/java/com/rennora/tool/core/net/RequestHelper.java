/*
 * Performs blocking HTTP GETs that return a parsed JSON object, and classifies failures as network
 * errors.
 */
package com.rennora.tool.core.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RequestHelper {
	public static final String T = "http";

	/**
	 * Lines of the body are joined without separators and parsed as one JSON object; any failure
	 * is printed and yields null.
	 */
	public static JSONObject simpleConnect(String urlString) {
		JSONObject obj = null;
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();

		HttpGet myget = new HttpGet(urlString);
		try {
			HttpResponse response = client.execute(myget);

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			reader.close();
			obj = new JSONObject(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is made per call, and shutting its connection manager down in finally
			// releases connections whether or not the request succeeded.
			client.getConnectionManager().shutdown();
		}
		return obj;
	}

	/**
	 * Walks the cause chain, so a connection or host lookup error wrapped inside other exceptions
	 * still counts.
	 */
	public static boolean isNetworkException(Throwable e) {
		while (e != null) {
			if (e instanceof HttpHostConnectException || e instanceof ConnectException
					|| e instanceof UnknownHostException) {
				return true;
			} else {
				e = e.getCause();
			}
		}
		return false;
	}
}
