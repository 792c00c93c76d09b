// Stand-in for Minecraft's class_7699 (FeatureSet): only the members Q&K Tweaks calls.
package net.minecraft;

public final class class_7699 {
    private static final class_7699 EMPTY = new class_7699();

    private class_7699() {
    }

    /** The empty feature set. */
    public static class_7699 method_45397() {
        return EMPTY;
    }

    @Override
    public String toString() {
        return "FeatureSet[]";
    }
}
