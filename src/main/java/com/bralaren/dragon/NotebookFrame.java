package com.bralaren.dragon;

import com.bralaren.framework.RandomUtil;
import com.bralaren.framework.SpriteDrawer;

/**
 * The jitter fields are static, so all instances share them, and constructing a new frame resets
 * them for every instance.
 */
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
        GameSession gs = ((GameSession)owner);

        if(jitterEnabled){
            jitterX = RandomUtil.randomIntUpTo(3) - 1;
            jitterY = RandomUtil.randomIntUpTo(3) - 1;
        }
        // Edges are drawn at fixed virtual coordinates: the right piece at x 896 and the bottom
        // piece at y 576.
        SpriteDrawer.drawSprite("SCN_NoteBookLeft_01",0,   0,1,0, false, SpriteDrawer.white, 0);
        SpriteDrawer.drawSprite("SCN_NoteBookRight_01",896, 0,1,0, false, SpriteDrawer.white, 0);
        SpriteDrawer.drawSprite("SCN_NoteBookTop_01",0,0,1,0, false, SpriteDrawer.white, 0);
        SpriteDrawer.drawSprite("SCN_NoteBookBottom_01", 0, 576,1,0, false, SpriteDrawer.white, 0);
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
