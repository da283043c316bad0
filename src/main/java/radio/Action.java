/*
 * The set of commands the radio player screen handles. Actions without parameters are singletons
 * reached through INSTANCE, so they can be compared by identity. SeekTo and Select carry an int
 * and are created new for each event.
 */
package radio;

public interface Action {
    public static final class SeekTo implements Action {
        /**
         * Milliseconds when it comes from SeekBarListener, which multiplies the seek bar's seconds
         * by 1000.
         */
        public final int position;

        public SeekTo(int position) {
            this.position = position;
        }
    }

    public static final class Skip implements Action {
        /**
         * This class has no fields, so every use shares this one object; the other parameterless
         * actions below follow the same pattern.
         */
        public static final Skip INSTANCE = new Skip();
    }

    public static final class Save implements Action {
        public static final Save INSTANCE = new Save();
    }

    public static final class Close implements Action {
        public static final Close INSTANCE = new Close();
    }

    public static final class Retry implements Action {
        public static final Retry INSTANCE = new Retry();
    }

    public static final class Cancel implements Action {
        public static final Cancel INSTANCE = new Cancel();
    }

    public static final class Reset implements Action {
        public static final Reset INSTANCE = new Reset();
    }

    public static final class Confirm implements Action {
        public static final Confirm INSTANCE = new Confirm();
    }

    public static final class Next implements Action {
        public static final Next INSTANCE = new Next();
    }

    public static final class Previous implements Action {
        public static final Previous INSTANCE = new Previous();
    }

    public static final class Select implements Action {
        /**
         * The index is stored as given; nothing here checks it against a list size.
         */
        public final int index;

        public Select(int i) {
            this.index = i;
        }
    }
}
