// Stand-in for the game's ItemRenderer (stubs/): draws nothing, records each item it was asked to draw and a copy of
// the pose it was given.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {

    /** One draw; entity and level are null for the draw without an entity. */
    public record Draw(LivingEntity entity, ItemStack stack, ItemTransforms.TransformType type, Level level,
                       int light, int overlay, int seed, Matrix4f pose) {}

    public final List<Draw> draws = new ArrayList<>();

    /** Draws an item as held by a living entity. */
    public void m_174242_(LivingEntity entity, ItemStack stack, ItemTransforms.TransformType type, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffer, Level level, int light, int overlay,
                          int seed) {
        // leftHand and buffer are ignored here; the game mirrors a left-hand item and draws into
        // buffer.
        draws.add(new Draw(entity, stack, type, level, light, overlay, seed,
                new Matrix4f(poseStack.m_85850_().m_85861_())));
    }

    /** Draws an item on its own. */
    public void m_174269_(ItemStack stack, ItemTransforms.TransformType type, int light, int overlay,
                          PoseStack poseStack, MultiBufferSource buffer, int seed) {
        draws.add(new Draw(null, stack, type, null, light, overlay, seed,
                new Matrix4f(poseStack.m_85850_().m_85861_())));
    }
}
