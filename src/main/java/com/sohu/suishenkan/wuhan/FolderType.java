package com.sohu.suishenkan.wuhan;

/**
 * Built-in folders of the article list; the constant name is the folder_name sent.
 */
public enum FolderType {
	read_list, // 阅读清单
	starred, // 我的收藏
	archive, // 历史文章
}
