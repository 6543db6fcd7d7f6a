package de.lanmelix.android.wallpaperEngine.sprites;

import java.util.HashMap;
import java.util.Map;

/** The new ID system with instances.
 * You can use the == operator for comparing it.
 *  */
public class ID {
	static Map<Integer, ID> map = new HashMap<Integer, ID>();
	/**
	 * Fresh ids count down from -1, so they never clash with positive ids that were loaded.
	 */
	static int newIdCount = -1;
	
	/** gets the ID for this id */
	public static final ID getID(int id ) {
		if (id == 0) return null ;
		ID r = map.get(id);
		if (r == null) {
			map.put(id, r = new ID( id ));
		}
		return r;
	}

	/** get a new ID which is not using synchronization.
	 * ids are converted to normal ids using the reID method */
	public static final ID getID( ) {
		int id = newIdCount--; 
		ID r = new ID( id );		
		map.put(id, r );		
		return r;
	}
	
	/** recreates all ids in a minimal way so
	 * that it may be saved to xml.
	 * IMPORTANT: This is not thread safe!
	 * Use no other method at the same time. */
	public static final void reID() {
		// Only the numbers change, starting at 1000 in map iteration order. Every ID object keeps
		// its identity, so == comparisons stay valid.
		Map<Integer, ID> m = new HashMap<Integer, ID>();
		int n = 1000;
		for(ID id : map.values()) {
			id.id = n++;
			m.put( id.id, id );
		}
		map = m;		
	}
	
	int id;
	
	ID(int id)	{
		this.id = id;
	}
	
	@Override
	public String toString() {
		return "" + id;
	}
	
}
