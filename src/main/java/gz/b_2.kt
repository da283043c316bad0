package gz

import cz.d1_2
import cz.e1_2

object b_2 : e1_2("protected_and_package", true) {
    override fun b(): String {
        return "protected/*protected and package*/";
    }

    override fun a(visibility: e1_2): Int? {
        if (this == visibility) return 0;
        // Against d1_2.b_2.c the result is null, a case a_2 never returns.
        if (visibility === d1_2.b_2.c) return null;
        if (visibility !== d1_2.e_2.c && visibility !== d1_2.f_2.c) {
            return -1;
        } else {
            return 1;
        }
    }

    override fun c(): e1_2 {
        return d1_2.g_2.c;
    }
}
