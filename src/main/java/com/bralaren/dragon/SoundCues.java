/*
 * Throttles the game's sound effects with static cooldown counters and a mute flag. A gated play
 * method fires only while its counter is below 1 and then adds to that counter. updateCooldowns
 * counts every positive counter down by one, and resetTimers zeroes them all and unmutes. All of
 * the state is static, so every caller in the game shares it.
 */
package com.bralaren.dragon;

import com.bralaren.framework.TMainForm;

public class SoundCues
{
    static int hitCooldown;
    static int warnCooldown;
    static int alertCooldown;
    static int crashCooldown = 0;
    static int bumpCooldown = 0;
    static int nearMissCooldown = 0;
    static int spikeCooldown = 0;
    static int pulseCooldown = 0;
    static int chimeCooldown = 0;

    /**
     * Only playHurtSound and playAlertSound check muted. mute() stays in effect until
     * resetTimers().
     */
    static boolean muted = false;

    static void mute()
    {
        muted = true;
    }

    static void playHurtSound ()
    {
        if (!muted)
            TMainForm.soundManager.playSfx(10);
    }

    static void playAlertSound ()
    {
        if (!muted)
            TMainForm.soundManager.playSfx(20);
    }

    /**
     * Gated neither by a counter nor by muted.
     */
    static void playCrashSound()
    {
        TMainForm.soundManager.playSfx(15);
    }

    static void resetBumpState()
    {
    }

    static void resetNearMissState()
    {
    }

    /**
     * Gated by crashCooldown, not spikeCooldown. At 0 it plays and sets the counter to 2, then
     * stays silent through the next two updateCooldowns calls: 2 to 1, then 1 to 0.
     */
    static void playSpikeSound()
    {
        if (crashCooldown < 1)
        {
            TMainForm.soundManager.playSfx(5);
            crashCooldown += 2;
        }
    }

    static void playBumpSound()
    {
        if (bumpCooldown < 1)
        {
            TMainForm.soundManager.playSfx(6);
            bumpCooldown += 2;
        }
    }

    /**
     * Uses nearMissCooldown and adds only 1, so a single updateCooldowns call re-arms it.
     */
    static void playChimeSound()
    {
        if (nearMissCooldown < 1)
        {
            TMainForm.soundManager.playSfx(9);
            nearMissCooldown += 1;
        }
    }

    static void pauseTimers()
    {
    }

    static void resumeTimers()
    {
    }

    static void stopTimers()
    {
    }

    static void playAlarmSound()
    {
        TMainForm.soundManager.playSfx(13);
    }

    static void playWarnSound()
    {
        TMainForm.soundManager.playSfx(14);
    }

    /**
     * Gated by chimeCooldown, and it plays effect 15, the same effect as playCrashSound.
     */
    static void playPulseSound()
    {
        if (chimeCooldown < 1)
        {
            TMainForm.soundManager.playSfx(15);
            chimeCooldown += 2;
        }
    }

    static void playHintSound()
    {
        TMainForm.soundManager.playSfx(2);
    }

    static void resetTimers()
    {
        hitCooldown = 0;
        warnCooldown = 0;
        alertCooldown = 0;

        crashCooldown = 0;
        bumpCooldown = 0;
        nearMissCooldown = 0;

        spikeCooldown = 0;
        pulseCooldown = 0;
        chimeCooldown = 0;

        muted = false;
    }

    /**
     * deltaTime is not read. Each call takes exactly one off every positive counter, so cooldowns
     * are measured in calls, not in time, and counters at 0 stay at 0.
     */
    static void updateCooldowns(int deltaTime)
    {
        if (hitCooldown > 0)
        {
            hitCooldown--;
            if (hitCooldown < 0)
                hitCooldown = 0;
        }

        if (warnCooldown > 0)
        {
            warnCooldown--;
            if (warnCooldown < 0)
                warnCooldown = 0;
        }

        if (alertCooldown > 0)
        {
            alertCooldown--;
            if (alertCooldown < 0)
                alertCooldown = 0;
        }

        if (crashCooldown > 0)
        {
            crashCooldown--;
            if (crashCooldown < 0)
                crashCooldown = 0;
        }

        if (bumpCooldown > 0)
        {
            bumpCooldown--;
            if (bumpCooldown < 0)
                bumpCooldown = 0;
        }

        if (nearMissCooldown > 0)
        {
            nearMissCooldown--;
            if (nearMissCooldown < 0)
                nearMissCooldown = 0;
        }

        if (spikeCooldown > 0)
        {
            spikeCooldown--;
            if (spikeCooldown < 0)
                spikeCooldown = 0;
        }

        if (pulseCooldown > 0)
        {
            pulseCooldown--;
            if (pulseCooldown < 0)
                pulseCooldown = 0;
        }

        if (chimeCooldown > 0)
        {
            chimeCooldown--;
            if (chimeCooldown < 0)
                chimeCooldown = 0;
        }
    }
}
