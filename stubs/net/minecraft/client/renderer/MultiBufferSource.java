// Stand-in for the game's MultiBufferSource (stubs/), with BufferSource, a plain buffer source that records every
// vertex it is given instead of uploading it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {

    /** The vertex consumer for a render type. */
    VertexConsumer m_6299_(RenderType renderType);

    /** Records the vertices drawn through it, in order, with one consumer a render type. */
    class BufferSource implements MultiBufferSource {

        /** One vertex: color as ARGB, overlay and light as u in the low and v in the high 16 bits. */
        public record Vertex(RenderType renderType, float x, float y, float z, int color, float u, float v,
                             int overlay, int light, float normalX, float normalY, float normalZ) {}

        public final List<Vertex> vertices = new ArrayList<>();
        private final Map<RenderType, VertexConsumer> consumers = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // One consumer per render type, kept for good; the game's BufferSource ends a batch
            // when a shared builder switches type.
            return consumers.computeIfAbsent(renderType, Recorder::new);
        }

        private final class Recorder implements VertexConsumer {

            private final RenderType renderType;
            private Integer defaultColor;
            private float x, y, z, u, v, normalX, normalY, normalZ;
            private int color, overlay, light;

            Recorder(RenderType renderType) {
                this.renderType = renderType;
            }

            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                this.x = (float) x;
                this.y = (float) y;
                this.z = (float) z;
                color = defaultColor != null ? defaultColor : 0xFFFFFFFF;
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                color = alpha << 24 | red << 16 | green << 8 | blue;
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                this.u = u;
                this.v = v;
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                overlay = u | v << 16;
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                light = u | v << 16;
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                normalX = x;
                normalY = y;
                normalZ = z;
                return this;
            }

            @Override
            public void m_5752_() {
                vertices.add(new Vertex(renderType, x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ));
            }

            @Override
            public void m_142461_(int red, int green, int blue, int alpha) {
                defaultColor = alpha << 24 | red << 16 | green << 8 | blue;
            }

            @Override
            public void m_141991_() {
                defaultColor = null;
            }
        }
    }
}
