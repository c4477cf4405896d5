/*
 * Process-wide singleton that passes a no-argument data-changed call to each registered listener,
 * in registration order, on the caller's thread.
 */
package com.meldavo.mis.online.core;

import java.util.ArrayList;
import java.util.List;

/**用来统一分发数据变更的消息*/
public class DateUpdateCenter {
	
	private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private static DateUpdateCenter dateUpdateCenter = new DateUpdateCenter();
	private DateUpdateCenter(){}
	public static DateUpdateCenter getInstance(){
		return dateUpdateCenter;
	}
	
	public interface ChangeListener{
		void onDataChanged();
	}
	
	public void registerListener(ChangeListener listerner){
		// Duplicates are not checked, so a listener registered twice is called twice per notice,
		// and removeListener drops only the first match.
		listeners.add(listerner);
	}
	
	public void removeListener(ChangeListener listerner){
		listeners.remove(listerner);
	}
	
	public void noticeAllListener(){
		// A listener that registers or removes listeners inside onDataChanged makes this ArrayList
		// iterator throw ConcurrentModificationException.
		for(ChangeListener changeListener : listeners){
			changeListener.onDataChanged();
		}
	}
	
}
