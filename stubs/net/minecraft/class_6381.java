// Stand-in for Minecraft's class_6381 (NarrationPart): only the constant Q&K Tweaks names.
package net.minecraft;

public enum class_6381 {
    /** TITLE. */
    field_33788
}
