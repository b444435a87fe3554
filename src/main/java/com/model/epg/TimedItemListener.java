/*
 * Click listener for EPG items that is also notified of a time change given as a long.
 */
package com.model.epg;

public interface TimedItemListener<E extends EpgContent> extends OnItemClickListener<E> {

	void onTimeChanged(long timeInMilis);

}
