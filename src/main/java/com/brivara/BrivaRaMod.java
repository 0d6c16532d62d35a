/*
 * Mod entry point that Forge constructs on load: it registers the common and client config specs,
 * then the network channel, and, on the client only, a factory so the mods list can open
 * ConfigScreen.
 */
package com.brivara;

import com.brivara.client.ConfigScreen;
import com.brivara.config.ClientConfig;
import com.brivara.config.Config;
import com.brivara.network.NetworkHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(BrivaRaMod.MOD_ID)
public class BrivaRaMod {

    public static final String MOD_ID = "brivara";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public BrivaRaMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        NetworkHandler.register();
        // FMLEnvironment.dist is the physical side, so a dedicated server never registers the
        // client-only screen factory or touches ConfigScreen.
        if (FMLEnvironment.dist.isClient()) {
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ConfigScreen(parent)));
        }
    }
}
