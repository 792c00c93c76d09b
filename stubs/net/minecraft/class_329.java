// Stand-in for Minecraft's class_329 (InGameHud): holds the title and actionbar state Q&K Tweaks reads.
package net.minecraft;

import com.ixrilia.mixin.client.InGameHudAccessor;

/**
 * Implements the project's accessor mixin over its own fields, as the applied mixin would in the
 * game. The fields are public so that a test can show a title or actionbar message.
 */
public class class_329 implements InGameHudAccessor {
    /** title. */
    public class_2561 field_2016;
    /** subtitle. */
    public class_2561 field_2039;
    /** overlayMessage (actionbar). */
    public class_2561 field_2018;
    /** titleRemainTicks. */
    public int field_2023;
    /** overlayRemaining. */
    public int field_2041;
    /** titleFadeInTicks. */
    public int field_2037 = 10;
    /** titleStayTicks. */
    public int field_2017 = 70;
    /** titleFadeOutTicks. */
    public int field_2036 = 20;
    /** overlayTinted. */
    public boolean field_2038;

    /**
     * Counts the title and actionbar timers down by one tick (the stand-in game calls this every
     * client tick); a title whose time is up is cleared.
     */
    public void tick() {
        if (field_2041 > 0) {
            field_2041--;
        }
        if (field_2023 > 0) {
            field_2023--;
            if (field_2023 == 0) {
                field_2016 = null;
                field_2039 = null;
            }
        }
    }

    @Override
    public class_2561 modutils$getTitle() {
        return field_2016;
    }

    @Override
    public class_2561 modutils$getSubtitle() {
        return field_2039;
    }

    @Override
    public class_2561 modutils$getOverlayMessage() {
        return field_2018;
    }

    @Override
    public int modutils$getTitleRemainTicks() {
        return field_2023;
    }

    @Override
    public int modutils$getOverlayRemaining() {
        return field_2041;
    }

    @Override
    public int modutils$getTitleFadeInTicks() {
        return field_2037;
    }

    @Override
    public int modutils$getTitleStayTicks() {
        return field_2017;
    }

    @Override
    public int modutils$getTitleFadeOutTicks() {
        return field_2036;
    }

    @Override
    public boolean modutils$isOverlayTinted() {
        return field_2038;
    }
}
