/*
 * Forwards each call unchanged to Kotlin's SequencesKt, letting Java code wrap, restrict, view and
 * collect kotlin.sequences.Sequence values.
 */
package app.sequence;

import java.util.Iterator;
import java.util.List;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceUtils {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        return SequencesKt.asSequence(iterator);
    }

    /**
     * The result allows only one iteration; a second iterator() call throws IllegalStateException.
     */
    public static <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
        return SequencesKt.constrainOnce(sequence);
    }

    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        return SequencesKt.asIterable(sequence);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
