package mod.azure.azurelib.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.jetbrains.annotations.NotNull;

/**
 * Per-quad translucency sorter that reorders the quads produced between {@link #begin} and
 * {@link #end} by the squared distance of each quad's centroid from the origin.
 * <p>
 * Every requested {@link RenderType} that passes the configured filter is redirected to a private
 * capture vertex consumer instead of the delegate buffer source. At {@link #end} the captured quads
 * from sorted regions are replayed farthest-first, followed by the quads from unsorted regions in
 * their emission order, all through the delegate {@link MultiBufferSource}. Render types rejected by
 * the filter pass through to the delegate untouched.
 * <p>
 * The sorter is a long-lived, single-threaded resource: its buffers grow as needed and are reused on
 * every capture.
 * <p>
 * <b>Vertex layout.</b> Each captured vertex stores position, packed color, UV0, packed UV1,
 * packed UV2 and normal as eleven ints.
 */
public final class AzTranslucencySorter implements MultiBufferSource {

    /** Filter that accepts only translucent, quad-emitting render types. */
    public static final Predicate<RenderType> DEFAULT_FILTER =
            type -> type.f_110393_ && type.m_173186_() == VertexFormat.Mode.QUADS;

    /**
     * Vertex layout by int offset: 0-2 position as float bits, 3 ARGB color, 4-5 UV0 as float
     * bits, 6 UV1 packed, 7 UV2 packed, 8-10 normal as float bits. emit and Capture both depend on
     * these offsets.
     */
    private static final int INTS_PER_VERTEX = 11;
    /**
     * 44 ints per quad. A quad's vertices start at quad * 44 in vertices.
     */
    private static final int INTS_PER_QUAD = INTS_PER_VERTEX * 4;
    private static final int SORT_DISTANCE = 0;

    private MultiBufferSource delegate;
    private Predicate<RenderType> filter = DEFAULT_FILTER;

    private boolean active;
    private int unsortedDepth;
    private int sortMode;

    private final List<Capture> capturePool = new ArrayList<>();
    private int captureCount;

    /**
     * Identity maps, so lookup is by RenderType instance. One type can have two captures in a
     * window: one sorted and one unsorted.
     */
    private final IdentityHashMap<RenderType, Capture> sortedCaptures = new IdentityHashMap<>();
    private final IdentityHashMap<RenderType, Capture> unsortedCaptures = new IdentityHashMap<>();

    /**
     * All per-quad arrays share quad indices and start at 64 entries. addQuad grows them together
     * so the indices stay aligned.
     */
    private int[] vertices = new int[INTS_PER_QUAD * 64];
    private int[] quadCapture = new int[64];
    private boolean[] quadSorted = new boolean[64];
    private float[] quadKeys = new float[64];
    private float[] quadCentroids = new float[3 * 64];
    private int quadCount;

    private int[] order = new int[64];
    private int[] scratch = new int[64];

    /**
     * Opens the capture window. Every subsequent {@link #m_6299_} call whose render type matches
     * {@code filter} is redirected into the sorter until {@link #end} is called.
     *
     * @param delegate the buffer source the captured quads are ultimately replayed through
     * @param filter   the render-type predicate
     */
    public void begin(MultiBufferSource delegate, Predicate<RenderType> filter) {
        // Nested capture is rejected. A second begin would overwrite the delegate while quads are
        // still pending.
        if (active) {
            throw new IllegalStateException("Translucency sorter is already capturing");
        }
        this.delegate = delegate;
        this.filter = filter;
        this.active = true;
        this.unsortedDepth = 0;
        this.sortMode = SORT_DISTANCE;
    }

    /** Sorts the captured quads and replays them downstream. */
    public void end() {
        // reset runs in finally, so the sorter is reusable even if flush or the delegate throws.
        try {
            if (active) {
                flush();
            }
        } finally {
            reset();
        }
    }

    /** Abandons the current capture without replaying anything. Safe to call on an inactive sorter. */
    public void abort() {
        reset();
    }

    /** Returns whether capture is currently active. */
    public boolean isActive() {
        return active;
    }

    /**
     * Marks the start of a region whose geometry must keep its emission order rather than be
     * depth-sorted. Calls nest; pair each with a {@link #popUnsorted()}.
     */
    public void pushUnsorted() {
        unsortedDepth++;
    }

    /** Closes the innermost unsorted region. */
    public void popUnsorted() {
        // Clamped at zero, so an extra pop cannot make later geometry count as unsorted.
        if (unsortedDepth > 0) {
            unsortedDepth--;
        }
    }

    /** Returns the buffer source captured quads are replayed into. */
    public MultiBufferSource delegate() {
        return delegate;
    }

    /**
     * Redirects render types that pass the filter into the sorter and forwards everything else to
     * the delegate. Calls made while not actively capturing always pass through.
     */
    @Override
    @NotNull
    public VertexConsumer m_6299_(@NotNull RenderType renderType) {
        if (!active || !filter.test(renderType)) {
            return delegate.m_6299_(renderType);
        }
        // Any open pushUnsorted region sends the quads to the unsorted capture of this type.
        boolean sorted = unsortedDepth == 0;
        IdentityHashMap<RenderType, Capture> captures = sorted ? sortedCaptures : unsortedCaptures;
        Capture capture = captures.get(renderType);
        if (capture == null) {
            capture = obtainCapture(renderType, sorted);
            captures.put(renderType, capture);
        }
        return capture;
    }

    private Capture obtainCapture(RenderType renderType, boolean sorted) {
        Capture capture;
        // Pooled captures past captureCount are reused. Only beyond the pool size is a new one
        // allocated. The pool never shrinks.
        if (captureCount < capturePool.size()) {
            capture = capturePool.get(captureCount);
        } else {
            capture = new Capture();
            capturePool.add(capture);
        }
        // index is the capture's pool position. addQuad records it so emit can map a quad back to
        // its render type.
        capture.reset(renderType, sorted, captureCount);
        captureCount++;
        return capture;
    }

    private void flush() {
        // Commits any quad finished but not yet stored. A capture holding fewer than four staged
        // vertices is dropped at this point.
        for (int i = 0; i < captureCount; i++) {
            capturePool.get(i).commit();
        }

        if (quadCount == 0) {
            return;
        }

        ensureOrderCapacity(quadCount);
        int sortedCount = 0;
        // Sorted quads are collected first, in emission order. The stable sort then keeps that
        // order for equal keys.
        for (int quad = 0; quad < quadCount; quad++) {
            if (quadSorted[quad]) {
                order[sortedCount++] = quad;
            }
        }

        // Descending key order means the farthest quad comes first.
        AzQuadOrdering.sortDescendingStable(order, quadKeys, sortedCount, scratch);

        int total = sortedCount;
        // Unsorted quads are appended after all sorted ones, in their original order.
        for (int quad = 0; quad < quadCount; quad++) {
            if (!quadSorted[quad]) {
                order[total++] = quad;
            }
        }
        emit(total);
    }

    private void emit(int count) {
        RenderType current = null;
        VertexConsumer consumer = null;

        for (int i = 0; i < count; i++) {
            int quad = order[i];
            RenderType renderType = capturePool.get(quadCapture[quad]).renderType;
            // The delegate consumer is only re-fetched when the render type changes between
            // consecutive quads.
            if (renderType != current) {
                consumer = delegate.m_6299_(renderType);
                current = renderType;
            }

            int base = quad * INTS_PER_QUAD;
            for (int v = 0; v < 4; v++) {
                int o = base + (v * INTS_PER_VERTEX);
                // Unpacking reverses the Capture packing. Color is ARGB, e.g. 0x80FF0000 gives
                // r=255, g=0, b=0, a=128. UV1 and UV2 hold u in the low 16 bits and v in the high
                // 16 bits.
                int color = vertices[o + 3];
                int uv1 = vertices[o + 6];
                int uv2 = vertices[o + 7];
                consumer.m_5483_(
                        Float.intBitsToFloat(vertices[o]),
                        Float.intBitsToFloat(vertices[o + 1]),
                        Float.intBitsToFloat(vertices[o + 2]))
                                .m_6122_((color >>> 16) & 0xFF, (color >>> 8) & 0xFF, color & 0xFF, color >>> 24)
                                .m_7421_(
                                        Float.intBitsToFloat(vertices[o + 4]),
                                        Float.intBitsToFloat(vertices[o + 5]))
                                .m_7122_(uv1 & 0xFFFF, uv1 >>> 16)
                                .m_7120_(uv2 & 0xFFFF, uv2 >>> 16)
                                .m_5601_(
                                        Float.intBitsToFloat(vertices[o + 8]),
                                        Float.intBitsToFloat(vertices[o + 9]),
                                        Float.intBitsToFloat(vertices[o + 10]))
                                .m_5752_();
            }
        }
    }

    /**
     * Stores a committed quad. The four vertices are copied out of the per-capture staging buffer and
     * the centroid and sort key are derived in the same pass.
     */
    private void addQuad(Capture capture) {
        // The buffer is full, so every per-quad array doubles together. For example 64 becomes 128
        // quads, and vertices grows to 128 * 44 = 5632 ints. The size is never zero because the
        // arrays start at 64.
        if (quadCount == quadCapture.length) {
            int size = quadCount * 2;
            vertices = Arrays.copyOf(vertices, size * INTS_PER_QUAD);
            quadCapture = Arrays.copyOf(quadCapture, size);
            quadSorted = Arrays.copyOf(quadSorted, size);
            quadKeys = Arrays.copyOf(quadKeys, size);
            quadCentroids = Arrays.copyOf(quadCentroids, size * 3);
        }

        int[] staging = capture.staging;
        System.arraycopy(staging, 0, vertices, quadCount * INTS_PER_QUAD, INTS_PER_QUAD);

        float cx = 0.0f;
        float cy = 0.0f;
        float cz = 0.0f;
        // The centroid is the mean of the four corners. For example, x values 0, 2, 2, 0 give cx =
        // 1.
        for (int v = 0; v < 4; v++) {
            int o = v * INTS_PER_VERTEX;
            cx += Float.intBitsToFloat(staging[o]);
            cy += Float.intBitsToFloat(staging[o + 1]);
            cz += Float.intBitsToFloat(staging[o + 2]);
        }
        cx *= 0.25f;
        cy *= 0.25f;
        cz *= 0.25f;

        int centroidBase = quadCount * 3;
        quadCentroids[centroidBase] = cx;
        quadCentroids[centroidBase + 1] = cy;
        quadCentroids[centroidBase + 2] = cz;
        // Squared distance of the centroid from the origin.
        quadKeys[quadCount] = cx * cx + cy * cy + cz * cz;

        quadCapture[quadCount] = capture.index;
        quadSorted[quadCount] = capture.sorted;
        quadCount++;
    }

    private void ensureOrderCapacity(int size) {
        if (order.length < size) {
            // Grows to at least the needed size, and doubles to avoid regrowing on every slightly
            // larger frame. scratch is kept the same length as order.
            order = new int[Math.max(size, order.length * 2)];
            scratch = new int[order.length];
        }
    }

    private void reset() {
        // Only captures used in this window are cleared. Their staged counts go to zero and their
        // default colors are unset, so neither leftover partial quads nor a color carry over.
        for (int i = 0; i < captureCount; i++) {
            capturePool.get(i).clear();
        }
        sortedCaptures.clear();
        unsortedCaptures.clear();
        captureCount = 0;
        quadCount = 0;
        unsortedDepth = 0;
        active = false;
    }

    /**
     * The capturing {@link VertexConsumer}. One capture exists per (render type, sorted) pairing per
     * capture window; pooled and reused. Quads are collected as four vertices each, each vertex
     * terminated by {@link #m_5752_()}.
     */
    private final class Capture implements VertexConsumer {

        private boolean hasDefaultColor;
        private int defaultColor = 0xFFFFFFFF;

        /** Fixed scratch for the quad currently under construction; committed once per four vertices. */
        private final int[] staging = new int[INTS_PER_QUAD];

        private RenderType renderType;
        private boolean sorted;
        private int index;
        private int staged;

        void reset(RenderType renderType, boolean sorted, int index) {
            this.renderType = renderType;
            this.sorted = sorted;
            this.index = index;
            this.staged = 0;
        }

        void clear() {
            this.renderType = null;
            this.staged = 0;
            m_141991_();
        }

        /**
         * Only a complete quad is stored. Either way the staging area restarts at vertex 0.
         */
        void commit() {
            if (staged == 4) {
                addQuad(this);
            }
            staged = 0;
        }

        private int current() {
            return staged * INTS_PER_VERTEX;
        }

        @Override
        @NotNull
        public VertexConsumer m_5483_(double x, double y, double z) {
            if (staged == 4) {
                commit();
            }
            // Each new vertex is pre-filled with defaults: white or the default color, zero UVs
            // and lights, and normal (0, 1, 0). Calls that follow overwrite these values.
            int o = staged * INTS_PER_VERTEX;
            staging[o] = Float.floatToRawIntBits((float) x);
            staging[o + 1] = Float.floatToRawIntBits((float) y);
            staging[o + 2] = Float.floatToRawIntBits((float) z);
            staging[o + 3] = hasDefaultColor ? defaultColor : 0xFFFFFFFF;
            staging[o + 4] = 0; // float U
            staging[o + 5] = 0; // float V
            staging[o + 6] = 0; // packed UV1 overlay
            staging[o + 7] = 0; // packed UV2 light
            staging[o + 8] = 0; // normal x
            staging[o + 9] = Float.floatToRawIntBits(1.0f); // normal y
            staging[o + 10] = 0; // normal z
            return this;
        }

        @Override
        @NotNull
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // A fixed default color is exclusive with per-vertex color. m_141991_ clears it again.
            if (hasDefaultColor) {
                throw new IllegalStateException("Cannot specify color when default color is set");
            }
            // Writes to the vertex currently being built, which is not yet advanced by m_5752_.
            staging[current()
                    + 3] = ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
            return this;
        }

        @Override
        @NotNull
        public VertexConsumer m_7421_(float u, float v) {
            int o = current();
            staging[o + 4] = Float.floatToRawIntBits(u);
            staging[o + 5] = Float.floatToRawIntBits(v);
            return this;
        }

        @Override
        @NotNull
        public VertexConsumer m_7122_(int u, int v) {
            // u and v are each truncated to 16 bits and packed with v in the high half.
            staging[current() + 6] = (u & 0xFFFF) | ((v & 0xFFFF) << 16);
            return this;
        }

        @Override
        @NotNull
        public VertexConsumer m_7120_(int u, int v) {
            staging[current() + 7] = (u & 0xFFFF) | ((v & 0xFFFF) << 16);
            return this;
        }

        @Override
        @NotNull
        public VertexConsumer m_5601_(float x, float y, float z) {
            int o = current();
            staging[o + 8] = Float.floatToRawIntBits(x);
            staging[o + 9] = Float.floatToRawIntBits(y);
            staging[o + 10] = Float.floatToRawIntBits(z);
            return this;
        }

        public void m_142461_(int red, int green, int blue, int alpha) {
            defaultColor = ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
            hasDefaultColor = true;
        }

        public void m_141991_() {
            hasDefaultColor = false;
            defaultColor = 0xFFFFFFFF;
        }

        @Override
        public void m_5752_() {
            // The fourth vertex end completes the quad and commits it right away, so staging is
            // free for the next quad.
            staged++;
            if (staged == 4) {
                commit();
            }
        }
    }
}
