/*
 * Fixed integers shared across screens: where the edit page was opened from, request codes for
 * returned results, page and sync sizes, and timeouts.
 */
package com.sohu.suishenkan.constants;

/**
 * 全局常量：请求码、页大小、同步参数等
 */
public class Constant {

	/** 编辑文章页的来源：阅读页 */
	public static final int COME_FROM_READ = 1;
	/** 编辑文章页的来源：文章列表 */
	public static final int COME_FROM_READLIST = 2;

	/** startActivityForResult 的请求码，各不相同 */
	public static final int READ_ARTICLE_EDIT = 101;
	public static final int READ_ARTICLE_DELETE = 102;
	public static final int READLIST_ARTICLE_EDIT = 103;
	public static final int ARTICLES_CATEGORY_EDIT = 104;
	/**
	 * Request codes run from 101 to 105, so a new one must take an unused value or results would
	 * be confused.
	 */
	public static final int READLIST_TO_SETTING = 105;

	/** 分类列表中没有选中项 */
	public static final int UNSELECTED = -1;

	/** 意见反馈的最大字数 */
	public static final int FEEDBACKNUM = 100;

	/** 文章列表每页条数 */
	public static final int READLISTNUMBER = 20;

	/** 启动页等待时间（秒） */
	public static final int BOOT_UP_WAIT_TIME = 3;

	/** 同步的超时时间（秒） */
	public static final int SYNC_TIME_OUT = 120;

	/** 每次同步拉取的文章数 */
	public static final int SYNC_LIMIT = 50;

	/** 同步时是否带回图片资源：1 带回 */
	public static final int INCLUDE_RESOURCE = 1;
}
