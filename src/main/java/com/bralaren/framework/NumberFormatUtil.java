/*
 * Formats an int with a comma between each group of three digits, for example 1234567 as
 * "1,234,567".
 */
package com.bralaren.framework;

/**
 * This class contains functions to manipulate the number
 * formatting.
 */
public class NumberFormatUtil
{
    public static String formatWithCommas(int aValue)
	{
		int c=0, vStrLenght, i;
		String vResult, vStr;
		vResult="";
		vStr=Integer.toString(aValue);
		vStrLenght = vStr.length();
		c=0;
		for (i=vStrLenght-1; i>=0; i--)
		{
			vResult=new StringBuffer(vResult).insert(0, vStr.charAt(i)).toString();
			c++;
			// The index test keeps a comma from following a minus sign, so -123456 gives
			// "-123,456".
			if ((c==3) && (vStrLenght>3)&&(i>(aValue<0?1:0)))
			{
				vResult=new StringBuffer(vResult).insert(0,",").toString();
				c=0;
			}
		}
		return vResult;
	}
}
