/*
 * Looks up armor textures and models through Forge's client hooks, and forwards GeckoLib armor
 * calls to the Forge GeckoLib bridge. The class holds no state. Both GeckoLib methods first ask
 * GeckoLibArmorCompat whether GeckoLib is loaded, and they return null or do nothing when it is
 * not.
 */
package mod.azure.azurelib.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import mod.azure.azurelib.compat.geckolib.ForgeGeckoLibArmor;
import mod.azure.azurelib.compat.geckolib.GeckoLibArmorCompat;
import mod.azure.azurelib.platform.services.IClientPlatformHelper;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

import org.jetbrains.annotations.Nullable;

/**
 * Forge-specific client-side helpers.
 * <p>
 * Resolves armor models and textures through <code>net.minecraftforge.client.ForgeHooksClient</code>
 * and bridges to the GeckoLib armor compat when GeckoLib is loaded.
 */
public class ForgeClientPlatformHelper implements IClientPlatformHelper {

    @Override
    public String getArmorTexture(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            String defaultTexture, @Nullable String type) {
        // The interface takes slot before defaultTexture, but the Forge hook takes slot after it,
        // so the arguments are reordered here.
        return ForgeHooksClient.getArmorTexture(entity, stack, defaultTexture, slot, type);
    }

    @Override
    @Nullable
    public HumanoidModel<?> getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> fallback) {
        Model model = ForgeHooksClient.getArmorModel(entity, stack, slot, fallback);
        // If the hook returns a Model that is not a HumanoidModel, the result is null rather than
        // the fallback, so callers must handle null.
        return model instanceof HumanoidModel<?> humanoid ? humanoid : null;
    }

    @Override
    @Nullable
    public HumanoidModel<?> getGeckoLibArmorBaseModel(LivingEntity entity, ItemStack stack,
            EquipmentSlot slot, HumanoidModel<?> fallback) {
        // This check means ForgeGeckoLibArmor is reached only when the compat reports GeckoLib as
        // loaded.
        if (!GeckoLibArmorCompat.isLoaded()) {
            return null;
        }
        return ForgeGeckoLibArmor.getBaseModel(entity, stack, slot, fallback);
    }

    @Override
    public void renderGeckoLibArmorPiece(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> baseModel, ModelPart modelPart, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // With GeckoLib absent, nothing is drawn for this body part.
        if (!GeckoLibArmorCompat.isLoaded()) {
            return;
        }
        ForgeGeckoLibArmor.renderArmorPiece(entity, stack, slot, baseModel, modelPart,
                poseStack, bufferSource, packedLight, packedOverlay);
    }
}
