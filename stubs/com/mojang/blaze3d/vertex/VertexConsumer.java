// Stand-in for the game's VertexConsumer (stubs/): the members the project calls and implements.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {

    /** Starts a vertex at a position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** Color. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** Texture UV. */
    VertexConsumer m_7421_(float u, float v);

    /** Overlay UV. */
    VertexConsumer m_7122_(int u, int v);

    /** Light UV. */
    VertexConsumer m_7120_(int u, int v);

    /** Normal. */
    VertexConsumer m_5601_(float x, float y, float z);

    /** Ends the vertex. */
    void m_5752_();

    /** Sets a default color for every following vertex. */
    void m_142461_(int red, int green, int blue, int alpha);

    /** Unsets the default color. */
    void m_141991_();
}
