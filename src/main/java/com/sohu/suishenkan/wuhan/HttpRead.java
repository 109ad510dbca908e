/*
 * Wraps a remote reading service's article, novel, folder, image and account endpoints behind one
 * shared client object. Each request method URL-encodes its parameters into a form body and
 * targets domain + apiversion + an HttpConstant path. Synchronous methods post through the
 * DirectUrl held in durl and return the response text: "" for a null response, and null when the
 * call is refused. Async methods queue an HttpTask carrying the caller's Handler onto taskPool and
 * return true once it is queued. init must succeed first: it stores the token, builds durl, starts
 * an AsyncTask thread over the pool and sets bInit, which most methods check.
 */
package com.sohu.suishenkan.wuhan;

import android.os.Build;
import android.os.Handler;

import com.sohu.suishenkan.background.TaskPool;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Every request method takes one of two forms. The synchronous form blocks the caller until
 * DirectUrl.call_url returns. The async form only appends an HttpTask to the shared pool and
 * returns immediately.
 */
public class HttpRead implements INetwork {
	/**
	 * Created eagerly when the class loads, so the TaskPool exists before any caller reaches
	 * instance(). Nothing talks to the network until init runs.
	 */
	private static HttpRead ins = new HttpRead();

	/**
	 * Always returns the same eagerly built object, so all callers share its token, durl, flag and
	 * queue.
	 */
	public static HttpRead instance() {
		return ins;
	}

	/**
	 * Protected rather than private, so a subclass can build its own client with its own pool.
	 * Only the pool is created here: no thread is started, and durl stays null until init.
	 */
	protected HttpRead() {
		this.taskPool = new TaskPool<HttpTask>(TASK_POOL_SIZE);
	}

	/**
	 * Once bInit is set, this returns true without reading token, even if it differs from the
	 * stored one; call cancel first to reinitialize. A blank token (null, empty or whitespace)
	 * returns false and leaves the client uninitialized.
	 */
	public boolean init(String token) {
		boolean rtn = true;
		if (!bInit) {
			if (StringUtils.isBlank(token)) {
				Log.e(TAG, "param token is blank");
				rtn = false;
			} else {
				// 创建logic对象
				try {
					// The token is stored before DirectUrl is built. If that constructor throws,
					// accessToken keeps the new value while bInit stays false.
					accessToken = token;
					durl = new DirectUrl(token);
					// 启动async线程
					AsyncTask syncTask = new AsyncTask(durl, taskPool);
					// The consumer thread is given the same DirectUrl and pool that the async
					// methods feed. Each successful init after a cancel builds another DirectUrl
					// and starts one more thread over the same pool.
					new Thread(syncTask).start();
					// Set only after the thread has been started, so an exception above never
					// leaves the flag true.
					bInit = true;
					rtn = true;
				} catch (Exception e) {
					// Any exception from building DirectUrl or starting the thread is logged here
					// and becomes a false return.
					Log.e(TAG, e.getMessage());
					bInit = false;
					rtn = false;
				}
			}
		}
		return rtn;
	}

	/**
	 * Only clears the flag. The AsyncTask thread, the pool and anything already queued are left
	 * untouched. Requests made afterwards get null or false until init runs again.
	 */
	public void cancel() {
		bInit = false;
	}

	/**
	 * Produces a "&key=value" pair for appending after the first pair. Both sides go through
	 * URLEncoder with the current encoding, e.g. ("title", "a b&c") gives "&title=a+b%26c" under
	 * utf-8. A null key or value makes URLEncoder throw NullPointerException, which every caller
	 * in this class catches with its generic Exception handler.
	 */
	protected String keyValueS(String key, String value)
			throws UnsupportedEncodingException {
		return "&" + URLEncoder.encode(key, this.encoding) + "="
				+ URLEncoder.encode(value, this.encoding);
	}

	/**
	 * Same encoding as keyValueS but with no leading "&", so it must write the first pair of a
	 * body: ("access_token", "T") gives "access_token=T".
	 */
	protected String keyValue(String key, String value)
			throws UnsupportedEncodingException {
		StringBuilder rtn = new StringBuilder(); // 借用StringBuilder 作 StringBuffer
		// 使用
		rtn.append(URLEncoder.encode(key, this.encoding)).append("=")
				.append(URLEncoder.encode(value, this.encoding));
		return rtn.toString();
	}

	/**
	 * Joins key and value with a literal "?" instead of "=", e.g. ("a", "b c") gives "a?b+c". The
	 * separator itself is not encoded.
	 */
	protected String keyValueNovel(String key, String value)
			throws UnsupportedEncodingException {
		StringBuilder rtn = new StringBuilder(); // 借用StringBuilder 作 StringBuffer
		// 使用
		rtn.append(URLEncoder.encode(key, this.encoding)).append("?")
				.append(URLEncoder.encode(value, this.encoding));
		return rtn.toString();
	}

	// ////////////////////////////// 文章服务 ///////////////////////////////
	/**
	 * 添加文章
	 * 
	 * @param __url
	 *            //网页链接(必填)
	 * 
	 *            0\1
	 * @return 加入是否成功
	 */
	public String CreateArticle(String __url) {
		// Convenience form. Only the URL is sent, plus the fixed from3 pair appended by the full
		// overload.
		return CreateArticle(__url, null, null, null, null);
	}

	/**
	 * 添加文章
	 * 
	 * @param __url
	 *            //网页链接(必填)
	 * @param __title
	 *            //标题
	 * @param __description
	 *            //介绍
	 * @param __folder_name
	 *            //文件夹（默认为阅读清单）
	 * @param __content
	 *            //正文
	 * @return 加入是否成功
	 */
	public String CreateArticle(String __url, String __title,
			String __description, String __folder_name, String __content) {

		// Stays null when the client is not initialized or the URL is blank. This check also
		// rejects empty and whitespace URLs, while most methods here only reject null.
		String rtn = null;
		if (this.bInit && !StringUtils.isBlank(__url)) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				// access_token always comes first because keyValue writes no separator; each later
				// pair goes through keyValueS. For url "u" alone the body is
				// "access_token=T&url=u&from3=android".
				parmBuilder.append(keyValue("access_token", this.accessToken));
				parmBuilder.append(keyValueS("url", __url));
				// Each optional field is sent only when non-null. An empty string is still sent,
				// as an empty value.
				if (__title != null) {
					parmBuilder.append(keyValueS("title", __title));
				}
				if (__description != null) {
					parmBuilder
							.append(keyValueS("description", __description));
				}
				if (__folder_name != null) {
					parmBuilder
							.append(keyValueS("folder_name", __folder_name));
				}
				if (__content != null) {
					parmBuilder.append(keyValueS("content", __content));
				}
				// Appended on every create request, whichever optional fields were given.
				parmBuilder.append(keyValueS("from3", "android"));

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncCreateArticle error: %s",
								e.getMessage()));
				// An encoding failure returns null before any network call is made.
				return rtn;
			}

			// Plain string concatenation, so any separators between domain, version and path must
			// already be inside these strings.
			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_CREATE;
			// Blocks until DirectUrl returns. Its Object result is turned into text on the next
			// step.
			Object obj = this.durl.call_url(destURL, "POST",
					parmBuilder.toString());

			// A null response becomes "". Callers can thus tell a refused call (null) from one
			// that reached DirectUrl but got nothing back ("").
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;

	}

	/**
	 * 添加文章
	 * 
	 * @param __url
	 *            //网页链接(必填)
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 加入是否成功
	 */
	public boolean asyncCreateArticle(String __url, Handler __handler) {
		// Queues a create request carrying only the URL and the from3 pair.
		return asyncCreateArticle(__url, null, null, null, null, __handler);
	}

	/**
	 * 添加文章
	 * 
	 * @param __url
	 *            //网页链接(必填)
	 * @param __title
	 *            //标题
	 * @param __description
	 *            //介绍
	 * @param __folder_name
	 *            //文件夹（默认为阅读清单）
	 * @param __content
	 *            //正文
	 * @param __handler
	 *            //回调句柄
	 * @return 加入是否成功
	 */
	public boolean asyncCreateArticle(String __url, String __title,
			String __description, String __folder_name, String __content,
			Handler __handler) {
		// Same checks and body as the synchronous CreateArticle, but failures give false instead
		// of null.
		boolean rtn = false;
		if (this.bInit && !StringUtils.isBlank(__url)) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				parmBuilder.append(keyValueS("url", __url));
				if (__title != null) {
					parmBuilder.append(keyValueS("title", __title));
				}
				if (__description != null) {
					parmBuilder
							.append(keyValueS("description", __description));
				}
				if (__folder_name != null) {
					parmBuilder
							.append(keyValueS("folder_name", __folder_name));
				}
				if (__content != null) {
					parmBuilder.append(keyValueS("content", __content));
				}
				parmBuilder.append(keyValueS("from3", "android"));

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncCreateArticle error: %s",
								e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_CREATE;

			// Only queues the request, and the Handler travels with the task. The true returned
			// below means "queued", not that the server accepted the article.
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), __handler));

			rtn = true;
		}
		return rtn;
	}

	/**
	 * 查询文章列表
	 * 
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncListArticle(Handler __handler) {
		// All filters are null, so the queued body is just the access token.
		return asyncListArticle(null, null, null, null, __handler);
	}

	/**
	 * 查询文章列表
	 * 
	 * @param __offset
	 *            //起始（默认为0）
	 * @param __limit
	 *            //数量（默认10）
	 * @param __folder
	 *            //文件夹（默认为阅读清单）
	 * @param __order
	 *            //排序(默认add_time降序创建时间)
	 * @param __handler
	 *            //回调句柄
	 * @return 请求是否成功
	 */
	public boolean asyncListArticle(Integer __offset, Integer __limit,
			FolderType __folder, OrderType __order, Handler __handler) {
		// Every filter is optional. Only null omits a pair, so an offset of 0 is still sent as
		// "offset=0".
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				if (__offset != null) {
					parmBuilder.append(keyValueS("offset", __offset.toString()));
				}
				if (__limit != null) {
					parmBuilder.append(keyValueS("limit", __limit.toString()));
				}
				// FolderType and OrderType are sent as their toString() text, so that text is what
				// the server receives as folder_name and order_by.
				if (__folder != null) {
					parmBuilder.append(keyValueS("folder_name", __folder
							.toString()));
				}
				if (__order != null) {
					parmBuilder.append(keyValueS("order_by", __order
							.toString()));
				}

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncListArticle error: %s",
								e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_LIST;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), __handler));

			rtn = true;
		}
		return rtn;
	}

	/**
	 * 删除指定文章（不需要）
	 * 
	 * @param key
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncDeleteArticle(String key, Handler __handler) {
		// A null key is logged and gives false. An empty key is still queued.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncDeleteArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					// Identifies an article by bookmark_id; the novel deletions use unique_id
					// instead.
					parmBuilder.append(keyValueS("bookmark_id", key));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncDeleteArticle error: %s",
									e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_DELETE;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));

				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 删除小说。
	 * 
	 * @param key
	 * @return
	 */

	public String deleteNovel(String key) {
		// Blocking counterpart of asyncDeleteNovel, with the same unique_id body and NOVEL_DELET
		// path. Returns the response text, "" for a null response, or null when uninitialized,
		// when key is null or when encoding fails.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncDeleteArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("unique_id", key));
					Log.i(TAG, "remove unique_id　　　" + key);
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncDeleteArticle error: %s",
									e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.NOVEL_DELET;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());

				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * Queues the same unique_id deletion that deleteNovel sends directly. Gives false when
	 * uninitialized, when key is null or when encoding fails.
	 */
	public boolean asyncDeleteNovel(String key, Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncDeleteArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("unique_id", key));
					Log.i(TAG, "remove unique_id　　　" + key);
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncDeleteArticle error: %s",
									e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.NOVEL_DELET;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));

				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Blocking form of asyncDeleteArticle, posting bookmark_id to ARTICLE_DELETE and returning the
	 * response text.
	 */
	public String deleteArticle(String key) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncDeleteArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", key));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncDeleteArticle error: %s",
									e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_DELETE;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());

				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 同步删除文章
	 * 
	 * @param key
	 * @return
	 */
	public String DeleteArticleMult(String key) {
		// key is sent whole as multi_bookmark_id. How the ids inside it are separated is up to the
		// caller; the async variant documents ",".
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					Log.e(TAG, key + "key");
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("multi_bookmark_id", key));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s",
									e.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.DELETE_ARTICLE_MULT;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				if (obj == null) {
					rtn = "";
				} else {
					// A non-null response is logged at error level before it is returned.
					Log.e("BATCH DELETE", obj.toString());
					rtn = obj.toString();
				}

			}

		}
		return rtn;

	}

	/**
	 * 同步删除小说
	 * 
	 * @param key
	 * @return
	 */
	public String DeleteNovelMult(String key) {
		// Same flow as DeleteArticleMult, but sends multi_unique_id to DELETE_NOVEL_MULT.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					Log.e(TAG, key + "key");
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("multi_unique_id", key));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s",
									e.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.DELETE_NOVEL_MULT;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				if (obj == null) {
					rtn = "";
				} else {
					Log.e("BATCH DELETE", obj.toString());
					rtn = obj.toString();
				}
			}

		}
		return rtn;

	}

	/**
	 * 批量删除文章
	 * 
	 * @param key
	 *            用‘,’分隔开来
	 * @param handler
	 * @return 请求是否成功
	 */
	public Boolean asyncDeleteArticleMult(String key, Handler handler) {
		// The boxed Boolean has three outcomes: true when queued, false when uninitialized, and
		// null when building the body throws. There is no explicit null check, so a null key
		// reaches URLEncoder.encode; its NullPointerException is caught and the result is null
		// rather than false.
		boolean rtn = false;
		if (this.bInit) {

			StringBuilder parmBuilder = new StringBuilder();
			try {
				Log.e(TAG, key + "key");
				parmBuilder.append(keyValue("access_token", this.accessToken));
				parmBuilder.append(keyValueS("multi_bookmark_id", key));

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncMoveArticle error: %s",
								e.getMessage()));
				return null;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.DELETE_ARTICLE_MULT;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), handler));

			rtn = true;

		}
		return rtn;
	}

	/**
	 * 批量删除小说
	 * 
	 * @param key
	 *            用‘,’分隔开来
	 * @param handler
	 * @return 请求是否成功
	 */
	public Boolean asyncDeleteNovelMult(String key, Handler handler) {
		// Mirrors asyncDeleteArticleMult with multi_unique_id and DELETE_NOVEL_MULT, including the
		// null result when the body cannot be built.
		boolean rtn = false;
		if (this.bInit) {

			StringBuilder parmBuilder = new StringBuilder();
			try {
				Log.e(TAG, key + "key");
				parmBuilder.append(keyValue("access_token", this.accessToken));
				parmBuilder.append(keyValueS("multi_unique_id", key));

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncMoveArticle error: %s",
								e.getMessage()));
				return null;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.DELETE_NOVEL_MULT;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), handler));

			rtn = true;

		}
		return rtn;
	}

	/**
	 * 统计文章
	 * 
	 * @param __folder
	 *            //文件夹（默认为阅读清单）
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncCountArticle(FolderType __folder, Handler __handler) {
		// With no folder, only the token is sent to ARTICLE_COUNT.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				if (__folder != null) {
					parmBuilder.append(keyValueS("folder_name", __folder
							.toString()));
				}

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncCountArticle error: %s",
								e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_COUNT;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), __handler));

			rtn = true;
		}
		return rtn;
	}

	/**
	 * 获取文章文本
	 * 
	 * @param __bookmark_id
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncGetText(String __bookmark_id, Handler __handler) {
		// Queues a fetch of the article text from ARTICLE_GETTEXT. A null id is logged and gives
		// false.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log.e("AnyRead",
						String
								.format("asyncGetText parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));

				} catch (Exception e) {
					Log
							.e("AnyRead", String.format("asyncGetText error: %s",
									e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_GETTEXT;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));

				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 获取文章资源
	 * 
	 * @param __bookmark_id
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncGetResource(String __bookmark_id, Handler __handler) {
		// Same body as asyncGetText, but aimed at ARTICLE_GETRES.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncGetResource parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncGetResource error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_GETRES;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));

				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Queues a request to ARTICLE_VIEW with only the token and bookmark_id. The synchronous
	 * viewArticle also sends include_resource=1.
	 */
	public boolean asyncReadArticle(String __bookmark_id, Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncReadArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncReadArticle error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_VIEW;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));

				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 加星标或取消星标
	 * 
	 * @param __bookmark_id
	 * @param flag
	 *            //True标，False取消
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncStarArticle(String __bookmark_id, boolean flag,
			Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncStarArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncStarArticle error: %s", e
									.getMessage()));
					return rtn;
				}

				// One method serves both directions. flag true appends ARTICLE_STAR and false
				// appends ARTICLE_UNSTAR; the body is identical.
				String destURL = this.domain + this.apiversion;

				if (flag) {
					destURL += HttpConstant.ARTICLE_STAR;
				} else {
					destURL += HttpConstant.ARTICLE_UNSTAR;
				}

				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 加(取消)归档
	 * 
	 * @param __bookmark_id
	 * @param flag
	 *            //True加，False取消
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncArchiveArticle(String __bookmark_id, boolean flag,
			Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncArchiveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
				} catch (Exception e) {
					Log.e("AnyRead", String.format(
							"asyncArchiveArticle error: %s", e.getMessage()));
					return rtn;
				}

				// As with starring, flag picks ARTICLE_ARC or ARTICLE_UNARC, and the body does not
				// change.
				String destURL = this.domain + this.apiversion;

				if (flag) {
					destURL += HttpConstant.ARTICLE_ARC;
				} else {
					destURL += HttpConstant.ARTICLE_UNARC;
				}

				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));

				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 更新小说信息。
	 * 
	 * @param novelInfo
	 * @param __folderName
	 * @param nickname
	 * @param __handler
	 * @return
	 */
	public boolean asyncUpdateNovel(NovelInfo novelInfo, String __folderName,
			String nickname, Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (novelInfo == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					// The fiction id comes from novelInfo and is converted with toString() inside
					// the try. A null id therefore surfaces as a caught exception and the method
					// returns false.
					parmBuilder.append(keyValueS("fiction_id", novelInfo
							.getFictionId().toString()));
					// folder_name and nickname are each optional. One NOVEL_UPDATE call can move
					// the novel, rename it, do both, or send only the id.
					if (__folderName != null) {
						parmBuilder.append(keyValueS("folder_name",
								__folderName));
					}
					if (nickname != null) {
						parmBuilder.append(keyValueS("nickname", nickname));
					}

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.NOVEL_UPDATE;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Blocking NOVEL_UPDATE call with a folder and no nickname. Unlike asyncUpdateNovel,
	 * folder_name is always encoded, so a null __folderName throws inside the try and the method
	 * returns null.
	 */
	public String moveNovel(String fiction_id, String __folderName) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (fiction_id == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("fiction_id", fiction_id));
					parmBuilder.append(keyValueS("folder_name", __folderName));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.NOVEL_UPDATE;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 * 修改小说标题
	 * 
	 * @param fiction_id
	 * @param nickname
	 * @return
	 */

	public String updateNovelInfo(String fiction_id, String nickname) {
		// Renames through the same NOVEL_UPDATE path. With nickname null, the body holds only the
		// token and fiction_id.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (fiction_id == null) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("fiction_id", fiction_id));
					if (nickname != null) {
						parmBuilder.append(keyValueS("nickname", nickname));
					}

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.NOVEL_UPDATE;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 * 移动阅读文章到指定文件夹
	 * 
	 * @param __bookmark_id
	 * @param __folderName
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 * 
	 *         //阅读清单(read_list) 我的收藏(starred) 历史文章(archive)
	 */
	public boolean asyncMoveArticle(String __bookmark_id, String __folderName,
			Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			// Both the id and the folder are required. If either is null, nothing is queued and
			// the result is false.
			if (__bookmark_id == null || __folderName == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					parmBuilder.append(keyValueS("folder_name", __folderName));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_MOVE;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 移动文件，addstring，cloudupdate线程中使用
	 * 
	 * @param __bookmark_id
	 * @param __folderName
	 * @return
	 */

	public String moveArticle(String __bookmark_id, String __folderName) {
		// Blocking twin of asyncMoveArticle: same checks, body and ARTICLE_MOVE path.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null || __folderName == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					parmBuilder.append(keyValueS("folder_name", __folderName));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_MOVE;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 * 移动
	 * 
	 * @param key
	 * @param foldname
	 * @return
	 */
	public String moveArticleMult(String key, String foldname) {
		// key carries several bookmark ids in one string, sent as multi_bookmark_id to
		// MOVE_ARTICLE_MULT together with the target folder.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null || foldname == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("multi_bookmark_id", key));
					parmBuilder.append(keyValueS("folder_name", foldname));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.MOVE_ARTICLE_MULT;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 更新文章元信息
	 * 
	 * @param __bookmark_id
	 * @param __title
	 * @param __description
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncUpdateArticle(String __bookmark_id, String __title,
			String __description, Handler __handler) {
		// Only bookmark_id is required. With title and description both null, the request carries
		// no fields to change but is still queued.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log.e("AnyRead",
						String
								.format("asyncUpdateArticle parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					if (__title != null) {
						parmBuilder.append(keyValueS("title", __title));
					}
					if (__description != null) {
						parmBuilder
								.append(keyValueS("description", __description));
					}
				} catch (Exception e) {
					Log
							.e(
									"AnyRead",
									String.format(
											"asyncUpdateArticle error: %s", e
													.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_UPDATE;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 文件更新 文章管理
	 * 
	 * @param __bookmark_id
	 * @param __title
	 * @param __description
	 * @return 响应结果
	 */
	public String updateArticle(String __bookmark_id, String __title,
			String __description) {
		// Blocking twin of asyncUpdateArticle, returning the ARTICLE_UPDATE response text.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null) {
				Log.e("AnyRead",
						String
								.format("asyncUpdateArticle parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					if (__title != null) {
						parmBuilder.append(keyValueS("title", __title));
					}
					if (__description != null) {
						parmBuilder
								.append(keyValueS("description", __description));
					}
				} catch (Exception e) {
					Log
							.e(
									"AnyRead",
									String.format(
											"asyncUpdateArticle error: %s", e
													.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_UPDATE;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 * 移动文章到指定文件夹
	 * 
	 * @param __bookmark_id
	 * @param __folderName
	 * @param __handler
	 *            //未使用
	 * @return 响应结果
	 * 
	 *         //阅读清单(read_list) 我的收藏(starred) 历史文章(archive)
	 */
	public String moveArticle(String __bookmark_id, String __folderName,
			Handler __handler) {
		// Sends the same request as moveArticle(String, String) and blocks until the response
		// arrives.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null || __folderName == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					parmBuilder.append(keyValueS("folder_name", __folderName));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncMoveArticle error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_MOVE;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 移动文章到文件夹
	 * 
	 * @param key
	 * @param foldname
	 * @param handler
	 * @return
	 */
	public boolean asyncMoveArticleMult(String key, String foldname,
			Handler handler) {
		// Queued form of moveArticleMult. Both key and foldname must be non-null.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null || foldname == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("multi_bookmark_id", key));
					parmBuilder.append(keyValueS("folder_name", foldname));

				} catch (Exception e) {
					Log
							.e("AnyRead", String.format(
									"asyncUpdateArticle error: %s", e
											.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.MOVE_ARTICLE_MULT;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Only key is required. A null foldname is replaced so folder_name is always present in the
	 * body.
	 */
	public String moveNovelMult(String key, String foldname) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("multi_fiction_id", key));
					// With key "3,4" and no folder, the body ends
					// "&multi_fiction_id=3%2C4&folder_name=_", because URLEncoder turns the comma
					// into %2C.
					parmBuilder.append(keyValueS("folder_name",
							(foldname == null) ? "_" : foldname));

				} catch (Exception e) {
					Log
							.e("AnyRead", String.format(
									"asyncUpdateArticle error: %s", e
											.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.MOVE_NOVEL_MULT;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 * 移动小说到文件夹
	 * 
	 * @param key
	 * @param foldname
	 * @param handler
	 * @return
	 */
	public boolean asyncMoveNovelMult(String key, String foldname,
			Handler handler) {
		// Queued form of moveNovelMult, with the same "_" substitution for a missing folder.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (key == null) {
				Log.e("AnyRead",
						String
								.format("asyncMoveArticle parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("multi_fiction_id", key));
					parmBuilder.append(keyValueS("folder_name",
							(foldname == null) ? "_" : foldname));

				} catch (Exception e) {
					Log
							.e("AnyRead", String.format(
									"asyncUpdateArticle error: %s", e
											.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.MOVE_NOVEL_MULT;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 更新阅读进度
	 * 
	 * @param __bookmark_id
	 * @param __progress
	 *            //阅读进度(0-1小数表示)
	 * @param __timestamp
	 *            //时间戳(服务器会进行处理，如果这个时间戳小于现在服务器端已经存储的时间，则直接返回现有的信息)
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncUpdateReadProgress(String __bookmark_id,
			Float __progress, Long __timestamp, Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			// The comparison unboxes __progress, so it must be non-null. Negative values are
			// rejected, while 0 and any positive value pass. __timestamp is unboxed later inside
			// the try, so a null timestamp is caught and gives false.
			if (__bookmark_id == null || __progress < 0) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncUpdateReadProgress parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					// Float.toString gives "0.5" for 0.5f. Values below 0.001 switch to exponent
					// form, e.g. "1.0E-4".
					parmBuilder.append(keyValueS("read_progress", __progress
							.toString()));
					parmBuilder.append(keyValueS("read_progress_timestamp",
							__timestamp.toString()));
				} catch (Exception e) {
					Log
							.e("AnyRead", String.format(
									"asyncUpdateReadProgress error: %s", e
											.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_UPDATE_PRO;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 更新阅读进度
	 * 
	 * @param __bookmark_id
	 * @param __progress
	 * @param __timestamp
	 * @return
	 */
	public String updateReadProgress(String __bookmark_id, Float __progress,
			Long __timestamp) {
		// Blocking twin of asyncUpdateReadProgress, with the same checks. Returns the
		// ARTICLE_UPDATE_PRO response text.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id == null || __progress < 0) {
				Log
						.e(
								"AnyRead",
								String
										.format("asyncUpdateReadProgress parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
					parmBuilder.append(keyValueS("read_progress", __progress
							.toString()));
					parmBuilder.append(keyValueS("read_progress_timestamp",
							__timestamp.toString()));
				} catch (Exception e) {
					Log
							.e("AnyRead", String.format(
									"asyncUpdateReadProgress error: %s", e
											.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_UPDATE_PRO;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 查询文章列表
	 * 
	 * @param __offset
	 *            //起始（默认为0）
	 * @param __limit
	 *            //数量（默认10）
	 * @param __folder
	 *            //文件夹（默认为阅读清单）
	 * @param __order
	 *            //排序(默认add_time降序创建时间)
	 * @return 响应结果
	 */
	public String listArticle(Integer __offset, Integer __limit,
			FolderType __folder, OrderType __order) {
		// Blocking form of asyncListArticle. Each filter is sent only when non-null.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				if (__offset != null) {
					parmBuilder.append(keyValueS("offset", __offset.toString()));
				}
				if (__limit != null) {
					parmBuilder.append(keyValueS("limit", __limit.toString()));
				}

				if (__folder != null) {
					parmBuilder.append(keyValueS("folder_name", __folder
							.toString()));
				}

				if (__order != null) {
					parmBuilder.append(keyValueS("order_by", __order
							.toString()));
				}

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("ListArticle error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_LIST;

			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 取得小说列表。
	 * 
	 * @return
	 */

	public String listNovel() {
		// Only the token is sent to GET_NOVEL_LIST.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("ListArticle error: %s", e.getMessage()));
				return rtn;
			}
			String destURL = this.domain + this.apiversion
					+ HttpConstant.GET_NOVEL_LIST;

			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}

		return rtn;
	}

	/**
	 * 更新小说
	 * 
	 * @return
	 */
	public String upDateNovel() {
		// Sends exactly the same body to the same GET_NOVEL_LIST path as listNovel(), so the two
		// calls make the same request.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("ListArticle error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.GET_NOVEL_LIST;

			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 取得最后同步的数据
	 * 
	 * @return
	 */

	public String listNovel(Integer last_sync_record) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				// A null last_sync_record is sent as "0", so this pair is always present. The
				// request goes to GET_NOVEL_PULL rather than GET_NOVEL_LIST.
				if (last_sync_record != null) {
					parmBuilder.append(keyValueS("last_sync_record",
							last_sync_record.toString()));
				} else {
					parmBuilder.append(keyValueS("last_sync_record", "0"));
				}

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("ListArticle error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.GET_NOVEL_PULL;
			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();

		}

		return rtn;
	}

	/**
	 * 同步文章
	 * 
	 * @param __last_record
	 *            //最后同步到记录id
	 * @param __limit
	 *            //本次最大同步限制
	 * @param __include_resource
	 *            //是否返回文章资源(图片),是=1,否=0
	 * @return 响应结果
	 */
	public String syncArticle(Integer __last_record, Integer __limit,
			Integer __include_resource) {
		// Each of the three Integers is optional and left out when null. For example (120, 50,
		// null) gives "access_token=T&last_sync_record=120&limit=50".
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				if (__last_record != null) {
					parmBuilder.append(keyValueS("last_sync_record",
							__last_record.toString()));
				}
				if (__limit != null) {
					parmBuilder.append(keyValueS("limit", __limit.toString()));
				}
				if (__include_resource != null) {
					parmBuilder.append(keyValueS("include_resource",
							__include_resource.toString()));
				}

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("ListArticle error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_SYNC;
			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 同步文章
	 * 
	 * @param __last_record
	 *            //最后同步到记录id
	 * @param __limit
	 *            //本次最大同步限制
	 * @param __include_resource
	 *            //是否返回文章资源(摘要),是=1,否=0
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncSyncArticle(Integer __last_record, Integer __limit,
			Integer __include_resource, Handler __handler) {
		// Queued form of syncArticle, with the same optional pairs and the ARTICLE_SYNC path.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				if (__last_record != null) {
					parmBuilder.append(keyValueS("last_sync_record",
							__last_record.toString()));
				}
				if (__limit != null) {
					parmBuilder.append(keyValueS("limit", __limit.toString()));
				}
				if (__include_resource != null) {
					parmBuilder.append(keyValueS("include_resource",
							__include_resource.toString()));
				}

			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncSyncArticles error: %s", e
								.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_SYNC;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), __handler));
			rtn = true;
		}
		return rtn;
	}

	// ////////////////////////////// 文件夹服务 ///////////////////////////////

	/**
	 * 查询文件夹列表
	 * 
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncListFolder(Handler __handler) {
		// Sends only the token. The synchronous listFolder also adds an appversion pair.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("asyncFolder error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.FOLDER_LIST;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), __handler));
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param __folder_name
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncCreateFolder(String __folder_name, Handler __handler) {
		// The folder name is sent under the key "name". A null name gives false without queuing.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__folder_name == null) {
				Log.e("AnyRead",
						String
								.format("asyncCreateFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("name", __folder_name));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncCreateFolder error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_ADD;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param __folder_name
	 * @return
	 */

	public String CreateFolder(String __folder_name) {
		// Blocking create. The name is logged at info level before the body is finished.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__folder_name == null) {
				Log.e("AnyRead",
						String
								.format("asyncCreateFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("name", __folder_name));
					Log.i("__folder_name", __folder_name);
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncCreateFolder error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_ADD;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 * 更新文件夹
	 * 
	 * @param __old_name
	 * @param __new_name
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncUpdateFolder(String __old_name, String __new_name,
			Handler __handler) {
		// Renames a folder identified by its old name. Both names are required.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__old_name == null || __new_name == null) {
				Log.e("AnyRead",
						String
								.format("asyncUpdateFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("old_name", __old_name));
					parmBuilder.append(keyValueS("new_name", __new_name));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncUpdateFolder error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_UPDATE;

				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param __folder_name
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */

	public boolean asyncDeleteFolder(String __folder_name, Handler __handler) {
		// Queues a FOLDER_DELETE request keyed by "name".
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__folder_name == null) {
				Log.e("AnyRead",
						String
								.format("asyncDeleteFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("name", __folder_name));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncDeleteFolder error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_DELETE;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param __folder_name
	 * @return
	 */
	public String deleteFolder(String __folder_name) {
		// Blocking twin of asyncDeleteFolder.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__folder_name == null) {
				Log.e("AnyRead",
						String
								.format("asyncDeleteFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("name", __folder_name));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncDeleteFolder error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_DELETE;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 更新文件夹
	 * 
	 * @param __old_name
	 * @param __new_name
	 * @return
	 */
	public String upDateFolder(String __old_name, String __new_name) {
		// Blocking twin of asyncUpdateFolder, using the same old_name/new_name pairs.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__old_name == null || __new_name == null) {
				Log.e("AnyRead",
						String
								.format("asyncUpdateFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("old_name", __old_name));
					parmBuilder.append(keyValueS("new_name", __new_name));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncUpdateFolder error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_UPDATE;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 文件夹排序
	 * 
	 * @param __folders
	 *            //文件夹名称，顺序采用"|"分割
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 * 
	 *         //阅读清单(read_list) 我的收藏(starred) 历史文章(archive)
	 */
	public boolean asyncSetOrderFolder(String __folders, Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__folders == null) {
				Log.e("AnyRead",
						String
								.format("asyncSetOrderFolder parameters can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					// __folders is sent unchanged as the order value. URLEncoder turns each "|"
					// into %7C on the wire, so "a|b" becomes order=a%7Cb.
					parmBuilder.append(keyValueS("order", __folders));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncSetOrderFolder error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FOLDER_ORDER;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	// ///////////////////////////// 其他 ///////////////////////////////

	/**
	 * 取得用户文件夹列表。
	 * 
	 * @return
	 */

	public String listFolder() {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				// appversion is a fixed literal, not read from the app.
				parmBuilder.append(keyValueS("appversion", "2.x.x"));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("ListFodler error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.FOLDER_LIST;
			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 获取Access token
	 * 
	 * @param __userid
	 * @param __gid
	 * @param __token
	 * @return 响应结果
	 */
	public String getAccessToken(String __userid, String __gid, String __token) {
		// Has no bInit check, so it can run before init. All three credentials must be non-null or
		// the result is null.
		String rtn = null;
		if (__userid != null && __gid != null && __token != null) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				// Replaces the shared durl, so later synchronous calls and proxy calls on this
				// object use the new DirectUrl. The AsyncTask started by init was constructed with
				// the earlier one. The token copied in is whatever accessToken holds now, which is
				// "" before any init.
				this.durl = new DirectUrl();
				this.durl.setAccessToken(this.accessToken);
				// The credentials form the whole body, with userid first; no access_token pair is
				// sent.
				parmBuilder.append(keyValue("userid", __userid));
				parmBuilder.append(keyValueS("gid", __gid));
				parmBuilder.append(keyValueS("token", __token));
			} catch (Exception e) {
				Log.e("AnyRead",
						String
								.format("getAccessToken error: %s", e
										.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ACC_TOKEN;
			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 
	 * @param bookmarkIds
	 *            多个id间以","为间隔
	 * @return
	 */
	public String getMultiStatus(String bookmarkIds) {
		String rtn = null;
		// Also skips the bInit check and rebuilds durl the same way getAccessToken does. A blank
		// id list returns null.
		if (!StringUtils.isBlank(bookmarkIds)) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				this.durl = new DirectUrl();
				this.durl.setAccessToken(this.accessToken);
				// multi_bookmark_id is the only pair. The token is handed to the DirectUrl rather
				// than written into the body.
				parmBuilder.append(keyValue("multi_bookmark_id", bookmarkIds));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("getMultiStatus error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ARTICLE_MULTI_STATUS;
			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 获取图片资源
	 * 
	 * @param __key
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncImgGetRaw(String __key, Handler __handler) {
		// Queues an IMG_GETRAW request for the image key. A null key gives false.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__key == null) {
				Log.e("AnyRead",
						String
								.format("asyncImgGetRaw parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("key", __key));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncImgGetRaw error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.IMG_GETRAW;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 获取图片资源
	 * 
	 * @param __key
	 * @param height
	 * @param width
	 * @param format
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncImgGetRaw(String __key, Integer height, Integer width,
			String format, Handler __handler) {
		// Sends the optional sizes as "height" and "width". The synchronous getImgRaw with sizes
		// uses "image_height" and "image_width" instead.
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__key == null) {
				Log.e("AnyRead",
						String
								.format("asyncImgGetRaw parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("key", __key));
					if (height != null) {
						parmBuilder.append(keyValueS("height", height
								.toString()));
					}
					if (width != null) {
						parmBuilder
								.append(keyValueS("width", width.toString()));
					}
					if (format != null) {
						parmBuilder.append(keyValueS("format", format
								.toString()));
					}
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncImgGetRaw error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.IMG_GETRAW;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 反馈信息
	 * 
	 * @param __content
	 * @param __email
	 * @param __handler
	 *            //回调句柄(空)
	 * @return 请求是否成功
	 */
	public boolean asyncFeedback(String __content, String __email,
			Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__content == null) {
				Log.e("AnyRead",
						String
								.format("asyncFeedback parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("content", __content));
					if (__email != null) {
						parmBuilder.append(keyValueS("email", __email));
					}
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncFeedback error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FEED_BACK;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	public String feedback(String __content, String __email, String versionName) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__content == null) {
				Log.e("AnyRead",
						String
								.format("asyncFeedback parameter can not be null."));
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					// os is "android " followed by the platform release string from
					// android.os.Build; model is the device model name.
					parmBuilder.append(keyValueS("os", "android "
							+ Build.VERSION.RELEASE));
					parmBuilder.append(keyValueS("model", Build.MODEL));
					// versionName is not checked for null, so a null value throws inside the try
					// and the method returns null.
					parmBuilder.append(keyValueS("version", versionName));
					parmBuilder.append(keyValueS("content", __content));
					if (__email != null) {
						parmBuilder.append(keyValueS("email", __email));
					}
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("asyncFeedback error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.FEED_BACK;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();

			}
		}
		return rtn;
	}

	/**
	 *获得图片资源
	 * 
	 * @param __key
	 * @return
	 */

	public Object getImgRaw(String __key) {
		// Returns call_url's Object without converting it, so callers handle whatever type
		// DirectUrl gives for image data. Also null when uninitialized or when the key is null.
		Object rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__key != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("key", __key));
				} catch (Exception e) {
					Log.e("AnyRead",
							String
									.format("ListFodler error: %s", e
											.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.IMG_GETRAW;

				rtn = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());

			}
		}
		return rtn;
	}

	/**
	 * 根据图片id获得变大或是变小的图片
	 * 
	 * @param __key
	 * @param height
	 * @param width
	 * @param format
	 * @return
	 */
	public Object getImgRaw(String __key, Integer height, Integer width,
			String format) {
		Object rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__key != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("key", __key));
					// Each size is sent only when non-null. format is already a String, so its
					// toString() returns it unchanged.
					if (height != null) {
						parmBuilder.append(keyValueS("image_height", height
								.toString()));
					}
					if (width != null) {
						parmBuilder.append(keyValueS("image_width", width
								.toString()));
					}
					if (format != null) {
						parmBuilder.append(keyValueS("format", format
								.toString()));
					}
				} catch (Exception e) {
					Log.e("AnyRead",
							String
									.format("ListFodler error: %s", e
											.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.IMG_GETRAW;

				rtn = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
			}
		}
		return rtn;
	}

	/**
	 * Always sends width 500 and with_force=1 with the key. Returns the raw call_url result.
	 */
	public Object getImgRawForce(String __key) {
		Object rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__key != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("key", __key));
					parmBuilder.append(keyValueS("width", "500"));
					parmBuilder.append(keyValueS("with_force", "1"));
				} catch (Exception e) {
					Log.e("AnyRead",
							String
									.format("ListFodler error: %s", e
											.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.IMG_GETRAW;

				rtn = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
			}
		}
		return rtn;
	}

	public Object getImgFromS3(String url) {
		Object rtn = null;
		// Builds no form body. The full url goes straight to DirectUrl.downloadResource without an
		// access_token pair. Blank urls and an uninitialized client return null.
		if (this.bInit && !StringUtils.isBlank(url)) {
			rtn = this.durl.downloadResource(url);
		}
		return rtn;
	}

	/**
	 * 获取文章文本
	 * 
	 * @return
	 */
	public Object getText(String __bookmark_id) {
		// Like getImgRaw, this hands back call_url's raw Object rather than text.
		Object rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("getText error: %s", e.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_GETTEXT;
				rtn = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
			}
		}
		return rtn;
	}

	/**
	 * 获取本章资源
	 * 
	 * @param __bookmark_id
	 * @return
	 */
	public String getResource(String __bookmark_id) {
		// Blocking fetch from ARTICLE_GETRES. Unlike getText, the result is converted to a String.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (__bookmark_id != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", __bookmark_id));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("getResource error: %s", e
									.getMessage()));
					return rtn;
				}
				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_GETRES;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 获取文章
	 * 
	 * @param bookmarkId
	 * @return
	 */
	public String viewArticle(Integer bookmarkId) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bookmarkId != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", bookmarkId
							.toString()));
					// include_resource=1 is always sent with this view request.
					parmBuilder.append(keyValueS("include_resource", "1"));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("readArticle error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_VIEW;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 获取文章
	 * 
	 * @param bookmarkId
	 * @return
	 */

	public String viewArticleTemp(Integer bookmarkId) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bookmarkId != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", bookmarkId
							.toString()));
					parmBuilder.append(keyValueS("include_resource", "1"));
					// Fixes image_width at 500 for this variant; the two-argument overload lets
					// the caller choose the width.
					parmBuilder.append(keyValueS("image_width", String
							.valueOf(500))); // 添加500显示的图片
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("readArticle error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_VIEW;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				if (obj == null) {
					rtn = "";
				} else {
					// A ByteBuffer's toString describes the buffer's position and limit, not its
					// bytes, so the content is decoded as UTF-8 instead. rtn is set to "" first,
					// so a failed decode returns "".
					if (obj instanceof java.nio.ByteBuffer) {
						rtn = "";

						try {
							Charset charset = Charset.forName("utf-8");
							// A fresh decoder reports malformed or unmappable input by throwing,
							// and the empty catch turns that into the "" result. Decoding also
							// moves bb's position to its limit.
							CharsetDecoder decoder = charset.newDecoder();
							ByteBuffer bb = (ByteBuffer) obj;

							rtn = decoder.decode(bb).toString();
						} catch (Exception exp) {

						}

					} else {
						rtn = obj.toString();
					}

				}

			}
		}
		return rtn;
	}

	/**
	 * The caller picks image_width. The response goes through toString() with no ByteBuffer
	 * decoding, and a null width throws inside the try, so the result is null.
	 */
	public String viewArticleTemp(Integer bookmarkId,
			String downloadImageWidth) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bookmarkId != null) {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("bookmark_id", bookmarkId
							.toString()));
					parmBuilder.append(keyValueS("include_resource", "1"));
					parmBuilder
							.append(keyValueS("image_width", downloadImageWidth));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("readArticle error: %s", e
									.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.ARTICLE_VIEW;
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 检查凭证
	 * 
	 * @param __handler
	 *            //回调句柄(必填)
	 * @return 请求是否成功
	 */
	public boolean asyncVerifyCredential(Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				// Sends the fixed appversion literal. The synchronous verifyCredential sends
				// client_type=android instead.
				parmBuilder.append(keyValueS("appversion", "2.x.x"));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("verifyCredential error: %s", e
								.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ACC_VERIFY;
			this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
					.toString(), __handler));
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 检测版本更新
	 * 
	 * @param os
	 *            //android ios winphone
	 * @return 响应结果
	 */
	public String checkVersion(String os) {
		// Works before init: there is no bInit check and no access_token, and the body holds only
		// the os pair.
		String rtn = null;
		if (StringUtils.isBlank(os)) {
			Log.e(TAG, "parameter os is blank");
		} else {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValueS("os", os));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.CHK_VERSION;

			// Logs the full URL and body at error level on every call.
			Log.e(TAG, "url    " + destURL);
			Log.e(TAG, "content    " + parmBuilder.toString());
			// Before init, durl is null, so a throwaway DirectUrl serves this one call and is not
			// stored.
			if (this.durl == null) {
				DirectUrl d = new DirectUrl();
				Object obj = d.call_url(destURL, "POST", parmBuilder.toString());
				rtn = obj == null ? "" : obj.toString();
			} else {
				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}

		}
		return rtn;
	}

	/**
	 * 上传dump信息
	 * 
	 * @param __os
	 *            //android
	 * @param __version
	 * @param __dump
	 * @return
	 */
	public String uploadDump(String __os, String __version, String __dump) {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			// os, version and dump are all required. Any null is logged and the method returns
			// null without a request.
			if (__os == null || __version == null || __dump == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("os", __os));
					parmBuilder.append(keyValueS("version", __version));
					parmBuilder.append(keyValueS("dump", __dump));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.UPLOAD_DUMP;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				rtn = obj == null ? "" : obj.toString();
			}
		}
		return rtn;
	}

	/**
	 * 获取公共访问连接
	 * 
	 * @param key
	 * @return
	 */
	public String getPublicUrl(String key) {
		String rtn = null;

		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			// Sends bookmark_id and client_type=android with no access_token pair.
			if (key == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					parmBuilder.append(keyValueS("bookmark_id", key));
					parmBuilder.append(keyValueS("client_type", "android"));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.GET_PUBLICURL;

				Object obj = this.durl.call_url(destURL, "POST", parmBuilder
						.toString());
				Log.i(TAG, "ret" + obj);
				rtn = obj == null ? "" : obj.toString();

			}

		}

		return rtn;
	}

	/**
	 * 异步请求:上传dump信息
	 * 
	 * @param __os
	 *            //android
	 * @param __version
	 * @param __dump
	 * @param __handler
	 * @return 请求是否成功
	 */
	public boolean asyncUploadDump(String __os, String __version,
			String __dump, Handler __handler) {
		boolean rtn = false;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			// Queued form of uploadDump, with the same three required fields.
			if (__os == null || __version == null || __dump == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					parmBuilder.append(keyValue("access_token",
							this.accessToken));
					parmBuilder.append(keyValueS("os", __os));
					parmBuilder.append(keyValueS("version", __version));
					parmBuilder.append(keyValueS("dump", __dump));
				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = this.domain + this.apiversion
						+ HttpConstant.UPLOAD_DUMP;
				this.taskPool.putLast(new HttpTask(destURL, "POST", parmBuilder
						.toString(), __handler));
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 获取开屏动画
	 * 
	 * @param __width
	 * @param __height
	 * @param __format
	 * @return
	 */
	public String getHolidaySplash(Integer __width, Integer __height,
			String __format) {
		// Has no bInit check but uses durl directly, so init or getAccessToken must already have
		// set it. For example (720, 1280, "png") builds "width=720&height=1280&format=png".
		String rtn = null;
		StringBuilder parmBuilder = new StringBuilder();
		if (__width == null || __height == null || __format == null) {
			Log.e("AnyRead", "parameter can not be null.");
		} else {
			try {
				parmBuilder.append(keyValue("width", __width.toString()));
				parmBuilder.append(keyValueS("height", __height.toString()));
				parmBuilder.append(keyValueS("format", __format));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("getHolidaySplash error: %s", e
								.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.HOLIDAY_SPLASH;

			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * 心跳包：类似长轮询
	 * 
	 * @return
	 */
	public String longPolling() {
		// A single blocking POST to PUSH_CLIENT with only the token. How long it waits is decided
		// by DirectUrl and the server, not here.
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("longPolling error: %s", e.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.PUSH_CLIENT;

			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	public String getDomain() {
		return this.domain;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.sohu.suishenkan.wuhan.INetwork#setApiVersion(java.lang.String)
	 */
	public void setApiVersion(String __version) {
		// A blank value falls back to HttpConstant.APIVERSION. The new value is used by every
		// request built afterwards, including tasks queued later.
		if (StringUtils.isBlank(__version)) {
			this.apiversion = HttpConstant.APIVERSION;
		} else {
			this.apiversion = __version;
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.sohu.suishenkan.wuhan.INetwork#getApiVersion()
	 */
	public String getApiVersion() {
		return this.apiversion;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.sohu.suishenkan.wuhan.INetwork#setProxy(java.net.Proxy)
	 */
	public void setProxy(Proxy __proxy) {
		// Dereferences durl, so init, getAccessToken or getMultiStatus must have run first. The
		// proxy is applied to whichever DirectUrl is current at this moment.
		this.durl.setProxy(__proxy);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.sohu.suishenkan.wuhan.INetwork#delProxy()
	 */
	public void delProxy() {
		// Same durl precondition as setProxy.
		this.durl.delProxy();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.sohu.suishenkan.wuhan.INetwork#isProxy()
	 */
	public boolean isProxy() {
		// Same durl precondition as setProxy.
		return this.durl.isProxy();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.sohu.suishenkan.wuhan.INetwork#getEncoding()
	 */
	public String getEncoding() {
		return this.encoding;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.sohu.suishenkan.wuhan.INetwork#setEncoding(java.lang.String)
	 */
	public void setEncoding(String __encoding) {
		// Read by keyValue and keyValueS on every request. A charset name the runtime does not
		// support makes each body build fail with UnsupportedEncodingException, which each method
		// catches and reports as its failure value.
		this.encoding = __encoding;
	}

	public boolean isbInit() {
		return bInit;
	}

	/**
	 * Sets the flag directly. Setting it true creates no durl and starts no consumer thread;
	 * setting it false has the same effect as cancel.
	 */
	public void setbInit(boolean bInit) {
		this.bInit = bInit;
	}

	public void setDomain(String domain) {
		// A blank domain restores HttpConstant.DOMAIN.
		if (StringUtils.isBlank(domain)) {
			this.domain = HttpConstant.DOMAIN;
		} else {
			this.domain = domain;
		}
	}

	public String verifyCredential() {
		String rtn = null;
		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			try {
				parmBuilder.append(keyValue("access_token", this.accessToken));
				// Sends client_type=android, where asyncVerifyCredential sends appversion.
				parmBuilder.append(keyValueS("client_type", "android"));
			} catch (Exception e) {
				Log.e("AnyRead",
						String.format("verifyCredential error: %s", e
								.getMessage()));
				return rtn;
			}

			String destURL = this.domain + this.apiversion
					+ HttpConstant.ACC_VERIFY;
			Object obj = this.durl.call_url(destURL, "POST", parmBuilder
					.toString());
			rtn = obj == null ? "" : obj.toString();
		}
		return rtn;
	}

	/**
	 * Builds a query string instead of a form body. The pairs are appended to NOVELSERVELTURL and
	 * fetched with downloadNovel, with no domain, apiversion or access_token. For example bn "x
	 * y", ba "z", cc 3 appends "b.n=x+y&b.a=z&cc=3"; URLEncoder leaves the dots in the keys
	 * unchanged.
	 */
	public String getNovelCatalogue(String bn, String ba, Integer cc,
			Handler __handler) {
		String rtn = null;

		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bn == null || ba == null || cc == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					parmBuilder.append(keyValue("b.n", bn));
					parmBuilder.append(keyValueS("b.a", ba));
					parmBuilder.append(keyValueS("cc", cc.toString()));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = HttpConstant.NOVELSERVELTURL
						+ parmBuilder.toString();
				Object obj = this.durl.downloadNovel(destURL);
				rtn = obj == null ? "" : obj.toString();

			}

		}
		return rtn;

	}

	public Object downLoadNovel(String bn, String ba, Integer count,
			String startmd5) {
		Object rtn = null;

		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bn == null || ba == null || count == null || startmd5 == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					// startmd5 goes first as the md5 pair, so it is written by keyValue, which
					// adds no separator.
					parmBuilder.append(keyValue("md5", startmd5));
					parmBuilder.append(keyValueS("b.n", bn));
					parmBuilder.append(keyValueS("b.a", ba));
					parmBuilder.append(keyValueS("count", count.toString()));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = HttpConstant.NOVELSERVELDOWN
						+ parmBuilder.toString();

				rtn = this.durl.downloadNovel(destURL);
				// A null download becomes "" here. The overload that takes a path passes null
				// through instead.
				if (rtn == null) {
					rtn = "";
				}

			}

		}
		return rtn;
	}

	/**
	 * 获取小说下载，保存到指定位置
	 * 
	 * @param bn
	 * @param ba
	 * @param count
	 * @param startmd5
	 * @param path
	 * @return
	 */

	public Object downLoadNovel(String bn, String ba, Integer count,
			String startmd5, String path) {
		Object rtn = null;

		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bn == null || ba == null || count == null || startmd5 == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					parmBuilder.append(keyValue("md5", startmd5));
					parmBuilder.append(keyValueS("b.n", bn));
					parmBuilder.append(keyValueS("b.a", ba));
					parmBuilder.append(keyValueS("count", count.toString()));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = HttpConstant.NOVELSERVELDOWN
						+ parmBuilder.toString();

				// The DirectUrl receives the destination path together with the URL, and its
				// result is returned unchanged, including null.
				rtn = this.durl.downloadNovel(destURL, path);

			}

		}
		return rtn;
	}

	public Object downLoadNovelChapter(String bn, String ba, Integer cc) {
		String rtn = null;

		if (this.bInit) {
			StringBuilder parmBuilder = new StringBuilder();
			if (bn == null || ba == null || cc == null) {
				Log.e("AnyRead", "parameter can not be null.");
			} else {
				try {
					parmBuilder.append(keyValue("b.n", bn));
					parmBuilder.append(keyValueS("b.a", ba));
					parmBuilder.append(keyValueS("cc", cc.toString()));

				} catch (Exception e) {
					Log.e("AnyRead",
							String.format("uploadDump error: %s", e.getMessage()));
					return rtn;
				}

				String destURL = HttpConstant.NOVELSERVELTURL
						+ parmBuilder.toString();
				Log.e(TAG, "urlChapter" + destURL);
				// Uses the same query as getNovelCatalogue, passed both inside the URL and as the
				// body to call_chapter. A null result is logged and the method returns null rather
				// than "".
				Object obj = this.durl.call_chapter(destURL, "POST",
						parmBuilder.toString());
				if (obj == null) {
					Log.e(TAG, "novelChapterInfono " + null);
				} else {

					rtn = obj.toString();
				}

			}

		}
		return rtn;

	}

	// ////////////////////////////////////////////////////////////////////

	private final String TAG = "HttpRead";
	/**
	 * Gate checked by most request methods. Set by a successful init or setbInit(true); cleared by
	 * cancel, a failed first init or setbInit(false).
	 */
	private boolean bInit = false; // 是否初始化完毕
	/**
	 * Start of every request URL except the novel-server queries and downloadResource.
	 */
	private String domain = HttpConstant.DOMAIN; // api server domain
	/**
	 * Empty until init stores a token. getAccessToken and getMultiStatus copy its current value
	 * into their fresh DirectUrl.
	 */
	private String accessToken = "";
	/**
	 * Null until init, getAccessToken or getMultiStatus runs. The latter two replace it on every
	 * call.
	 */
	private DirectUrl durl = null;
	/**
	 * Inserted between domain and endpoint path. setApiVersion restores this default on blank
	 * input.
	 */
	private String apiversion = HttpConstant.APIVERSION;
	/**
	 * Charset name passed to URLEncoder for every key and value.
	 */
	private String encoding = "utf-8";

	// 异步请求
	private final int TASK_POOL_SIZE = 100;
	/**
	 * Shared with the AsyncTask thread started by init. The methods here only append to it, with
	 * putLast.
	 */
	private final TaskPool<HttpTask> taskPool;

}
