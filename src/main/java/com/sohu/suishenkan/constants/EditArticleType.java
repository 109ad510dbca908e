/*
 * The action, move or delete, applied to an edited article.
 */
package com.sohu.suishenkan.constants;

/**
 * 编辑文章的动作：移动或删除
 */
public enum EditArticleType {
	MOVE, DELETE;
}
