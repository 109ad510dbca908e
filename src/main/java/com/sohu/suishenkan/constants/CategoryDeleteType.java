/*
 * Two ways of deleting a category, ALL or NOLYPACKAGE; plain constants without data.
 */
package com.sohu.suishenkan.constants;

public enum CategoryDeleteType {
	ALL, NOLYPACKAGE;
}
