/*
 * Rx consumer whose type picks the action. Types 0 and 1 drop the value; any other type logs it as
 * an error, so the value must then be a Throwable.
 */
package app.talverex;

public final class SwitchingConsumer implements io.reactivex.functions.Consumer {
    public final int type;

    public SwitchingConsumer(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object o) {
        switch (type) {
            case 0:
                // The value is ignored.
                return;
            case 1:
                // The value is ignored.
                return;
            default:
                logging.Logger.e((Throwable) o);
                return;
        }
    }
}
