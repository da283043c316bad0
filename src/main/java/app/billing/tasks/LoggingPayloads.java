/*
 * Static helpers that build billing log payloads and a short exception summary, each returning
 * null instead of throwing when building fails. The two result payloads copy the int and String
 * fields of the a_2 result plus a reason into an l7_2 builder, nest it in an f7_2 builder and set
 * the type; the code payload wraps a single int in an i7_2.
 */
package app.billing.tasks;

import com.google.android.gms.internal.play_billing.e7_2;
import com.google.android.gms.internal.play_billing.f7_2;
import com.google.android.gms.internal.play_billing.i7_2;
import com.google.android.gms.internal.play_billing.j7_2;
import com.google.android.gms.internal.play_billing.k2;
import com.google.android.gms.internal.play_billing.l7_2;
import com.google.android.gms.internal.play_billing.y4_2;

public final class LoggingPayloads {
    static {
        // Reading the field makes sure CommandStartListener is initialized first.
        int marker = CommandStartListener.marker;
    }

    /**
     * Returns "SimpleName:message" cut to 40 characters, with a null message counted as empty. An
     * IllegalStateException with message "Billing service disconnected" gives 50 characters and
     * becomes "IllegalStateException:Billing service di". A null exception yields null.
     */
    public static String truncateException(Exception exception) {
        if (exception == null) {
            return null;
        }
        try {
            String simpleName = exception.getClass().getSimpleName();
            String message = exception.getMessage();
            if (message == null) {
                message = "";
            }
            String concat = simpleName.concat(":").concat(message);
            int level = k2.a;
            if (concat.length() > 40) {
                concat = concat.substring(0, 40);
            }
            return concat;
        } catch (Throwable t) {
            k2.h("BillingLogger", "Unable to get truncated exception info", t);
            return null;
        }
    }

    /**
     * A null result throws inside the try and yields null; only Exception is caught here, so an
     * Error still reaches the caller.
     */
    public static f7_2 createLogPayload(int reason, int type, com.android.billingclient.api.a_2 result) {
        try {
            e7_2 payloadBuilder = f7_2.u();
            j7_2 resultBuilder = l7_2.v();
            int responseCode = result.a;
            // Every write into builder.c, in each method here, comes right after h() on the same
            // builder.
            resultBuilder.h();
            l7_2.t((l7_2) resultBuilder.c, responseCode);
            String debugMessage = result.b;
            resultBuilder.h();
            l7_2.s((l7_2) resultBuilder.c, debugMessage);
            resultBuilder.k(reason);
            payloadBuilder.k(resultBuilder);
            payloadBuilder.h();
            f7_2.t((f7_2) payloadBuilder.c, type);
            return (f7_2) payloadBuilder.e();
        } catch (Exception e) {
            k2.h("BillingLogger", "Unable to create logging payload", e);
            return null;
        }
    }

    /**
     * Builds the same payload as createLogPayload, plus the extra string when it is non-null; a
     * null extra leaves that field unset. Catching Throwable means an Error also turns into a null
     * return.
     */
    public static f7_2 createLogPayloadWithExtra(int reason, int type, com.android.billingclient.api.a_2 result, String extra) {
        try {
            j7_2 resultBuilder = l7_2.v();
            int responseCode = result.a;
            resultBuilder.h();
            l7_2.t((l7_2) resultBuilder.c, responseCode);
            String debugMessage = result.b;
            resultBuilder.h();
            l7_2.s((l7_2) resultBuilder.c, debugMessage);
            resultBuilder.k(reason);
            if (extra != null) {
                resultBuilder.h();
                l7_2.r((l7_2) resultBuilder.c, extra);
            }
            e7_2 payloadBuilder = f7_2.u();
            payloadBuilder.k(resultBuilder);
            payloadBuilder.h();
            f7_2.t((f7_2) payloadBuilder.c, type);
            return (f7_2) payloadBuilder.e();
        } catch (Throwable t) {
            k2.h("BillingLogger", "Unable to create logging payload", t);
            return null;
        }
    }

    public static i7_2 createCodePayload(int code) {
        try {
            y4_2 builder = i7_2.t();
            builder.h();
            i7_2.s((i7_2) builder.c, code);
            return (i7_2) builder.e();
        } catch (Exception e) {
            k2.h("BillingLogger", "Unable to create logging payload", e);
            return null;
        }
    }
}
