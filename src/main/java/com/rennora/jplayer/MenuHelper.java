/*
 * Adds update and feedback items to an options menu and handles their clicks through one shared
 * listener. The update item calls checkVersion in manual mode. The same static method can run in
 * auto mode, where a stored timestamp limits checks to one per two hours and the no-update toast
 * is suppressed. The feedback item syncs before opening the feedback screen.
 */
package com.rennora.jplayer;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MenuHelper {

	/**
	 * 1000 * 3600 * 2 = 7,200,000 ms, which is two hours.
	 */
	public final static long JUDGE_TIME = 1000*3600*2;
	
	private FeedbackAgent agent;
	
	Context mContext;
	
	public MenuHelper(Context context){
		
		mContext = context;
	}
	
	private static final int MENU_UPDATE =1;
	private static final int MENU_FEEDBACK =2;
    
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.NONE is 0, so the two items get orders 3 and 4.
		addMenuItem(menu, MENU_UPDATE, Menu.NONE + 3, R.string.operation_update, 0);
		addMenuItem(menu, MENU_FEEDBACK, Menu.NONE + 4, R.string.operation_feedback, 0);
		
		return true;
	}
	
	private void addMenuItem(Menu menu, int id, int order, int string, int iconRes) {
        MenuItem item = menu.add(0, id, order, string)
                .setOnMenuItemClickListener(menuItemClick);
        // Both current callers pass 0, so no icon is set.
        if (iconRes > 0) {
            item.setIcon(iconRes);
        }
    }
	
	   
    private MenuItem.OnMenuItemClickListener menuItemClick = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
           
            case MENU_UPDATE:{
            	checkVersion(mContext, false);
            	
            	
            	break;
            }
            case MENU_FEEDBACK:
            	 
				agent = new FeedbackAgent(mContext);
				if (agent != null)
				{
		        agent.sync();
				agent.startFeedbackActivity();
				 
				}
            	
            	break;
            
            default:
                // Returning false for an unknown id reports the click as unhandled.
                return false;
            }
            return true;
        }
    };
    
    public static void checkVersion(final Context context, final boolean auto){
    
        long curTime = System.currentTimeMillis();
        long oldTime = Globals.getSettingUpdateTime(context);
        // 时间差在两小时以内
        if(curTime - oldTime <= JUDGE_TIME && auto){
            return;
        }
        UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateListener listener = new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                
                // if no update
                if (updateStatus == 1 && !auto) {
                    String msg = context.getString(R.string.no_update);
                    if(msg != null){
                        Toast.makeText(context, msg,
                                Toast.LENGTH_LONG).show();
                    }
                
                }
                 
            }
        };
        UmengUpdateAgent.setUpdateListener(listener);
        UmengUpdateAgent.update(context); 
        // Only auto runs record the time, so manual checks never delay the next auto check.
        if(auto)
            Globals.setSettingUpdateTime(context, curTime);
        
}
	
	
}
