/*
 * Looks up managers by name; only RECORD_MANAGER is recognised, and its RecordManager is created
 * once and then reused.
 */
package com.ixvotec.carbrother.manager;

public class Manager {
	public static final String RECORD_MANAGER = "RecordManager";
	private static RecordManager sRecordManager;
	
	public static Manager get(String name) {
		Manager manager = null;
		if (RECORD_MANAGER.equals(name)) {
			if (sRecordManager == null)
				sRecordManager = RecordManager.getInstance();
			manager = sRecordManager;
		} 
		
		// Any other name, and null, returns null.
		return manager;
	}
}
