package mod.azure.azurelib.render;

/**
 * Orders quad indices by their sort keys for {@link AzTranslucencySorter}.
 */
public final class AzQuadOrdering {

    private AzQuadOrdering() {
    }

    /**
     * Sorts the first {@code count} entries of {@code order} by {@code keys[entry]}, largest first. Entries with equal
     * keys keep their order.
     *
     * @param scratch working space at least {@code count} long
     */
    public static void sortDescendingStable(int[] order, float[] keys, int count, int[] scratch) {
        // Bottom-up merge sort: runs of width 1, 2, 4, ... are merged back and forth between the two arrays.
        int[] src = order;
        // scratch must hold at least count entries. With count 0 or 1 no pass runs and order is
        // left as is.
        int[] dst = scratch;
        for (int width = 1; width < count; width *= 2) {
            for (int lo = 0; lo < count; lo += 2 * width) {
                // The last runs may be short or empty. With count 5 and width 2, the run at lo 4
                // has mid = hi = 5.
                int mid = Math.min(lo + width, count);
                int hi = Math.min(lo + 2 * width, count);
                int i = lo, j = mid, k = lo;
                while (i < mid && j < hi) {
                    // The right run is taken only when strictly larger, so equal keys keep their order.
                    dst[k++] = keys[src[j]] > keys[src[i]] ? src[j++] : src[i++];
                }
                while (i < mid) {
                    dst[k++] = src[i++];
                }
                while (j < hi) {
                    dst[k++] = src[j++];
                }
            }
            int[] swap = src;
            src = dst;
            dst = swap;
        }
        // After an odd number of passes the result sits in scratch.
        if (src != order) {
            System.arraycopy(src, 0, order, 0, count);
        }
    }
}
