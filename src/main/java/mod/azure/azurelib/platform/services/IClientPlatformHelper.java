package mod.azure.azurelib.platform.services;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Per-loader client-side helpers that touch loader-specific client classes.
 */
public interface IClientPlatformHelper {

    /**
     * Returns the texture path to use for the given armor piece.
     */
    String getArmorTexture(LivingEntity entity, ItemStack stack, EquipmentSlot slot, String defaultTexture, @Nullable String type);

    /**
     * Returns the humanoid armor model for the given armor piece, or {@code null} if none applies.
     */
    @Nullable
    HumanoidModel<?> getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> fallback);

    /**
     * GeckoLib-armor compat bridge — returns the GeckoLib-style base model for the armor piece,
     * or {@code null} if there is none.
     */
    @Nullable
    HumanoidModel<?> getGeckoLibArmorBaseModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> fallback);

    /**
     * GeckoLib-armor compat bridge — renders the GeckoLib armor for one body part.
     */
    void renderGeckoLibArmorPiece(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                  HumanoidModel<?> baseModel, ModelPart modelPart, PoseStack poseStack,
                                  MultiBufferSource bufferSource,
                                  int packedLight, int packedOverlay);
}
