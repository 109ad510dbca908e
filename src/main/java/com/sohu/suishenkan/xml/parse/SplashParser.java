package com.sohu.suishenkan.xml.parse;

import com.sohu.suishenkan.xml.model.Splash;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 开机动画信息解析
 */
public interface SplashParser {
	/**
	 * Implementations map each splash id to its entry and let parse failures propagate.
	 */
	HashMap<String, Splash> parse(InputStream is) throws Exception;
}
