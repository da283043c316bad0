/*
 * Represents download status as four states, each passing its icon drawable id to the base
 * constructor, which stores it in iconRes. DownloadingState carries a progress value and equals
 * another DownloadingState with the same progress. ReadyState, CloudState and NoneState carry no
 * data and each expose a shared instance. Their constructors are public, so equals tests the class
 * rather than identity, and any two objects of the same one of these classes are equal.
 */
package app.download.state;

import app.billing.tasks.ToStringHelper;

import com.evsanor.pressreader.android.hc.R;

public abstract class DownloadState {

    /**
     * Set once by each subclass constructor and ignored by equals and hashCode, so states compare
     * by kind and data only.
     */
    public final int iconRes;

    public DownloadState(int iconRes) {
        this.iconRes = iconRes;
    }

    public static final class DownloadingState extends DownloadState {

        /**
         * Stored exactly as given with no range check, so any int, negatives included, is accepted
         * and compared.
         */
        public final int progress;

        public DownloadingState(int progress) {
            super(R.drawable.ic_stop_black_24dp);
            this.progress = progress;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                return (other instanceof DownloadingState) && this.progress == ((DownloadingState) other).progress;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.progress);
        }

        @Override
        public final String toString() {
            // Renders as Downloading(progress=N); for example, a progress of 42 gives
            // Downloading(progress=42).
            return ToStringHelper.appendAndClose(new StringBuilder("Downloading(progress="), this.progress, ')');
        }
    }

    public static final class ReadyState extends DownloadState {

        public static final ReadyState instance;

        static {
            instance = new ReadyState();
        }

        public ReadyState() {
            super(R.drawable.ic_check);
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                return other instanceof ReadyState;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // A fixed constant is valid because every ReadyState equals every other; the same
            // holds for the CloudState and NoneState constants below.
            return -938701862;
        }

        @Override
        public final String toString() {
            return "Ready";
        }
    }

    public static final class CloudState extends DownloadState {

        public static final CloudState instance;

        static {
            instance = new CloudState();
        }

        public CloudState() {
            super(R.drawable.ic_download_cloud);
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                return other instanceof CloudState;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return -952332180;
        }

        @Override
        public final String toString() {
            return "Cloud";
        }
    }

    public static final class NoneState extends DownloadState {

        public static final NoneState instance;

        static {
            instance = new NoneState();
        }

        public NoneState() {
            super(R.drawable.ic_download);
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                return other instanceof NoneState;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return 108157473;
        }

        @Override
        public final String toString() {
            return "None";
        }
    }
}
