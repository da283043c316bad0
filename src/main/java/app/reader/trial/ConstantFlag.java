/*
 * Flag whose isSet result is fixed at construction and never changes.
 */
package app.reader.trial;

public final class ConstantFlag implements Flag {
    public final boolean value;

    public ConstantFlag(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean isSet() {
        return value;
    }
}
