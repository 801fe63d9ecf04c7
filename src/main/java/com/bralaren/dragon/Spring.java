/*
 * Damped spring that moves position toward target, which is anchor plus offset. attach sets every
 * parameter and starts it, attachAnchor moves the anchor and keeps the offset, and setPosition
 * jumps to a point with zero velocity. Each call to integrate steps both axes until position is
 * within tolerance of the target and both velocity parts are below tolerance; it then snaps to the
 * target and stops. reset nulls every point, so no other method may be called after it.
 */
package com.bralaren.dragon;

import com.bralaren.framework.MathUtil;
import com.bralaren.framework.Types;

public class Spring
{
    float stiffness;
    public static final int STATE_IDLE=0;
    public static final int STATE_ACTIVE=1;
    /**
     * Nonzero while the spring is moving; integrate does nothing while it is 0.
     */
    int active=0;
    public Types.FloatPoint anchor=new Types.FloatPoint(0.0f,0.0f);
    public Types.FloatPoint position=new Types.FloatPoint(0.0f,0.0f);
    Types.FloatPoint target=new Types.FloatPoint(0.0f,0.0f);
    Types.FloatPoint offset=new Types.FloatPoint(0.0f,0.0f);
    float damping=1f;
    float tolerance=0.0001f;
    Types.FloatPoint velocity=new Types.FloatPoint(0.0f,0.0f);
    public void reset()
    {
        anchor=null;
        position=null;
        target=null;
        offset=null;
        velocity=null;
    }
    void integrate(final long tmElapsed)
    {
        if(active!=0)
        {
            double accel=0.0f;
            // The pull is the distance times stiffness times elapsed time, added to velocity and
            // then again to position. Example: target 10, position 0, stiffness 0.01 and 16 ms
            // give a pull of 1.6, velocity 1.6, and position 3.2.
            accel=(target.x-position.x)*stiffness*tmElapsed;
            velocity.x+=accel;
            position.x+=(velocity.x+accel);
            // Velocity is scaled by damping after each step; a damping of 1 leaves it unchanged.
            velocity.x*=damping;
            accel=(target.y-position.y)*stiffness*tmElapsed;
            velocity.y+=accel;
            position.y+=(velocity.y+accel);
            velocity.y*=damping;
            // settle once at the target and nearly at rest
            boolean targeted=false;
            boolean velocityX=false;
            boolean velocityY=false;
            if(MathUtil.approximateDistance(target.x, target.y, position.x, position.y)<=tolerance)
            {
                targeted=true;
            }
            if(Math.abs(velocity.x)<tolerance)
            {
                velocityX=true;
            }
            if(Math.abs(velocity.y)<tolerance)
            {
                velocityY=true;
            }
            if(targeted&&velocityX&&velocityY)
            {
                position.x=target.x;
                position.y=target.y;
                active=0;
            }
        }
    }
    void attach(Types.FloatPoint inAnchor,Types.FloatPoint startingLocation,Types.FloatPoint ideal,
                   float inDamping,float inSpringAccel,float inTolerance)
    {
        anchor.x=inAnchor.x;
        anchor.y=inAnchor.y;
        position.x=startingLocation.x;
        position.y=startingLocation.y;
        offset.x=ideal.x;
        offset.y=ideal.y;
        damping=inDamping;
        stiffness=inSpringAccel;
        tolerance=inTolerance;
        target.x=anchor.x+offset.x;
        target.y=anchor.y+offset.y;
        active=1;
    }
    void attachAnchor(Types.FloatPoint inAnchor)
    {
        anchor.x=inAnchor.x;
        anchor.y=inAnchor.y;
        target.x=anchor.x+offset.x;
        target.y=anchor.y+offset.y;
        active=1;
    }
    void setPosition(Types.FloatPoint p)
    {
        position.x=p.x;
        position.y=p.y;
        velocity.x=0.0f;
        velocity.y=0.0f;
        active=1;
    }
}
