package app.sequence;

import java.util.Iterator;
import java.util.List;

public final class SequenceUtils extends SequenceOperations {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        return SequenceBuilders.asSequence(iterator);
    }

    public static <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
        return SequenceBuilders.constrainOnce(sequence);
    }

    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        // The class qualifier matters: an unqualified asIterable call here could bind to this same
        // method and recurse without end.
        return SequenceOperations.asIterable(sequence);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequenceOperations.toList(sequence);
    }
}
