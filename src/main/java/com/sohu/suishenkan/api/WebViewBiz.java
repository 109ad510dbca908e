/*
 * Turns locally stored novel chapters and saved articles into HTML strings for a WebView, and
 * tracks which chapters around the reader's position are loaded. loadNovelInfo picks a window of
 * chapter md5s around bookmark.getIsReady(), and getNovelMd5 moves one chapter up or down inside
 * that window. For novels, getNovelString reads a chapter file and adds a script through addScript
 * but leaves the script tag open. scrollToOritation must be called on that result to close the
 * script and add the stylesheet link. getArticleString builds an article page in one pass, and all
 * display choices are read from the shared Global settings and user.
 */
package com.sohu.suishenkan.api;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.suishenkan.constants.DirectionType;
import com.sohu.suishenkan.constants.GapType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInWebViewInfo;
import com.sohu.suishenkan.uiutil.UIClass;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * 与webView相关的一些
 *
 */
public class WebViewBiz {
	private static String TAG = "WebViewBiz";
	/**
	 * 获取小说信息墨认显示50章内容，现当前阅读章节为中心
	 * 
	 * @param bookmark
	 * @param nci
	 * @return
	 */
	public static NovelInWebViewInfo loadNovelInfo(Bookmark bookmark,NovelChapterDao nci){
		NovelInWebViewInfo novelInfo = new NovelInWebViewInfo();
		// Window length used when the current chapter is below 20.
		Integer nowTime = 50;
		int startTime;
		int endTime;
		Integer count = nci.getChapterCount(bookmark.getReadTime());
		
		// The window holds the 20 chapters up to and including the current one, plus the 30 after
		// it, clipped to count. For example, isReady 25 gives startTime 6 and endTime 55, or count
		// if that is smaller.
		if(bookmark.getIsReady()>=20){
			startTime= bookmark.getIsReady() - 20 +1;
			endTime= bookmark.getIsReady() + 30;
			if(endTime>count)
				endTime=count;
		}else{
			// Near the start the window begins at chapter 1. For example, isReady 7 with count 12
			// gives chapters 1 to 12.
			startTime=1;
			endTime = (nowTime>count)?count:nowTime;
		}

		novelInfo.setNovelChapterIds(nci.getNowChapterMd5List(startTime,endTime,bookmark.getReadTime()));
		Log.i(TAG,"loadNovelInfo    bookmark.getIsReady()"+bookmark.getIsReady()+"");
		// The md5 is set only when a match is found, while the chapter id is always set.
		String nowMd5 =nci.getChapterMd5ByChapterId(bookmark.getReadTime(), bookmark.getIsReady()); 
		if(nowMd5!=null)
		novelInfo.setNowChapterMd5(nowMd5);
		novelInfo.setNowChapterId(bookmark.getIsReady());
		// This is the 1-based position of the current chapter in the md5 list. isReady 25 gives
		// 25-6+1 = 20, and isReady 7 gives 7.
		novelInfo.setNowChapterRelativeLocation(bookmark.getIsReady()-startTime+1);
		return novelInfo;
	}
	
	/**
	 * 获取指定章节前后的md5号
	 * @param novelInfo
	 * @param directionType
	 * @return
	 */
	public static String getNovelMd5(NovelInWebViewInfo novelInfo,DirectionType directionType){
		switch(directionType){
		case UP:
			// Positions are 1-based, so index location-2 is the previous chapter. For example,
			// location 20 reads index 18.
			if(novelInfo.getNowChapterRelativeLocation()==1){//出了第一章范围
				return null;
			}else{
				return novelInfo.getNovelChapterIds()[novelInfo.getNowChapterRelativeLocation()-2];
			}
		case DOWN:
			// At the last position there is no next chapter in the window; otherwise index
			// location is the next one, because positions are 1-based.
			if(novelInfo.getNowChapterRelativeLocation()==novelInfo.getNovelChapterIds().length){//出了最后一章范围
				return null;
			}else{
				return novelInfo.getNovelChapterIds()[novelInfo.getNowChapterRelativeLocation()];
			}
		}
		
		// Reached for any direction other than UP or DOWN.
		return null;
	}
	
	/**
	 * 获取小说的内容 
	 * @param md5
	 * @return
	 */
	
	public static StringBuilder getNovelString(String url,String md5) {
		// Stays null on a null argument or any read failure, so callers get null rather than a
		// partial page.
		StringBuilder s = null;
		if(url==null||md5==null)
			return s;

		StringBuilder sb = new StringBuilder();
		//导入小说时txt文件名
		String filePath = FileUtil.ROOT_PATH + Global.user.getUserId() + "/"+ url+ "/" + md5 + ".txt";
		Log.i(TAG,TAG+"loadArticle"+filePath);
		BufferedReader br = null;
		try {
			
			sb.append("<!DOCTYPE html>");
			sb.append("<html>");
			sb.append("<body>");
			// The chapter text is decoded as GBK. Each line is followed by a break and seven
			// non-breaking spaces, which indent the next paragraph.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),"gbk"));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			sb.append("</body>");
			sb.append("</html>");
			// The returned HTML ends with an opened script block that has no closing tag.
			s = addScript(sb);

		} catch (Exception e) {
			if(e.getMessage()==null){
				e.printStackTrace();
			}else{
				Log.e(TAG, e.getMessage());
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return s;
	
	}
	/**
	 * 小说的，添加类型
	 * @param sb
	 */
	private static StringBuilder addScript(StringBuilder sb){
		//添加脚本：夜晚，护眼，冷色模式等
		StringBuilder script = new StringBuilder();
		// The style state is written as script calls run at page load. Eye and cold modes replace
		// the night class, because they are applied after it.
		if(sb!=null){
			script.append("<script>");
			script.append("function nightMode(night){if(night){document.body.className = \"nightMode\";}else{document.body.className = \"\";}}");
			if(Global.apkSetting.getNightMode()==NightModeFlag.ON){
				script.append("nightMode(true);");
			}
			if(Global.apkSetting.getSeeMode()==SeeMode.EYESHIELD){
				script.append("document.body.className=\"eyeMode\";");
			}
			if(Global.apkSetting.getSeeMode()==SeeMode.COLD){
				script.append("document.body.className=\"coldMode\";");
			}
			//行距
			if(GapType.valueOf(Global.apkSetting.getVerticalGap()).getValue()>0.0){
				script.append("document.body.style.lineHeight ="+GapType.valueOf(Global.apkSetting.getVerticalGap()).getValue()+";");
			}
			if(GapType.valueOf(Global.apkSetting.getHorizontalGap()).getValue()>0.0){
				script.append("document.body.style.marginLeft ="+GapType.valueOf(Global.apkSetting.getHorizontalGap()).getValue()+";");
				script.append("document.body.style.marginRight ="+GapType.valueOf(Global.apkSetting.getHorizontalGap()).getValue()+";");
			}
			sb.append(script);
		}
		return sb;
	}
	
	/**
	 * Closes the script opened by addScript with a scroll to (x, y), converted from px to dip. A
	 * null y resets both coordinates to 0. The first "<body>" (6 characters) is then replaced by a
	 * body tag followed by the stylesheet link.
	 */
	public static StringBuilder scrollToOritation(Context ctx,Integer x,Integer y,StringBuilder sb){
		if(sb==null){
			return null;
		}else{
			if (y == null) {
				y = 0;
				x = 0;
			}
			StringBuilder script = new StringBuilder();
			script.append("window.scrollTo(").append(UIClass.px2dip(ctx, x)).append(",").append(UIClass.px2dip(ctx, y))
					.append(");");
			script.append("</script>");
			sb.append(script);
			StringBuilder body = new StringBuilder("<body>");
			body.append("<link href=\"file:///android_asset/defaultAndroid.css\" rel=\"stylesheet\" type=\"text/css\" />");
			int index = sb.indexOf("<body>");
			sb.replace(index, index + 6, body.toString());
		}
		return sb;
	}
	
	/**
	 * 通过网页的md5号，从文章的内容中获取
	 * @return
	 */
	public static StringBuilder getArticleString(Bookmark bookmark,Context ctx,Integer x,Integer y) {
		// Unlike getNovelString, a failure returns whatever has been built so far rather than
		// null.
		StringBuilder sb = new StringBuilder();
		// The article is the file named after the bookmark id in the user's directory, read with
		// the platform default charset.
		String filePath = FileUtil.ROOT_PATH + Global.user.getUserId() + "/" + bookmark.getBookmarkId() + ".html";
		Log.i(TAG,TAG+"loadArticle"+filePath);
		String prefix = FileUtil.ROOT_PATH + Global.user.getUserId() + "/";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filePath));
			String line;
			String str_img_expand = ".png";
			while ((line = in.readLine()) != null) {
				sb.append(line).append('\n');
			}
			// Passes the user directory prefix and the ".png" extension so image references can be
			// rewritten.
			SohukanUtil.replaceImageKey(sb, prefix, str_img_expand);
			// The script is appended before the body tag is swapped. The scroll and script are
			// added here in one step, so scrollToOritation is not used for articles.
			sb = addScriptHidePic(sb,ctx,x,y);
			sb = doHtmlBody(bookmark,sb);
		} catch (Exception e) {
			if(e.getMessage()==null){
				e.printStackTrace();
			}else{
				Log.e(TAG, e.getMessage());
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return sb;
	}
	
	/**
	 * 替换文章的头部
	 * @param sb
	 */
	private static StringBuilder doHtmlBody(Bookmark bookmark,StringBuilder sb){
		if(sb!=null){
			String host = SohukanUtil.getHost(bookmark.getUrl());
			String title = bookmark.getTitle();

			StringBuilder body = new StringBuilder("<body>");

			body.append("<link href=\"file:///android_asset/defaultAndroid.css\" rel=\"stylesheet\" type=\"text/css\" />");
			// Title and host are HTML-escaped, and String.valueOf turns a null into the text
			// "null".
			String header = "<hgroup id='kanHeader'><h1>"+TextUtils.htmlEncode(String.valueOf(title))+"</h1>"+"<h2>"+TextUtils.htmlEncode(String.valueOf(host))+"</h2></hgroup>";
			body.append(header);
			
			// A file without a lowercase "<body>" gives -1 here and makes replace throw.
			// getArticleString catches this and keeps the page as it stood.
			int index= sb.indexOf("<body>");
			
			sb.replace(index, index+6, body.toString());
		}
		return sb;
	}
	/**
	 * HTML中添加脚本，隐藏图片
	 * @param sb
	 */
	private static StringBuilder addScriptHidePic(StringBuilder sb,Context ctx,Integer x,Integer y){
		// Images are hidden when the user flag is NONE, or when it is ONLY_WIFI while the network
		// is GPRS. With no user they are shown.
		boolean shouldDisplayImage = true;
		//不显示图片，或仅wifi下显示而当前为GPRS
		if(Global.user!=null){
			if(Global.user.getImageFlag() == ImageFlag.NONE||
					(Global.networkState==NetworkState.GPRS&&Global.user.getImageFlag() == ImageFlag.ONLY_WIFI)){
				shouldDisplayImage = false;
			}
		}
		//替换图片代码
		String imgError = "function replaceError(flag){var len = document.images.length;"
				+"for(i = 0; i < len; i++){"
				+"document.images[i].onerror = function(){ if(flag){this.src = 'file:///android_asset/images/pic.png';}else{this.parentNode.removeChild(this);}}}}";
		StringBuilder script = new StringBuilder();
		if(sb!=null){
			//夜里，眼晒，冷色模式
			script.append("<script>");
			script.append("function nightMode(night){if(night){document.body.className = \"nightMode\";}else{document.body.className = \"\";}}");
			if(Global.apkSetting.getNightMode()==NightModeFlag.ON){
				script.append("nightMode(true);");
			}
			if(Global.apkSetting.getSeeMode()==SeeMode.EYESHIELD){
				script.append("document.body.className=\"eyeMode\";");
			}
			if(Global.apkSetting.getSeeMode()==SeeMode.COLD){
				script.append("document.body.className=\"coldMode\";");
			}
			//行距
			if(GapType.valueOf(Global.apkSetting.getVerticalGap()).getValue()>0.0){
				script.append("document.body.style.lineHeight ="+GapType.valueOf(Global.apkSetting.getVerticalGap()).getValue()+";");
			}
			if(GapType.valueOf(Global.apkSetting.getHorizontalGap()).getValue()>0.0){
				script.append("document.body.style.marginLeft ="+GapType.valueOf(Global.apkSetting.getHorizontalGap()).getValue()+";");
				script.append("document.body.style.marginRight ="+GapType.valueOf(Global.apkSetting.getHorizontalGap()).getValue()+";");
			}
			// The scroll target is converted from px to dip.
			script.append("window.scrollTo(").append(UIClass.px2dip(ctx, x)).append(",").append(UIClass.px2dip(ctx, y))
					.append(");");
			// replaceError only acts on images that fail to load. With true it swaps them for the
			// bundled placeholder, and with false it removes them from the page.
			script.append(imgError + "replaceError(" + shouldDisplayImage + ");");
			script.append("</script>");
			sb.append(script);
		}
		return sb;
	}
	
}
