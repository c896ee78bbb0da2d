// Stand-in for the game's Item with Forge's armor extensions (stubs/): an item may give its own armor texture and
// armor model; by default it gives none and the default model.
package net.minecraft.world.item;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class Item {

    /** This item's own armor texture, or null for the default one. */
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    /** This item's own armor model; by default {@code original}. */
    public Model getGenericArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                      HumanoidModel<?> original) {
        return original;
    }
}
