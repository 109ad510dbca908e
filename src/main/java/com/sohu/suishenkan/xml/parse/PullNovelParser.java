/*
 * Parses a novel sync XML stream into Bookmark objects. Each fiction element starts a fresh
 * NovelInfo, its child elements fill fields in turn, and the closing fiction tag converts it with
 * SohukanUtil.novelChangeToBookmark and appends it. The package element's last_sync_record
 * attribute is stored on Global.user as a side effect. XML and IO errors are logged and end
 * parsing, returning the list built so far, or null if the input could not be set. Other
 * exceptions, such as a non-numeric number field, propagate to the caller.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.db.model.Resource;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * Xml解析用的Action 
 *  
 */  
public class PullNovelParser {  
	
    private static final String TAG = "PullNovelParser";
    /**
     * Child tags must come after a fiction start tag, since they write into the NovelInfo that tag
     * created.
     */
    public static List<Bookmark> parse(InputStream is) {  
    	List<Bookmark> novelList = null;
    	boolean isResources = false;
    	
    	List<Resource> curResources = null;
    	NovelInfo novelInfo = null;
    	
    	//由android.util.Xml创建一个XmlPullParser实例
    	XmlPullParser parser = Xml.newPullParser();
         try {  
        	
			 parser.setInput(is, "UTF-8"); //设置输入流 并指明编码方式
			 
			 int eventType = parser.getEventType(); 
			 while(eventType != XmlPullParser.END_DOCUMENT){			
	            switch(eventType) {  
	            case XmlPullParser.START_DOCUMENT:  
	            	novelList = new ArrayList<Bookmark>();
	                break;  
	            case XmlPullParser.START_TAG:  
	            	
	                // A missing or non-numeric last_sync_record stores 0 instead.
	                if(parser.getName().equals("package")){  
	                	Integer record;
	                	try {
	                		parser.getAttributeValue(null, "last_sync_record");
	                		record = Integer.valueOf(parser.getAttributeValue(null, "last_sync_record"));
	                		Global.user.setLastSyncRecordNovel(record);
						} catch (Exception e) {
							Global.user.setLastSyncRecordNovel(0);
							break;
						}               	
                    } else if(parser.getName().equals("fiction")){
	                	novelInfo = new NovelInfo();
	                	// The fiction_id attribute is stored negated as the bookmark link, so
	                	// fiction_id="42" gives -42 until a bookmark_link element overwrites it.
	                	if(parser.getAttributeValue(null, "fiction_id")!=null)
	                	novelInfo.setBookmarkLink(-Integer.parseInt(parser.getAttributeValue(null, "fiction_id")));

	                }else if(parser.getName().equals("title")){
	                	// Each text branch first advances to the element's text event before
	                	// reading it; an empty element yields null text.
	                	parser.next();
	                	// The title is trimmed; an empty title stores null.
	                	novelInfo.setNovelName(parser.getText()!=null?parser.getText().trim():null);
	                	Log.i("title","title"+(parser.getText()!=null?parser.getText().trim():null));
	                }else if(parser.getName().equals("fiction_id")){
	                	parser.next();
	                	// Requires numeric text; anything else throws out of the method.
	                	novelInfo.setFictionId(Integer.valueOf(parser.getText()));
	                }else if(parser.getName().equals("author")){
	                	parser.next();
	                	// Author, unique_id and create_time store the raw text, which may be null
	                	// for an empty element.
	                	novelInfo.setNovelAuthor(parser.getText());
	                	Log.i("author","author"+parser.getText());
	                }else if(parser.getName().equals("unique_id")){
	                	parser.next();
	                	novelInfo.setNovelMd5(parser.getText());
	                	Log.i("unique_id","unique_id"+parser.getText());
	                } else if(parser.getName().equals("create_time")){
	                	parser.next();
	                	novelInfo.setCreateTime(parser.getText());
	                	Log.i("create_time","create_time"+parser.getText());
	                } else if(parser.getName().equals("modify_time")){
	                }else if(parser.getName().equals("folder_name")){
	                	parser.next();
	                	try{ 
	                	// The literal "None" marks an absent value and leaves the field unchanged.
	                	// Null text throws here, and the catch stores null.
	                	if(!parser.getText().equals("None")){	          
	                	novelInfo.setFolderName(parser.getText());
	                	Log.i("folder_name","folder_name"+parser.getText());
	                	}
	                	}catch(Exception e){
	                		novelInfo.setFolderName(null);
	                	}
	                }else if(parser.getName().equals("nickname")){
	                	parser.next();
	                	try{
	                	if(!parser.getText().equals("None")){
	                	novelInfo.setNickname((parser.getText()));
	                	Log.i("nickname","nickname"+parser.getText());
	                	}
	                	}catch(Exception e){
	                		novelInfo.setNickname(null);
	                	}
	                	
	                }else if(parser.getName().equals("bookmark_link")){
	                	parser.next();
	                	try{
		                	// "None" keeps whatever link was set earlier, such as the negated
		                	// fiction_id; non-numeric text stores -1.
		                	if(!parser.getText().equals("None")){
		                	novelInfo.setBookmarkLink(Integer.valueOf(parser.getText()));
		                	Log.i("bookmark_link","bookmark_link"+parser.getText());
		                	}
	                	}catch(Exception e){
	                		novelInfo.setBookmarkLink(-1);
	                	}
	                	
	                }else if(parser.getName().equals("unique_id")){
	                	parser.next();
	                	try{
		                	if(parser.getText()!=null && !parser.getText().equals("None")){
		                	novelInfo.setNovelMd5(parser.getText());
		                	Log.i("unique_id","unique_id"+parser.getText());
		                	}
	                	}catch(Exception e){}
	                }else if(parser.getName().equals("nowchapterId")){
	                	parser.next();
	                	// These reading-position fields need non-null text. "None" skips the
	                	// field, but an empty element or a non-numeric value throws out of the
	                	// method.
	                	if(!parser.getText().equals("None")){
	                	novelInfo.setNowChapterId(Integer.parseInt(parser.getText()));
	                	Log.i("nowchapterId","nowchapterId"+parser.getText());
	                	}
	                	
	                }else if(parser.getName().equals("nowchapterMd5")){
	                	parser.next();
	                	if(!parser.getText().equals("None")){
	                	novelInfo.setNowChapterMd5(parser.getText());
	                	Log.i("nowchapterMd5","nowchapterMd5"+parser.getText());
	                	}
	                	
	                }else if(parser.getName().equals("x")){
	                	parser.next();
	                	if(!parser.getText().equals("None")){
	                	novelInfo.setX(Integer.parseInt(parser.getText()));
	                	Log.i("x","x"+parser.getText());
	                	}
	                   
	                }else if(parser.getName().equals("y")){
	                	parser.next();
	                	if(!parser.getText().equals("None")){
	                	novelInfo.setY(Integer.parseInt(parser.getText()));
	                		Log.i("y","y"+parser.getText());
	                	}
	                }
	                
	                break;
	            case XmlPullParser.END_TAG:
	            	// A fiction end tag converts the NovelInfo collected since its start tag, so
	            	// each fiction becomes one list entry.
	            	if(parser.getName().equals("fiction")){
	            		if(isResources){
	            			if(curResources.size()==0){
	            				isResources = false;
	            				curResources = null;
	            			}
	            		}
	            		novelList.add(SohukanUtil.novelChangeToBookmark(novelInfo));
	                }  
	                break;  
	            }  
	           eventType = parser.next();
	          }  
        } catch (XmlPullParserException e) {  
			Log.e(TAG, e.getMessage());
        } catch (IOException e) {  
			Log.e(TAG, e.getMessage());
        }         
		return novelList;  
    }
}
