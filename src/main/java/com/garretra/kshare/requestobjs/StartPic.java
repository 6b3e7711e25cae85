/*
 * Holds one start-up picture entry parsed from a JSON object, and can copy its display fields into
 * a GuangChang.Item.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;

import org.json.JSONObject;

public class StartPic extends RequestObj implements Serializable {
	private static final long serialVersionUID = 988287172609888123L;

	public String id						= "";
	public long endtime						;
	public long starttime					;
	public long duration					= 3000;	
	public String access_type				= "";		// e.items.items.access_type=nav
	public String image						= "";
	public String url						= "";
	public String title						= "";
	public String data_type					= "";
	
	public StartPic( ) {
	}
	
	/**
	 * Every field is read with opt*, so a missing key yields "" or 0 instead of throwing. A null
	 * argument leaves every field at its previous value.
	 */
	public void parse( JSONObject jsonValue ) {
		if ( null != jsonValue ) {
			try  {
				ULog.d( "StartPic" , "jsonValue =" + jsonValue );
				id 			= jsonValue.optString("id");    
				endtime		= jsonValue.optLong("endtime");
				starttime	= jsonValue.optLong("starttime");
				
				// Example: a duration of 5 becomes 5000, and a missing duration becomes 0,
				// replacing the 3000 default.
				duration	= jsonValue.optLong("duration") * 1000; // the server time is second
				access_type		= jsonValue.optString("access_type");        	// e.items.items.access_type=nav
				image		= jsonValue.optString("image");
				url			= jsonValue.optString("url");
				title		= jsonValue.optString("title");
				data_type	= jsonValue.optString("data_type");
				
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Only access_type, data_type, image, title and url are copied; id and the time fields are
	 * left out.
	 */
	public GuangChang.Item copyGuangChangItem() {
		GuangChang.Item mGuangChangItem = new GuangChang.Item();
		mGuangChangItem.access_type		= access_type;
		mGuangChangItem.datatype		= data_type;
		mGuangChangItem.image			= image;
		mGuangChangItem.title			= title;
		mGuangChangItem.url				= url;
		
		return mGuangChangItem;
	}
}
