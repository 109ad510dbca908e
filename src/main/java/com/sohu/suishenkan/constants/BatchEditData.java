package com.sohu.suishenkan.constants;

import java.util.List;

/**
 * A folder's bookmark ids split into articles and novels. A list stays null when the folder has
 * none of that kind; dateSize is the total of both lists and starts at 0.
 */
public class BatchEditData {

	private List<Integer> articleIds;
	private List<Integer> novelIds;
	private int dateSize;

	public List<Integer> getArticleIds() {
		return articleIds;
	}

	public void setArticleIds(List<Integer> articleIds) {
		this.articleIds = articleIds;
	}

	public List<Integer> getNovelIds() {
		return novelIds;
	}

	public void setNovelIds(List<Integer> novelIds) {
		this.novelIds = novelIds;
	}

	public int getDateSize() {
		return dateSize;
	}

	public void setDateSize(int dateSize) {
		this.dateSize = dateSize;
	}
}
