/*
 * Immutable pair of two nullable objects with value equality. Two pairs are equal only when the
 * other object is exactly a Pair and both elements are equal or both are null.
 */
package controller;

public final class Pair {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else {
            // Pair is final, so this exact class comparison behaves the same as an instanceof
            // check.
            Class otherClass = other.getClass();
            if (Pair.class != otherClass) {
                return false;
            } else {
                Pair that = (Pair)other;
                Object value = this.first;
                if (value == null) {
                    if (that.first != null) {
                        return false;
                    }
                } else if (!value.equals(that.first)) {
                    return false;
                }

                value = this.second;
                Object otherValue = that.second;
                if (value == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!value.equals(otherValue)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        Object value = this.first;
        int firstHash;
        if (value == null) {
            firstHash = 0;
        } else {
            firstHash = value.hashCode();
        }

        // Uses the usual scheme with a seed of 1 and a multiplier of 31, where a null element
        // counts as 0, matching equals. Example: a first hash of 2 and a second hash of 3 give 31
        // * 33 + 3 = 1026.
        int result = 31 * (31 + firstHash);
        value = this.second;
        int secondHash = 0;
        if (value != null) {
            secondHash = value.hashCode();
        }

        return result + secondHash;
    }
}
