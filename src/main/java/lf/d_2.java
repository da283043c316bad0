/*
 * Picks an implementation by the requested format and forwards the encode call to it. Each
 * supported format constructs a new e_2 instance on every call, and that instance's result is
 * returned as is; unsupported formats fail.
 */
package lf;

import a0.z_2;
import app.billing.tasks.g_2;
import com.google.zxing.WriterException;
import kotlin.collections.MapsKt;
import java.util.EnumMap;
import rf.f_2;
import rf.h_2;
import rf.j_2;
import rf.k_2;
import rf.l_2;
import rf.p_2;

public final class d_2 implements e_2 {
    public d_2() {
    }

    @Override
    public final nf.b_2 b(String contents, a_2 format, EnumMap hints) throws WriterException {
        e_2 add_writer;
        // Any value without a case throws IllegalArgumentException naming the format; a null
        // format makes the switch itself throw NullPointerException.
        switch (format) {
            case AZTEC:
                add_writer = new g0_2();
                break;
            case CODABAR:
                add_writer = new rf.b_2();
                break;
            case CODE_128:
                add_writer = new rf.d_2();
                break;
            case CODE_39:
                add_writer = new f_2();
                break;
            case CODE_93:
                add_writer = new h_2();
                break;
            case DATA_MATRIX:
                add_writer = new z_2();
                break;
            case EAN_13:
                add_writer = new j_2();
                break;
            case EAN_8:
                add_writer = new k_2();
                break;
            case ITF:
                add_writer = new l_2();
                break;
            case PDF_417:
                add_writer = new a.b_2();
                break;
            case QR_CODE:
                add_writer = new g_2();
                break;
            case UPC_A:
                add_writer = new z8.b_2(2);
                break;
            case UPC_E:
                add_writer = new p_2();
                break;
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }

        // contents, format and hints pass through unchanged, so any WriterException from the
        // chosen implementation reaches the caller.
        return add_writer.b(contents, format, hints);
    }
}
