// Stand-in for Minecraft's class_268 (AbstractTeam): only the members Q&K Tweaks calls (mixin target only).
package net.minecraft;

public abstract class class_268 {
}
