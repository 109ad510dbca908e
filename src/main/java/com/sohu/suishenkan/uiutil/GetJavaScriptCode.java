/*
 * Builds JavaScript URL strings that set the page body's line height or its left and right
 * margins, stepping a five-level gap setting up or down. getJavaScriptCode picks one of four step
 * methods by action; each maps the current level to its neighbour, writes the new level's name
 * into Global.apkSetting, and returns that level's numeric value, which is then spliced into the
 * script text. At the top or bottom level the same value comes back and the setting is not
 * written.
 */
package com.sohu.suishenkan.uiutil;

import com.sohu.suishenkan.constants.GapType;
import com.sohu.suishenkan.constants.Global;

public class GetJavaScriptCode {
	public GetJavaScriptCode() {
	}
	//通过加多少 高度 生成高，js代码
	public static String javascriptHight="javascript:document.body.style.lineHeight =";
	public static String javascriptLeft="javascript:document.body.style.marginLeft=\"";
	public static String javascriptRight="javascript:document.body.style.marginRight=\"";
	/**
	 * The number is appended with Java's double formatting, so 1.5 gives
	 * "javascript:document.body.style.lineHeight =1.5;" and 2 gives "...=2.0;".
	 */
	public static String getJavaScriptVerticleCode(double inNum){
		return javascriptHight+inNum+";";
	}
	/**
	 * The opening quote comes from the field and the closing one is added here; for 10.0 both
	 * margins become "10.0px" in one string of two statements.
	 */
	public static String getJavaScriptHorizontalCode(double inNum){
		return javascriptLeft+inNum+"px\";"+javascriptRight+inNum+"px\";";
	}
	
	/**
	 * gapType is the current level; an action outside the four step cases leaves code null, so
	 * callers must handle a null script.
	 */
	public static String getJavaScriptCode(GapType gapTypeAction,GapType gapType){
		String code=null;
		switch (gapTypeAction) {
		case VERTICALDECREASE:
			double number=getDecreaseVerticle(gapType);
			code=getJavaScriptVerticleCode(number);
			break;
		case VERTICALINCREASE:
			number=getIncreaseVerticle(gapType);
			code=getJavaScriptVerticleCode(number);
			break;
		case HORIZONTALINCREASE:
			number=getIncreaseHorizontal(gapType);
			code=getJavaScriptHorizontalCode(number);
			break;
		case HORIZONTALDECREASE:
			number=getDecreaseHorizontal(gapType);
			code=getJavaScriptHorizontalCode(number);
			break;
		default:
			break;
		}
		return code;
	}
	//获取加的数值，纵向
	public static double getIncreaseVerticle(GapType gapType){
		double number=0.0;
		switch (gapType) {
		case VERTICALONE:
			Global.apkSetting.setVerticalGap(GapType.VERTICALTOW.toString());
			number=GapType.VERTICALTOW.getValue();
			break;
		case VERTICALTOW:
			Global.apkSetting.setVerticalGap(GapType.VERTICALTHREE.toString());
			number=GapType.VERTICALTHREE.getValue();
			break;
		case VERTICALTHREE:
			Global.apkSetting.setVerticalGap(GapType.VERTICALFOUR.toString());
			number=GapType.VERTICALFOUR.getValue();
			break;
		case VERTICALFOUR:
			Global.apkSetting.setVerticalGap(GapType.VERTICALFIVE.toString());
			number=GapType.VERTICALFIVE.getValue();
			break;
		case VERTICALFIVE:
			number=GapType.VERTICALFIVE.getValue();
			break;
		default:
			number=gapType.getValue();
			break;
		}
		return number;
	}
	//获取减的数值 纵向
	public static double getDecreaseVerticle(GapType gapType){
		double number=0.0;
		switch (gapType) {
		case VERTICALONE:
			number=GapType.VERTICALONE.getValue();
			break;
		case VERTICALTOW:
			Global.apkSetting.setVerticalGap(GapType.VERTICALONE.toString());
			number=GapType.VERTICALONE.getValue();
			break;
		case VERTICALTHREE:
			Global.apkSetting.setVerticalGap(GapType.VERTICALTOW.toString());
			number=GapType.VERTICALTOW.getValue();
			break;
		case VERTICALFOUR:
			Global.apkSetting.setVerticalGap(GapType.VERTICALTHREE.toString());
			number=GapType.VERTICALTHREE.getValue();
			break;
		case VERTICALFIVE:
			Global.apkSetting.setVerticalGap(GapType.VERTICALFOUR.toString());
			number=GapType.VERTICALFOUR.getValue();
			break;
		default:
			number=gapType.getValue();
			break;
		}
		return number;
	}
	//获取加的数值 横向
	public static double getIncreaseHorizontal(GapType gapType){
		double number=0.0;
		switch (gapType) {
		case HORIZONTALONE:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALTOW.toString());
			number=GapType.HORIZONTALTOW.getValue();
			break;
		case HORIZONTALTOW:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALTHREE.toString());
			number=GapType.HORIZONTALTHREE.getValue();
			break;
		case HORIZONTALTHREE:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALFOUR.toString());
			number=GapType.HORIZONTALFOUR.getValue();
			break;
		case HORIZONTALFOUR:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALFIVE.toString());
			number=GapType.HORIZONTALFIVE.getValue();
			break;
		case HORIZONTALFIVE:
			number=GapType.HORIZONTALFIVE.getValue();
			break;
		default:
			number=gapType.getValue();
			break;
		}
		return number;
	}
	//获取减的数值，横向
	public static double getDecreaseHorizontal(GapType gapType){
		double number=0.0;
		switch (gapType) {
		case HORIZONTALONE:
			number=GapType.HORIZONTALONE.getValue();
			break;
		case HORIZONTALTOW:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALONE.toString());
			number=GapType.HORIZONTALONE.getValue();
			break;
		case HORIZONTALTHREE:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALTOW.toString());
			number=GapType.HORIZONTALTOW.getValue();
			break;
		case HORIZONTALFOUR:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALTHREE.toString());
			number=GapType.HORIZONTALTHREE.getValue();
			break;
		case HORIZONTALFIVE:
			Global.apkSetting.setHorizontalGap(GapType.HORIZONTALFOUR.toString());
			number=GapType.HORIZONTALFOUR.getValue();
			break;
		default:
			number=gapType.getValue();
			break;
		}
		return number;
	}
}
