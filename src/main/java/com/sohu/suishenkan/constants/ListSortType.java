/*
 * Three list sort choices, with no data beyond their names.
 */
package com.sohu.suishenkan.constants;

public enum ListSortType {
	WEBSITESORT,EARLISTSORT,LATESTSORT;
}
