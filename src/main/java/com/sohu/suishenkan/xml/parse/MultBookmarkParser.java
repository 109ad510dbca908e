/*
 * Contract for reading a stream into one String; MultBookmarkAction implements it with
 * comma-joined ids.
 */
package com.sohu.suishenkan.xml.parse;

import java.io.InputStream;

public interface MultBookmarkParser {
	public String parse(InputStream is) throws Exception;
}
