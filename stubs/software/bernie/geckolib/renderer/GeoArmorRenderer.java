// Stand-in for GeckoLib's armor renderer (stubs/): a humanoid model that draws nothing and records what it was
// prepared for and which of its parts it was asked to render.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GeoArmorRenderer extends HumanoidModel<LivingEntity> {

    /** One render: the part that was visible, the buffer source, light and overlay. */
    public record Render(String part, MultiBufferSource bufferSource, int light, int overlay) {}

    public Entity entity;
    public ItemStack stack;
    public EquipmentSlot slot;
    public final List<Render> renders = new ArrayList<>();
    private String visiblePart;

    /** Readies the renderer for one entity's armor piece. */
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
        this.entity = entity;
        this.stack = stack;
        this.slot = slot;
    }

    /** Shows only the part of this renderer that stands for {@code part} of {@code model}. */
    public void applyBoneVisibilityByPart(EquipmentSlot slot, ModelPart part, HumanoidModel<?> model) {
        visiblePart = part == model.head ? "head" : part == model.body ? "body"
                : part == model.rightArm ? "rightArm" : part == model.leftArm ? "leftArm"
                : part == model.rightLeg ? "rightLeg" : part == model.leftLeg ? "leftLeg" : null;
    }

    /** Renders the visible part into the buffer source. */
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // Records the call and draws nothing, unlike GeckoLib, which renders the bones.
        renders.add(new Render(visiblePart, bufferSource, light, overlay));
    }
}
