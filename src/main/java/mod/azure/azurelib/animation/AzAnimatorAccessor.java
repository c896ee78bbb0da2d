package mod.azure.azurelib.animation;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Links animatables to their animators. The game's classes cannot hold the animator themselves, so the link is kept
 * here, weakly, so that it does not keep an animatable alive.
 */
public final class AzAnimatorAccessor {

    /**
     * Compared by equals and hashCode; an entry goes once its key is only weakly reachable.
     */
    private static final Map<Object, AzAnimator<?, ?>> ANIMATORS = new WeakHashMap<>();

    private AzAnimatorAccessor() {
    }

    /** Attaches {@code animator} to {@code animatable}, replacing any earlier one. */
    public static <K, T> void attach(T animatable, AzAnimator<K, T> animator) {
        ANIMATORS.put(animatable, animator);
    }

    /** The animator attached to {@code animatable}, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <K, T> AzAnimator<K, T> getOrNull(T animatable) {
        // The cast is unchecked: asking with other type arguments than attach used fails only
        // where a value is used.
        return (AzAnimator<K, T>) ANIMATORS.get(animatable);
    }
}
