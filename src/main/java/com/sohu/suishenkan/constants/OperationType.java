/*
 * Operation kinds for articles, folders, bookmarks and novels. Each constant carries its own
 * identifier as a string and a distinct integer code from 0 to 23.
 */
package com.sohu.suishenkan.constants;

public enum OperationType {
	/**
	 * Codes are not in declaration order: CreateArticlec comes first with code 11, and
	 * AsyncDeleteArticle is ninth with code 0. So ordinal() differs from getValue(). All 24 codes
	 * from 0 to 23 are taken, which makes 24 the next free one.
	 */
	CreateArticlec("CreateArticlec", 11), AsyncUpdateReadProgress(
			"AsyncUpdateReadProgress", 7), AsyncDeleteArticleReadTime(
			"AsyncDeleteArticleReadTime", 6), AsyncDeleteFolder(
			"AsyncDeleteFolder", 5), AsyncUpdateFolder("AsyncUpdateFolder", 4), AsyncCreateFolder(
			"AsyncCreateFolder", 3), UpdateBookmark("UpdateBookmark", 2), AsynCreateArticlec(
			"AsynCreateArticlec", 1), AsyncDeleteArticle("AsyncDeleteArticle", 0), DeleteCreateArticleMult(
			"DeleteCreateArticleMult", 8), AsynUpdateArtcle("AsynUpdateArtcle", 9), MoveArtcleMult(
			"MoveArtcleMult", 10), UpdateArtcle("UpdateArtcle", 12), DeleteFolder(
			"DeleteFolder", 13), UpdateFolder("UpdateFolder", 14), CreateFolder(
			"CreateFolder", 15), DeleteArticle("DeleteArticle", 16), UpdateReadProgress(
			"UpdateReadProgress", 17),MoveArtcle("MoveArtcle",18),NovelUpdate("NovelUpdate",19),MoveNovel("MoveNovel",20),MoveNovelMult("MoveNovelMult",21),DeleteNovel("DeleteNovel",22),DeleteNovelMult("DeleteNovelMult",23);

	private final String name;
	private final Integer value;

	OperationType(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}
}
