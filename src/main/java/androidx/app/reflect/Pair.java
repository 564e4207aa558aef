/*
 * Holds two values as a fixed, serializable pair whose equality, hash code and text form are all
 * derived from both components.
 */
package androidx.app.reflect;

import java.io.Serializable;
import java.util.Objects;

public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A first() {
        return this.first;
    }

    public final B second() {
        return this.second;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Only the raw class is checked, so pairs with different type arguments but equal
        // components compare as equal.
        if (!(object instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) object;
        if (!Objects.equals(this.first, pair.first)) {
            return false;
        }
        return Objects.equals(this.second, pair.second);
    }

    @Override
    public int hashCode() {
        // Computed as 31 * first + second, with a null component counting as 0: Pair("a", "b")
        // gives 97 * 31 + 98 = 3105.
        return (this.first == null ? 0 : this.first.hashCode()) * 31
                + (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
