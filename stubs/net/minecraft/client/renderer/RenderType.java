// Stand-in for the game's RenderType (stubs/): a named type with its draw mode and whether it sorts on upload.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {

    /** Sorted on upload: the game's translucent types. */
    public final boolean f_110393_;
    private final String name;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat.Mode mode, boolean sortOnUpload) {
        this.name = name;
        this.mode = mode;
        this.f_110393_ = sortOnUpload;
    }

    /** The draw mode. */
    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    @Override
    public String toString() {
        return name;
    }
}
