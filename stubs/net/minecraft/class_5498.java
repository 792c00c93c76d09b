// Stand-in for Minecraft's class_5498 (Perspective): only the constant Q&K Tweaks names.
package net.minecraft;

/**
 * Only first person exists here; Minecraft's enum also has two third-person views.
 */
public enum class_5498 {
    /** First person. */
    field_26664
}
