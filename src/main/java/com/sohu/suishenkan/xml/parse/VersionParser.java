package com.sohu.suishenkan.xml.parse;

import com.sohu.suishenkan.xml.model.Version;

import java.io.InputStream;

/**
 * Version解析
 */
public interface VersionParser {
	/**
	 * Implementations read the update information and let parse failures propagate.
	 */
	Version parse(InputStream is) throws Exception;
}
