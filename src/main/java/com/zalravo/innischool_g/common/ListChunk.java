package com.zalravo.innischool_g.common;

import java.util.ArrayList;

/**
 * A list of DynamicValueObject rows, one per element of a JSON array (see Function.ListChunkJson).
 * A row may be null: NoticeListActivity inserts one as a divider.
 */
public class ListChunk extends ArrayList<DynamicValueObject> {

	public ListChunk(){
		super();
	}

	/**
	 * Returns the row at i, or null for a divider row.
	 */
	public DynamicValueObject getDVO(int i){
		return get(i);
	}

	/**
	 * Appends list2 to the end of list1 and returns list1 itself, so an adapter that holds list1
	 * shows the new rows after notifyDataSetChanged.
	 */
	public ListChunk sumListChunk(ListChunk list1, ListChunk list2){
		list1.addAll(list2);
		return list1;
	}

	/**
	 * Puts the rows of list2 in front of list1, takes those same rows out of the rest of list1,
	 * and returns list1 itself, so each row of list2 shows once, in list2's order.
	 */
	public ListChunk sumListChunkFirst(ListChunk list1, ListChunk list2){
		list1.removeAll(list2);
		list1.addAll(0, list2);
		return list1;
	}
}
