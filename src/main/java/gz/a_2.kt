package gz

import cz.d1_2
import cz.e1_2

object a_2 : e1_2("package", false) {
    override fun b(): String {
        return "public/*package*/";
    }

    /**
     * Returns 0 for itself, 1 for d1_2.e_2.c or d1_2.f_2.c, otherwise -1; never null.
     */
    override fun a(visibility: e1_2): Int? {
        if (this === visibility) return 0;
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
