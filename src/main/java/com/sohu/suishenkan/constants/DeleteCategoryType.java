/*
 * Decides whether deleting a folder also deletes its articles.
 */
package com.sohu.suishenkan.constants;

/**
 * 删除文件夹的方式：只删除文件夹（文章移回默认列表），或文件夹和文章一起删除
 */
public enum DeleteCategoryType {
	ONLYFOLDER, FOLDERANDARTICLE;
}
