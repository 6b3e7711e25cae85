/*
 * Prepares the process at startup: the exception handler is attached first so later startup work
 * is covered, then the SDK context is initialized, and an ACException is only printed.
 */
package com.rennora.jplayer;

import android.app.Application;

import cn.symetix.aichang.sdk.ACContext;
import cn.symetix.aichang.sdk.ACException;

import com.rennora.tool.core.util.YunpanExceptionHandler;

public class JApplication extends Application {
	
	
	
	@Override
	public void onCreate(){
		super.onCreate();
		new YunpanExceptionHandler().attachToApplication(this);
		
        try {
        	ACContext.initContext(this);
			
		} catch (ACException e) {
			e.printStackTrace();
		}
 
		
	}
    
	
}
