// Stand-in for Minecraft's class_10156 (ShaderProgramKey): only the members Q&K Tweaks calls.
package net.minecraft;

/** Names a shader program. */
public class class_10156 {
    private final String name;

    class_10156(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
