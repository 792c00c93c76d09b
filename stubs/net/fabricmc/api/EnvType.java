// Stand-in for Fabric Loader's EnvType: only the constant Q&K Tweaks uses.
package net.fabricmc.api;

public enum EnvType {
    /**
     * No SERVER constant here, unlike Fabric Loader.
     */
    CLIENT
}
