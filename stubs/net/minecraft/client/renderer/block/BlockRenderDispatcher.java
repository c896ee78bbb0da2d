// Stand-in for the game's BlockRenderDispatcher (stubs/): draws nothing, records each block it was asked to draw and
// a copy of the pose it was given.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {

    /** One draw. */
    public record Draw(BlockState state, int light, int overlay, Matrix4f pose) {}

    public final List<Draw> draws = new ArrayList<>();

    /** Draws a single block model. */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        draws.add(new Draw(state, light, overlay, new Matrix4f(poseStack.m_85850_().m_85861_())));
    }
}
