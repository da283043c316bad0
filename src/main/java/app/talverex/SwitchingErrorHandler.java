/*
 * Serves two roles. As an error consumer it logs the throwable for every type. As a mapper, type 0
 * reads the "id" string from a JSON object and any other type yields an empty list.
 */
package app.talverex;

import com.google.gson.JsonElement;

import java.util.ArrayList;

public final class SwitchingErrorHandler implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int type;

    public SwitchingErrorHandler(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object o) {
        int type = this.type;
        Throwable e = (Throwable) o;
        switch (type) {
            case 0:
                logging.Logger.e(e);
                return;
            default:
                logging.Logger.e(e);
                return;
        }
    }

    @Override
    public Object apply(Object o) {
        switch (type) {
            case 0:
                // This throws if the element is not a JSON object or has no "id" member.
                return ((JsonElement) o).getAsJsonObject().get("id").getAsString();
            default:
                // Any error yields an empty result.
                return new ArrayList<>(0);
        }
    }
}
