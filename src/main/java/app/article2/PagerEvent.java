/*
 * Defines the UI event sent with a newly selected pager page; OnPositionUpdate carries that index
 * and compares by value, so two events with the same position are equal and hash alike.
 */
package app.article2;

import app.billing.tasks.ToStringHelper;

import app.viewmodel.UiEvent;

public interface PagerEvent extends UiEvent {

    final class OnPositionUpdate implements PagerEvent {

        public final int position;

        public OnPositionUpdate(int newPosition) {
            this.position = newPosition;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            // The instanceof test also rejects null, so equals(null) returns false.
            if (!(o instanceof OnPositionUpdate))
                return false;
            OnPositionUpdate other = (OnPositionUpdate) o;
            return this.position == other.position;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.position);
        }

        @Override
        public final String toString() {
            return ToStringHelper.finish(new StringBuilder("OnPositionUpdate(newPosition="),
                    this.position, ')');
        }

    }

}
