/*
 * Static 2D helpers for hit testing, rotation, angles and vector length, with no state of their
 * own. rotatePoint and angleOf work in degrees, converting through the DEG_TO_RAD and RAD_TO_DEG
 * constants.
 */
package com.bralaren.framework;

public class GeometryUtil
{
    public static boolean isPointInRect(float aPosX,float aPosY,float aLeft,float aTop,float aWidth,float aHeight)
	{
		// Edges count as inside: with left 10 and width 20, x of 10 and 30 both pass.
		return ((aPosX>=aLeft) && (aPosX<=aLeft+aWidth) && (aPosY>=aTop) && (aPosY<=aTop+aHeight));
	}
    public static boolean isPointInRectAt(Types.IntPoint aPos,int aPosY,Types.Rect aRect)
	{
		return GeometryUtil.isPointInRect(aPos.x,aPos.y,aRect.left,aRect.top,aRect.width,aRect.height);
	}
    public static boolean isPointInRect(Types.IntPoint Point,Types.Rect Rect)
	{
		return ((Point.x>=Rect.left) && (Point.x<=Rect.width) && (Point.y>=Rect.top) && (Point.y<=Rect.height));
	}
    public static boolean isPointInCircle(float aPosX,float aPosY,float aCPosX,float aCPosY,float aCRadius)
	{
		boolean Result=false;
		float vDistX,vDistY;
		vDistX=aCPosX-aPosX;
		vDistY=aCPosY-aPosY;
		// Squared distance is compared with the squared radius, so no square root is taken, and a
		// point exactly on the circle counts as inside.
		Result=vDistX*vDistX+vDistY*vDistY<=aCRadius*aCRadius;
		return Result;
	}
    public static Types.FloatPoint rotatePoint(float aRotAng,Types.FloatPoint aPoint, Types.FloatPoint aOPoint)
	{
		Types.FloatPoint vResult=new Types.FloatPoint();
		float vSinVal,vCosVal;
		vSinVal=(float)Math.sin(aRotAng*GeometryUtil.DEG_TO_RAD);
		vCosVal=(float)Math.cos(aRotAng*GeometryUtil.DEG_TO_RAD);
		// The offset from aOPoint is rotated and aOPoint is added back, so the pivot stays fixed;
		// rotating (1,0) by 90 about (0,0) gives about (0,1).
		vResult.x=((aPoint.x-aOPoint.x))*vCosVal-((aPoint.y-aOPoint.y))*vSinVal;
		vResult.y=(aPoint.y-aOPoint.y)*vCosVal+(aPoint.x-aOPoint.x)*vSinVal;
		vResult.x+=aOPoint.x;
		vResult.y+=aOPoint.y;
		return vResult;
	}

	/**
	 * Returns the direction of (x,y) in degrees from 0 up to 360, measured from the positive x
	 * axis toward positive y. Each quadrant adds a base of 0, 90, 180 or 270 to an arctangent
	 * inside it, so (1,1) gives 45 and (-1,1) gives 90+45=135; the origin and the positive x axis
	 * give 0.
	 */
	public static double angleOf(float x,float y)
	{
		double Result=0;
		if ((x>0) && (y>0))
		{
			Result=Math.atan(y/x)*GeometryUtil.RAD_TO_DEG;
		}
		else if ((x<0) && (y>0))
		{
			Result=90.0f+Math.atan(-x/y)*GeometryUtil.RAD_TO_DEG;
		}
		else if ((x<0) && (y<0))
		{
			Result=180.0f+Math.atan(y/x)*GeometryUtil.RAD_TO_DEG;
		}
		else if ((x>0) && (y<0))
		{
			Result=270.0f+Math.atan(-x/y)*GeometryUtil.RAD_TO_DEG;
		}
		else if ((x==0) && (y>0))
		{
			Result=90.0f;
		}
		else if ((x<0) && (y==0))
		{
			Result=180.0f;
		}
		else if ((x==0) && (y<0))
		{
			Result=270.0f;
		}
		else
		{
			Result=0.0f;
		}
		return Result;
	}
	public static final float RAD_TO_DEG=(float)(180.0d/Math.PI);
	public static final float DEG_TO_RAD=(float)(Math.PI/180.0d);

	public static final float toRadians(float Degrees)
	{
		return DEG_TO_RAD*Degrees;
	}
	
	public static final float toDegrees(float radian)
	{
		return radian*RAD_TO_DEG;
	}
	
	public static final float lengthF(Types.FloatPoint Vec)
	{
		return(float)(Math.sqrt(Vec.x*Vec.x+Vec.y*Vec.y));
	}
	
	public static final double length(Types.FloatPoint Vec)
	{
		return Math.sqrt(Vec.x*Vec.x+Vec.y*Vec.y);
	}
	
	public static Types.FloatPoint normalize(Types.FloatPoint Vec)
	{
		Types.FloatPoint Result=new Types.FloatPoint();
		float Mag=GeometryUtil.lengthF(Vec);
		// A zero-length vector yields (0,0) instead of dividing by zero.
		if(Mag>0.0)
		{
			Result.x=Vec.x/Mag;
			Result.y=Vec.y/Mag;
		}
		else
		{
			Result.x=0;
			Result.y=0;
		}
		return Result;
	}
}
