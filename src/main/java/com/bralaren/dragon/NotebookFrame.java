/*
 * Draws the four edges of a notebook frame from atlas tiles at fixed virtual coordinates,
 * optionally shaken by a small random offset. The jitter flag and offsets are static, so all
 * instances share them, and constructing any instance turns jitter off. enableJitter and
 * disableJitter switch it and zero the offset. While jitter is enabled, renderNotebook picks a new
 * offset on every call; aDeltaTime is not used.
 */
package com.bralaren.dragon;

import com.bralaren.framework.MathUtil;
import com.bralaren.framework.ImageDrawer;

public class NotebookFrame {

    static boolean jitterEnabled;
    static int jitterX;
    static int jitterY;
    Object owner;

    public NotebookFrame(Object ownerRef) {
        owner = ownerRef;
        jitterEnabled = false;
        jitterX = 0;
        jitterY = 0;
    }

    public void release() {owner = null;}

    public void renderNotebook(long aDeltaTime) {
        if(jitterEnabled){
            jitterX = MathUtil.randomIntUpTo(3) - 1;
            jitterY = MathUtil.randomIntUpTo(3) - 1;
        }
        // Edges are drawn at fixed virtual coordinates, the right piece at x 896 and the bottom
        // piece at y 576, each moved by the jitter while it is enabled.
        ImageDrawer.drawAtlasTile("SCN_NoteBookLeft_01",0 + jitterX,   0 + jitterY,1,0, false, ImageDrawer.white, 0);
        ImageDrawer.drawAtlasTile("SCN_NoteBookRight_01",896 + jitterX, 0 + jitterY,1,0, false, ImageDrawer.white, 0);
        ImageDrawer.drawAtlasTile("SCN_NoteBookTop_01",0 + jitterX,0 + jitterY,1,0, false, ImageDrawer.white, 0);
        ImageDrawer.drawAtlasTile("SCN_NoteBookBottom_01", 0 + jitterX, 576 + jitterY,1,0, false, ImageDrawer.white, 0);
    }

    public void enableJitter() {
        jitterEnabled = true;
        jitterX = 0;
        jitterY = 0;
    }

    public void disableJitter() {
        jitterEnabled = false;
        jitterX = 0;
        jitterY = 0;
    }
}
