/*
 * Restrictions is a value holder with one flag, commentsDisabled, which defaults to false. equals,
 * hashCode and toString all depend only on that flag, so two instances with the same flag are
 * equal and hash alike. toString gives, for example, "Restrictions(commentsDisabled=true)".
 */
package app.reader2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Restrictions {

    public boolean commentsDisabled = false;


    @Override
    public final boolean equals(@Nullable Object other) {
        if (this != other) {
            // The instanceof test also rejects null.
            if (!(other instanceof Restrictions)) {
                return false;
            } else {
                Restrictions restrictions = (Restrictions) other;
                if (commentsDisabled != restrictions.commentsDisabled) {
                    return false;
                }

                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(commentsDisabled);
    }

    @NotNull
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Restrictions(commentsDisabled=");
        stringBuilder.append(commentsDisabled);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

}
