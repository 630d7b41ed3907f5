/*
 * Int site selectors; ALL_SITE equals FIRST_SITE | LAST_SITE.
 */
package com.zaltetia.ezMDAS.traceQuery.pojos;

public class Position {

	public static final int FIRST_SITE = 0X01;
	public static final int LAST_SITE = 0X02;
	public static final int ALL_SITE = 0X03;
	
}
