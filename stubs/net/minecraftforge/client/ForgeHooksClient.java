// Stand-in for Forge's ForgeHooksClient (stubs/): the armor texture and model, asked of the stack's item.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ForgeHooksClient {

    /** The item's own armor texture, else {@code defaultTexture}. */
    public static String getArmorTexture(Entity entity, ItemStack armor, String defaultTexture, EquipmentSlot slot,
                                         String type) {
        String texture = armor.getItem().getArmorTexture(armor, entity, slot, type);
        return texture != null ? texture : defaultTexture;
    }

    /** The item's own armor model, else {@code fallback}. */
    public static Model getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                      HumanoidModel<?> fallback) {
        // Asks the item itself; Forge asks the item's client extensions.
        return stack.getItem().getGenericArmorModel(entity, stack, slot, fallback);
    }
}
