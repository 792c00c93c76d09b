// Stand-in for Minecraft's class_320 (Session): only the member Q&K Tweaks calls.
package net.minecraft;

public class class_320 {
    private final String username;

    public class_320(String username) {
        this.username = username;
    }

    /** The user name. */
    public String method_1676() {
        return username;
    }
}
