/*
 * Int codes for the circle, SHAPE_PLOYGON and rectangle shape kinds.
 */
package com.zaltetia.ezMDAS.traceQuery.pojos;

public class Shape {

	public static final int SHAPE_CIRCLE = 0X01;
	public static final int SHAPE_PLOYGON = 0X02;
	public static final int SHAPE_RECTANGLE = 0X03;
	
}
