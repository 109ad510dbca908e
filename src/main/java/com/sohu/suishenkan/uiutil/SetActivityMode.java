/*
 * Static holders for a SeeMode and a NightModeFlag; the two setter methods do not change these
 * fields, so only direct assignment updates them.
 */
package com.sohu.suishenkan.uiutil;

import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SeeMode;

public class SetActivityMode {
	public static SeeMode seeMode;
	public SetActivityMode() {
	}
	public static NightModeFlag nightMode;
	public static void setActivitySeeMode(SeeMode see){
	}
	public static void setActivityNightMode(NightModeFlag night){
	}
}
