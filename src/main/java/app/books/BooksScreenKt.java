package app.books;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import r0.n1_2;
import r0.p1_2;
import r0.r0_2;
import u0.v1_2;

public final class BooksScreenKt {
    /**
     * Builds the books screen from a scaffold-like r0_2.b call, with a top bar and a content
     * lambda. The three int parameters are bit sets. changed and changed1 hold a 3-bit field per
     * parameter, and defaults has one bit per parameter that was left at its default. For each
     * parameter the body fills in its field, and when every field shows "unchanged" and skipping
     * is allowed, it skips the body. It always ends by storing a BooksScreenRestart that holds all
     * of the arguments.
     */
    public static final void BooksScreen(g1.f_2 modifier, BooksUiState state, Function1 booksProvider, Function1 flowBooksProvider, Function1 onCategoryClick, Function1 onSeeAll, Function1 onCategoryExpand, Function1 onFilterSelected, Function0 onBack, Function0 onRefresh, Function2 onEvent, u0.i_2 composer, int changed, int changed1, int defaults) {
        int dirty;
        g1.f_2 currentModifier = modifier;
        u0.j_2 restartComposer = composer.o(584201100);
        // Parameter k owns bit 1<<k of defaults and the field 7<<(3k+1) of changed. For example,
        // onSeeAll is k=5, so its mask is 458752 and its values are 65536, 131072 or 196608.
        int modifierDefault = defaults & 1;
        if (modifierDefault != 0) {
            // A defaulted parameter gets 3 in its field (6 = 3<<1 here), and that state is never
            // tested against the composer.
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            // A field is tested only when the caller left it zero, and it then becomes 2 or 1 in
            // the same slot (4 or 2 here). A non-zero field from the caller is kept as is.
            dirty = (restartComposer.G(currentModifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            dirty |= restartComposer.G(state) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= restartComposer.j(booksProvider) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 7168) == 0) {
            dirty |= restartComposer.j(flowBooksProvider) ? 2048 : 1024;
        }
        if ((defaults & 16) != 0) {
            dirty |= 24576;
        } else if ((57344 & changed) == 0) {
            dirty |= restartComposer.j(onCategoryClick) ? 16384 : 8192;
        }
        if ((defaults & 32) != 0) {
            dirty |= 196608;
        } else if ((458752 & changed) == 0) {
            dirty |= restartComposer.j(onSeeAll) ? 131072 : 65536;
        }
        if ((defaults & 64) != 0) {
            dirty |= 1572864;
        } else if ((changed & 3670016) == 0) {
            dirty |= restartComposer.j(onCategoryExpand) ? 1048576 : 524288;
        }
        if ((defaults & 128) != 0) {
            dirty |= 12582912;
        } else if ((29360128 & changed) == 0) {
            dirty |= restartComposer.j(onFilterSelected) ? 8388608 : 4194304;
        }
        if ((defaults & 256) != 0) {
            dirty |= 100663296;
        } else if ((234881024 & changed) == 0) {
            dirty |= restartComposer.j(onBack) ? 67108864 : 33554432;
        }
        if ((defaults & 512) != 0) {
            dirty |= 805306368;
        } else if ((changed & 1879048192) == 0) {
            dirty |= restartComposer.j(onRefresh) ? 536870912 : 268435456;
        }
        // onEvent is the eleventh parameter, so it overflows into changed1, reusing the lowest
        // slot (mask 14) and defaults bit 1024.
        int dirty1 = (defaults & 1024) != 0 ? changed1 | 6 : (changed1 & 14) == 0 ? changed1 | (restartComposer.j(onEvent) ? 4 : 2) : changed1;
        // Skip recomposition when no input changed and skipping is allowed
        if ((dirty & 1533916891) == 306783378 && (dirty1 & 11) == 2 && restartComposer.r()) {
            restartComposer.v();
        } else {
            if (modifierDefault != 0) {
                // The substitution happens only when defaults bit 0 is set, so a modifier the
                // caller passes explicitly is never replaced.
                currentModifier = g1.f_2.a_2.b;
            }
            restartComposer.e(286497075);
            p1_2 appBarState = r0.a_2.g(restartComposer);
            n1_2 scrollCondition = n1_2.h;
            // The same scrollBehavior object is handed both to the modifier chain and to the top
            // bar, so both work on one app bar state.
            r0.j0_2 scrollBehavior = new r0.j0_2(appBarState, scrollCondition);
            restartComposer.T(false);
            // The scroll wiring wraps the caller's modifier. BooksContent below still receives the
            // unwrapped currentModifier.
            g1.f_2 scrollModifier = androidx.compose.ui.input.nestedscroll.a_2.a(currentModifier.l(androidx.compose.foundation.layout.f_2.c), scrollBehavior.c, null);
            // 805306416 and 508 are the flag words passed to r0_2.b. The nine callbacks and state
            // are captured by BooksContent, and only onBack and onRefresh go to BooksTopBar.
            r0_2.b(scrollModifier, c1.b_2.b(restartComposer, 469755208, new BooksTopBar(scrollBehavior, onBack, onRefresh)), null, null, null, 0, 0L, 0L, null, c1.b_2.b(restartComposer, -706562467, new BooksContent(currentModifier, state, onEvent, flowBooksProvider, booksProvider, onFilterSelected, onSeeAll, onCategoryExpand, onCategoryClick)), restartComposer, 805306416, 508);
        }
        v1_2 scope = restartComposer.X();
        if (scope != null) {
            // The original changed, changed1 and defaults are stored, not dirty, so a rerun
            // recomputes the flags from scratch. currentModifier may already be the substituted
            // default at this point.
            scope.d = new BooksScreenRestart(currentModifier, state, booksProvider, flowBooksProvider, onCategoryClick, onSeeAll, onCategoryExpand, onFilterSelected, onBack, onRefresh, onEvent, changed, changed1, defaults);
        }
    }
}
