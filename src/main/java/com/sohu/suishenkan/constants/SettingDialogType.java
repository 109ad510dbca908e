/*
 * Kinds of settings dialog, each with its own name and an integer code. The codes 0 to 7 are all
 * distinct but do not follow declaration order, so ordinal() differs from getValue().
 */
package com.sohu.suishenkan.constants;

public enum SettingDialogType {
	FLOWPROMPT("FLOWPROMPT",6), EXIT("EXIT",5),MESSAGEPUSH("MESSAGEPUSH",4),PICTUREUPLODE("PICTUREUPLODE",3),NIGHTMODE("NIGHTMODE",2),READLISTPULL("READLISTPULL",1),CATEGORYPULL("CATEGORYPULL",0),CLIPBOARD("CLIPBOARD",7);
	private final String name;
     private final Integer value;
	
	SettingDialogType(String name,Integer value) {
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
