// Stand-in for the game's VertexFormat (stubs/): only its draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {

    public enum Mode {
        TRIANGLES,
        QUADS
    }
}
