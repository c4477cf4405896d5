package dravara.android.xiaomaijia.engine;

import java.util.ArrayList;

import dravara.android.xiaomaijia.bean.ListLevel1;

/**
 * Single shared instance whose ListLevel1 list starts empty and lives as long as the instance.
 */
public class ListLevelEngine {
	private static ListLevelEngine instance;
	private ArrayList<ListLevel1> l1List;
	
	private ListLevelEngine() {
		this.l1List = new ArrayList<ListLevel1>();
	}
	
	public static ListLevelEngine getInstance(){
		if(instance == null){
			instance = new ListLevelEngine();
		}
		return instance;
	}
}
