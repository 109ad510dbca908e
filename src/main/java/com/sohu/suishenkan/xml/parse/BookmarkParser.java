/*
 * Contract for parsers that read an input stream either into a list of Bookmark objects or into
 * one Integer; both calls may throw.
 */
package com.sohu.suishenkan.xml.parse;

import com.sohu.suishenkan.db.model.Bookmark;

import java.io.InputStream;
import java.util.List;

/**
 * Bookmark解析
 */
public interface BookmarkParser {
	public Integer parseSingleTextVersion( InputStream is) throws Exception;
	public List<Bookmark> parse(InputStream is) throws Exception;
}
