/*
 * Callback that receives a clicked item of type T and its position.
 */
package com.model.epg;

public interface OnItemClickListener<T> {

	void onItemClick(T item, int position);

}
