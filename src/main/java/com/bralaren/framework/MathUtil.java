package com.bralaren.framework;

import java.util.Random;

/**
 * This class contains various math functions for use in almost all games
 */
public class MathUtil
{
    private static Random random = new Random();

    /**
    * Generates a random number between 0 and supplied maximum
    */
    public static int randomIntUpTo(int max)
    {
        // The result is in 0..max-1. A max of 0 returns 0 instead of letting nextInt throw, but a
        // negative max still throws.
        return max == 0 ? 0 : random.nextInt(max);
    }

    /**
    * Generates a random number between 0 and supplied maximum
    */
    public static int randomIntUpToF(float maxF)
    {
        // The float is truncated first, so 3.9 becomes 3 and the result is in 0..2.
        int max = (int)maxF;
        return max == 0 ? 0 : random.nextInt(max);
    }

    /**
    * Returns a random float value from 0 to 1
    */
    public static float randomFloat()
    {
        return random.nextFloat();
    }

    /**
    * Performs a Linear Interpolation Equation.
    */
    public static final float lerp(float start,float end, float interpolationValue)
    {
        // The interpolation value is not clamped, so values past 1 extrapolate: lerp(0, 10, 1.5) =
        // 15.
        return (end - start) * interpolationValue + start;
    }

    /**
    * Performs a Linear Interpolation Equation
    * that works with integers!
    */
    public static final float lerpInt(int start,int end, float interpolationValue)
    {
        float startF = start;
        float endF = end;
        return (endF - startF) * interpolationValue + startF;
    }
    
    /**
     * Performs a Linear Interpolation Equation
     * that works with longs!
     */
     public static final float lerpLong(long start,long end, float interpolationValue)
     {
         float startF = start;
         float endF = end;
         return (endF - startF) * interpolationValue + startF;
     }
     
     /**
     * Performs a Linear Interpolation Equation
     * that works with points!
     */
     public static final Types.FloatPoint lerpPoint(Types.FloatPoint from, Types.FloatPoint to, float interpolationValue)
     {
         Types.FloatPoint Result = new Types.FloatPoint();
         Result.x = from.x + (to.x - from.x) * interpolationValue;
         Result.y = from.y + (to.y - from.y) * interpolationValue;
         return Result;
     }

    /**
    * Performs a thresholding (caps using absolute terms)
    * check example:
    *
    * if val = 2.0 and cap = 3 returns 2.0 (value stays unchanged)
    * if val = 4.0 and cap = 3 returns 3.0 (value gets bound)
    */
    public static final float clampMagnitude(float val,float cap)
    {
        float result = val;
        // Assumes cap is not negative.
        if (val > cap)
            result = cap;
        if (val < -cap)
            result = -cap;
        return result;
    }

    /**
    * This function clamps a value to a defined range
    */
    public static final float clamp(float val,float min_,float max_)
    {
        float result = val;
        // If min_ exceeds max_, min_ wins because it is checked last.
        if (val > max_)
            result = max_;
        if (val < min_)
            result = min_;
        return result;
    }

    public static float distance(float x1, float y1, float x2, float y2) 
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		return(float)Math.sqrt(dx * dx + dy * dy);
	}

    public static double approximateDistance(float x1, float y1, float x2, float y2)
    {
       // Approximates the distance without a square root
       double p3X = x2-x1;
       double p3Y = y2-y1;
       double x = Math.abs(p3X);
       double y = Math.abs(p3Y);
       double result = 0;
       // Takes the larger difference plus 0.3125 of the smaller one. Differences (3,4) give 4.9375
       // against an exact 5. The result is exact when one difference is 0, and about 7% low when
       // both are equal.
       if (x>y)
           result = x+0.3125*y;
       else
           result = y+0.3125*x;
       return result;
	}
	
	/**
	 * Same grouping as formatWithCommas but with dots: 1234567 becomes "1.234.567".
	 */
	public static String formatWithDots(int aValue)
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
			if ((c==3) && (vStrLenght>3)&&(i>(aValue<0?1:0)))
			{
				vResult=new StringBuffer(vResult).insert(0,".").toString();
				c=0;
			}
		}
		return vResult;
	}
	
	/**
	 * Long version of formatWithDots with the same grouping, so values beyond the int range work
	 * too.
	 */
	public static String formatLongWithDots(long aValue)
	{
		int c=0, vStrLenght, i;
		String vResult, vStr;
		vResult="";
		vStr=Long.toString(aValue);
		vStrLenght = vStr.length();
		c=0;
		for (i=vStrLenght-1; i>=0; i--)
		{
			vResult=new StringBuffer(vResult).insert(0, vStr.charAt(i)).toString();
			c++;
			if ((c==3) && (vStrLenght>3)&&(i>(aValue<0?1:0)))
			{
				vResult=new StringBuffer(vResult).insert(0,".").toString();
				c=0;
			}
		}
		return vResult;
	}
}
