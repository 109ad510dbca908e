/*
 * Fixed gap steps, each with a numeric size: vertical steps run from 1.2 to 2.0 and horizontal
 * steps from 8.0 to 40.0, while the INCREASE and DECREASE entries carry -1 instead.
 */
package com.sohu.suishenkan.constants;

public enum GapType {
	VERTICALONE("VERTICALONE",1.2), VERTICALINCREASE("VERTICALINCREASE",-1),VERTICALTOW("VERTICALONE",1.4),VERTICALTHREE("VERTICALTHREE",1.6),VERTICALDECREASE("VERTICALDECREASE",-1),
	VERTICALFOUR("VERTICALONE",1.8),VERTICALFIVE("VERTICALFIVE",2.0),HORIZONTALONE("HORIZONTALONE",8.0),HORIZONTALTOW("HORIZONTALTOW",16.0),HORIZONTALTHREE("HORIZONTALTHREE",24.0),
    HORIZONTALFOUR("VERTICALINCREASE",32.0),HORIZONTALFIVE("HORIZONTALFIVE",40.0),HORIZONTALINCREASE("HORIZONTALINCREASE",-1.0),HORIZONTALDECREASE("HORIZONTALDECREASE",-1.0);
	private final String name;
	/**
	 * A negative value here marks an INCREASE or DECREASE entry, which has no size of its own.
	 */
	private final double value;

	GapType(String name,double value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

}
