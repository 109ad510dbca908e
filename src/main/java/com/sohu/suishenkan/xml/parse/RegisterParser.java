package com.sohu.suishenkan.xml.parse;

import com.sohu.suishenkan.xml.model.RegisterXML;

import java.io.InputStream;
import java.util.List;

/**
 * 通行证返回信息解析
 */
public interface RegisterParser {
	/**
	 * Implementations read one entry per result element and let parse failures propagate.
	 */
	List<RegisterXML> parse(InputStream is) throws Exception;
}
