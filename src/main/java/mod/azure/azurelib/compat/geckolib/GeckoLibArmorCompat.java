package mod.azure.azurelib.compat.geckolib;

import net.minecraftforge.fml.ModList;

/**
 * Whether the GeckoLib armor bridge can be used.
 */
public final class GeckoLibArmorCompat {

    /** GeckoLib's mod id. */
    public static final String MOD_ID = "geckolib";

    private GeckoLibArmorCompat() {
    }

    /** Whether GeckoLib is loaded. */
    public static boolean isLoaded() {
        // Asked anew on every call, so a change to ModList shows at once.
        return ModList.get().isLoaded(MOD_ID);
    }
}
