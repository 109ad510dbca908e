/*
 * Contract for reading a stream into a list of Category objects; PullCategoryParser implements it.
 */
package com.sohu.suishenkan.xml.parse;

import com.sohu.suishenkan.db.model.Category;

import java.io.InputStream;
import java.util.List;

/**
 * Category解析
 */
public interface CategoryParser {
	List<Category> parse(InputStream is) throws Exception;
}
