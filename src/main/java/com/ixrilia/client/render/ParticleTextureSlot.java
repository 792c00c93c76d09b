/*
 * Lists three particle texture slots: totem, enchanted crit and hit crit.
 */
package com.ixrilia.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ParticleTextureSlot
{
	TOTEM,
	CRIT_ENCHANT,
	CRIT_HIT
}
