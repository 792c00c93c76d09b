/*
 * Client-only entrypoint that hands client initialization to a newly created ModUtilsClient.
 */
package com.ixrilia;

import com.ixrilia.client.ModUtilsClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class IxriLiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The instance is not kept after its initializer runs.
        new ModUtilsClient().onInitializeClient();
    }
}
