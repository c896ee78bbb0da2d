package mod.azure.azurelib.compat.geckolib;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * The Forge side of the GeckoLib armor bridge. Only reached when GeckoLib is loaded, since it refers to GeckoLib's
 * classes.
 */
public final class ForgeGeckoLibArmor {

    /**
     * Static methods only.
     */
    private ForgeGeckoLibArmor() {
    }

    /**
     * The armor model Forge gives for {@code stack}, made ready for this entity, stack and slot, when it is GeckoLib's
     * armor renderer; else null.
     */
    @Nullable
    public static HumanoidModel<?> getBaseModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> fallback) {
        // The instanceof below is false for null too, so a null model also gives null.
        Model model = ForgeHooksClient.getArmorModel(entity, stack, slot, fallback);
        if (!(model instanceof GeoArmorRenderer renderer)) {
            return null;
        }
        // Prepared before it is returned, so the renderer holds this call's entity, stack and
        // slot.
        renderer.prepForRender(entity, stack, slot, fallback);
        return renderer;
    }

    /**
     * Renders the part of {@code baseModel} that stands for {@code modelPart} into {@code bufferSource}, when the base
     * model is GeckoLib's armor renderer; else nothing.
     */
    public static void renderArmorPiece(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> baseModel, ModelPart modelPart, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        // A base model that is not GeckoLib's draws nothing.
        if (!(baseModel instanceof GeoArmorRenderer renderer)) {
            return;
        }
        // Visibility is set before the render, so only the part standing for modelPart is drawn.
        renderer.applyBoneVisibilityByPart(slot, modelPart, baseModel);
        renderer.render(poseStack, bufferSource, packedLight, packedOverlay);
    }
}
