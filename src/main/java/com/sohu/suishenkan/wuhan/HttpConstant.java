package com.sohu.suishenkan.wuhan;

import com.sohu.suishenkan.config.ConfigurationFactory;

/**
 * Addresses and timeouts of the reading service. An API URL is DOMAIN + APIVERSION + one of the
 * endpoint paths below, joined with no separator, so the "/" are part of the values.
 */
public class HttpConstant {
	/**
	 * The configured domain, the same source as the push stream URL.
	 */
	public static final String DOMAIN = ConfigurationFactory.getConfiguration().getDomain();
	public static final String APIVERSION = "/api/2/";

	// 帐号
	public static final String ACC_TOKEN = "account/access_token/";
	public static final String ACC_VERIFY = "account/verify_credentials/";

	// 文章
	public static final String ARTICLE_CREATE = "bookmarks/create/";
	public static final String ARTICLE_LIST = "bookmarks/list/";
	public static final String ARTICLE_COUNT = "bookmarks/count/";
	public static final String ARTICLE_DELETE = "bookmarks/delete/";
	public static final String DELETE_ARTICLE_MULT = "bookmarks/multi_delete/";
	public static final String ARTICLE_MOVE = "bookmarks/move/";
	public static final String MOVE_ARTICLE_MULT = "bookmarks/multi_move/";
	public static final String ARTICLE_UPDATE = "bookmarks/update/";
	public static final String ARTICLE_UPDATE_PRO = "bookmarks/read_progress/";
	public static final String ARTICLE_STAR = "bookmarks/star/";
	public static final String ARTICLE_UNSTAR = "bookmarks/unstar/";
	public static final String ARTICLE_ARC = "bookmarks/archive/";
	public static final String ARTICLE_UNARC = "bookmarks/unarchive/";
	public static final String ARTICLE_VIEW = "bookmarks/show/";
	public static final String ARTICLE_GETTEXT = "bookmarks/text/";
	public static final String ARTICLE_GETRES = "bookmarks/resources/";
	public static final String ARTICLE_SYNC = "bookmarks/sync/";
	public static final String ARTICLE_MULTI_STATUS = "bookmarks/multi_status/";
	public static final String GET_PUBLICURL = "bookmarks/public_url/";
	public static final String IMG_GETRAW = "images/raw/";

	// 文件夹
	public static final String FOLDER_LIST = "folders/list/";
	public static final String FOLDER_ADD = "folders/create/";
	public static final String FOLDER_UPDATE = "folders/rename/";
	public static final String FOLDER_DELETE = "folders/delete/";
	public static final String FOLDER_ORDER = "folders/order/";

	// 小说
	public static final String GET_NOVEL_LIST = "fictions/list/";
	public static final String GET_NOVEL_PULL = "fictions/sync/";
	public static final String NOVEL_UPDATE = "fictions/update/";
	public static final String NOVEL_DELET = "fictions/delete/";
	public static final String DELETE_NOVEL_MULT = "fictions/multi_delete/";
	public static final String MOVE_NOVEL_MULT = "fictions/multi_move/";

	// 其他
	public static final String FEED_BACK = "misc/feedback/";
	public static final String UPLOAD_DUMP = "misc/dump/";
	public static final String CHK_VERSION = "misc/version/";
	public static final String HOLIDAY_SPLASH = "misc/splash/";
	public static final String PUSH_CLIENT = "sync/poll/";

	/**
	 * Novel server addresses, absolute; the encoded query is appended right after the "?".
	 */
	public static final String NOVELSERVELTURL = DOMAIN + "/novel/catalog?";
	public static final String NOVELSERVELDOWN = DOMAIN + "/novel/download?";

	/**
	 * Connect and read timeouts in milliseconds.
	 */
	public static final int CONNECT_TIMEOUT = 15000;
	public static final int READ_TIMEOUT = 60000;
}
