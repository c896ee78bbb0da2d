/*
 * Drives AzTranslucencySorter against a recording BufferSource and compares what it replays.
 * Translucent quads are held until end and then written farthest first, equal distances keeping
 * the order drawn; quads drawn between pushUnsorted and popUnsorted follow, and other render types
 * pass through at once. The rules tested are: begin refuses a second call while active, abort
 * discards without replaying, extra pops are ignored, incomplete quads are dropped, and a
 * per-vertex colour is refused while a default colour is set.
 */
package mod.azure.azurelib.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;

import org.junit.jupiter.api.Test;

class AzTranslucencySorterTest {

    private static final RenderType GLASS = new RenderType("glass", VertexFormat.Mode.QUADS, true);
    private static final RenderType WATER = new RenderType("water", VertexFormat.Mode.QUADS, true);
    private static final RenderType SOLID = new RenderType("solid", VertexFormat.Mode.QUADS, false);

    private final BufferSource delegate = new BufferSource();
    private final AzTranslucencySorter sorter = new AzTranslucencySorter();

    /** Draws quad {@code id} at depth z, each attribute derived from the id, and returns what should reach the delegate. */
    private static List<Vertex> quad(VertexConsumer consumer, RenderType type, float z, int id) {
        List<Vertex> expected = new ArrayList<>();
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (float[] c : corners) {
            consumer.m_5483_(c[0], c[1], z).m_6122_(id, 2 * id, 3 * id, 128).m_7421_(c[0] + id, c[1])
                    .m_7122_(id, 10).m_7120_(id, 240).m_5601_(0, id, 1).m_5752_();
            expected.add(new Vertex(type, c[0], c[1], z, 128 << 24 | id << 16 | 2 * id << 8 | 3 * id, c[0] + id,
                    c[1], id | 10 << 16, id | 240 << 16, 0, id, 1));
        }
        return expected;
    }

    /**
     * The first vertex of each four-vertex quad stands for that quad's depth.
     */
    private List<Float> replayedDepths() {
        List<Float> depths = new ArrayList<>();
        for (int i = 0; i < delegate.vertices.size(); i += 4) {
            depths.add(delegate.vertices.get(i).z());
        }
        return depths;
    }

    @Test
    void replaysTranslucentQuadsFarthestFirstThenUnsortedOnes() {
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        List<Vertex> near = quad(sorter.m_6299_(GLASS), GLASS, 1, 1);
        List<Vertex> far = quad(sorter.m_6299_(WATER), WATER, 4, 2);
        sorter.pushUnsorted();
        List<Vertex> unsorted = quad(sorter.m_6299_(GLASS), GLASS, 10, 3);
        sorter.popUnsorted();
        // Not translucent: straight through to the delegate, before anything captured.
        List<Vertex> solid = quad(sorter.m_6299_(SOLID), SOLID, 7, 4);
        sorter.end();

        // The expected order is the solid quad, then water at 4 before glass at 1, then the
        // unsorted glass at 10, which follows even though it is farthest.
        List<Vertex> expected = new ArrayList<>(solid);
        expected.addAll(far);
        expected.addAll(near);
        expected.addAll(unsorted);
        assertEquals(expected, delegate.vertices);
        assertFalse(sorter.isActive());
    }

    @Test
    void sortsManyQuadsAndKeepsEmissionOrderForEqualDistances() {
        List<Float> depths = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            depths.add((float) i);
        }
        // A fixed seed shuffles the same way on every run, so a failure repeats.
        Collections.shuffle(depths, new Random(7));
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        for (float z : depths) {
            quad(sorter.m_6299_(GLASS), GLASS, z, 1);
        }
        sorter.end();
        // Farthest first means depths 69 down to 0.
        depths.sort(Collections.reverseOrder());
        assertEquals(depths, replayedDepths());

        // Depths 2 and -2 are equally far: they come back in the order they were drawn.
        delegate.vertices.clear();
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        quad(sorter.m_6299_(WATER), WATER, 2, 1);
        quad(sorter.m_6299_(GLASS), GLASS, -2, 1);
        quad(sorter.m_6299_(GLASS), GLASS, 2, 1);
        sorter.end();
        // Water at 2 and glass at 2 are not grouped by render type: all three keep the order
        // drawn.
        assertEquals(List.of(2f, -2f, 2f), replayedDepths());
        assertEquals(List.of(WATER, GLASS, GLASS), List.of(delegate.vertices.get(0).renderType(),
                delegate.vertices.get(4).renderType(), delegate.vertices.get(8).renderType()));
    }

    @Test
    void captureRules() {
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        // A second begin while active throws without ending the first capture, which abort below
        // still closes.
        assertThrows(IllegalStateException.class, () -> sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER));

        // abort replays nothing, and the sorter can begin again.
        quad(sorter.m_6299_(GLASS), GLASS, 3, 1);
        sorter.abort();
        // The glass quad at 3 was captured before the abort, and it never reaches the delegate.
        assertEquals(List.of(), delegate.vertices);
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);

        // An extra pop does not make later quads unsorted.
        sorter.popUnsorted();
        quad(sorter.m_6299_(GLASS), GLASS, 1, 1);
        quad(sorter.m_6299_(GLASS), GLASS, 5, 1);
        // A quad with three vertices is dropped.
        VertexConsumer partial = sorter.m_6299_(WATER);
        for (int v = 0; v < 3; v++) {
            partial.m_5483_(0, 0, 9).m_5752_();
        }
        sorter.end();
        // Only the two complete quads come back, 5 before 1; the three-vertex water quad at 9 is
        // gone.
        assertEquals(List.of(5f, 1f), replayedDepths());

        // A per-vertex colour while a default colour is set is refused.
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        VertexConsumer consumer = sorter.m_6299_(GLASS);
        consumer.m_142461_(255, 0, 0, 255);
        // The refusal comes on the m_6122_ call, after the position has been given; abort then
        // clears the half-built state.
        assertThrows(IllegalStateException.class, () -> consumer.m_5483_(0, 0, 0).m_6122_(1, 2, 3, 4));
        sorter.abort();
    }
}
