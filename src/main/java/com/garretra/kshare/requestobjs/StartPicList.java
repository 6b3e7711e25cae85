/*
 * Parses a JSON string into StartPic objects. It reads tag, takes the first element of the outer
 * items array, and parses each object in that element's own items array.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartPicList extends RequestObj implements Serializable {
	private static final long serialVersionUID = 988287172609888123L;

	public String tag						= "0";		// 广场的广播图信息
	public List<StartPic> mStartPics		= new ArrayList<StartPic>();

	public StartPicList( ) {
		
	}

	/**
	 * Pictures are appended without clearing mStartPics, so two calls keep both sets. Any
	 * exception, such as malformed JSON, is printed and ends parsing with the pictures added so
	 * far.
	 */
	public void parse( String value ) {
		try {
			JSONObject jsonValue = new JSONObject(value);
			tag	= jsonValue.optString("tag");

			JSONArray items = jsonValue.optJSONArray("items");
			if ( null != items  && 0 != items.length() ) {
				jsonValue = items.getJSONObject(0);
				
				if (null != jsonValue) {
					ULog.d( "StartPic" , "jsonValue =" + jsonValue );
					
					items = jsonValue.optJSONArray("items");
					if ( null != items  && 0 != items.length() ) {
						for ( int i = 0; i < items.length(); i++ ) {
							// Skips entries that are Java null or JSONObject.NULL, so only real
							// objects reach StartPic.parse.
							if ( null != items.get(i) && items.get(i) != JSONObject.NULL ) {
								StartPic aPic = new StartPic();
								
								aPic.parse( items.getJSONObject(i) );
								
								mStartPics.add(aPic);
							}
						}
					}
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
