/*
 * Static helpers over Java collections, most of them direct calls into java.util.Collections.
 * There are also null-tolerant emptiness checks and remove and contains wrappers that turn a type
 * or null rejection into false. The addAll overloads take elements from an iterator, an iterable
 * or varargs and report whether the target changed.
 */
package com.zendeza.common.util;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

public class CollectionUtils {

    /**
     * Protected rather than private, so the class can be subclassed while its helpers stay static.
     */
    protected CollectionUtils(){
    }
    // 按每个元素约8个字符预估容量，上限为2^30
    static StringBuilder newStringBuilder(int soFar) {
        Checks.CollectChecks.checkNonnegative(soFar, "size");
        // Multiplying by 8L keeps the product in long so large counts cannot overflow; 10 gives
        // 80, while 2^28 would give 2^31 and is capped at 2^30.
        return new StringBuilder((int) Math.min(soFar * 8L, 1L << 30));
    }

    public static boolean isEmpty(Collection<?> c) {
        // Null counts as empty, so callers need no separate null check; isNullOrEmpty gives the
        // same result.
        return c == null || c.isEmpty();
    }

    public static <T> boolean isNullOrEmpty(Collection<T> ts){
        return ts == null || ts.isEmpty();
    }

    static boolean removeSafely(Collection<?> from, @Nullable Object element) {
        // Some collections throw ClassCastException or NullPointerException for an element type or
        // a null they reject; both become false, meaning nothing was removed.
        try {
            return from.remove(element);
        } catch (ClassCastException e) {
            return(false);
        } catch (NullPointerException e) {
            return(false);
        }
    }//end removeSafely
    public static <T extends Object & Comparable<? super T>> T min(Collection<? extends T> coll) {
        // Collections.min throws NoSuchElementException on an empty collection; the cast does
        // nothing at runtime.
        return((T) Collections.min(coll));
    }
    public static <E> Collection<E> unmodifiable(Collection<? extends E> c) {
        return(Collections.unmodifiableCollection(c));
    }
    static boolean containsSafely(Collection<?> that, @Nullable Object o) {
        try {
            return that.contains(o);
        } catch (ClassCastException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }//end containsSafely
    public static <T extends Object & Comparable<? super T>> T max(Collection<? extends T> coll) {
        return((T) Collections.max(coll));
    }
    static <T> Collection<T> castToCollection(Iterable<T> iterable){
        // Unchecked cast: callers must pass only real Collection instances, as addAll does after
        // its instanceof test.
        return (Collection<T>)iterable;
    }
    public static <T> T min(Collection<? extends T> coll, Comparator<? super T> comp) {
        return(Collections.min(coll, comp));
    }
    public static <T> boolean addAll(Collection<T> that,
                                      Iterator<? extends T> it) {
        boolean modified = false;
        while (it.hasNext())
            modified |= that.add(it.next());
        return(modified);
    }//end addAll
    public static <T> boolean addAll(Collection<T> that,
                                      Iterable<? extends T> it) {
        // A Collection goes through that.addAll in one call, and other iterables fall back to
        // adding their elements one by one through the iterator.
        if( it instanceof Collection )
            return(that.addAll(castToCollection(it)));
        else
            return(addAll(that, Checks.checkNotNull(it).iterator()));
    }//end addAll
    protected static final int DEFAULT_CAPACITY = 4;
    public static <T> Enumeration<T> toEnumeration(Collection<T> c) {
        return(Collections.enumeration(c));
    }
    public static <T> T max(Collection<? extends T> coll, Comparator<? super T> comp) {
        return(Collections.max(coll, comp));
    }
    public static <T> Comparator<T> reverseOrder() {
        return(Collections.<T>reverseOrder());
    }
    public static <T> Comparator<T> reverseOrder(Comparator<T> cmp) {
        return(Collections.reverseOrder(cmp));
    }
    public static int frequency(Collection<?> c, Object o) {
        return(Collections.frequency(c, o));
    }
    public static <E> Collection<E> checkedCollection(Collection<E> c,
                                                       Class<E> type) {
        return(Collections.checkedCollection(c, type));
    }
    @SafeVarargs
    public static <T> boolean addAll(Collection<? super T> c,
                                     T... elements) {
        return(Collections.addAll(c, elements));
    }
    public static boolean disjoint(Collection<?> c1,
                                   Collection<?> c2) {
        return(Collections.disjoint(c1, c2));
    }
}
