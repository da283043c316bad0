package androidx.activity

import android.view.accessibility.AccessibilityEvent
import androidx.compose.ui.platform.a_2
import c2.f0_2
import c2.m0_2
import c2.p3_2
import g2.k_2
import g2.m_2
import g2.r_2
import g2.v_2
import zx.x_2

/**
 * The kinds of b_2 that run copies of library internals (menu invalidation, Compose semantics diffing, an invalidation
 * tracker reset). Nothing of the app passes these kinds; kept out of the build (README, left out).
 */
class b_2LibraryBranches(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val self = target as f_2
                self.invalidateMenu()
            }

            1 -> {
                // compares the current semantics nodes with the previous snapshot and reports the changes
                val self = target as a_2
                self.e.a(true)
                if (self.E()) self.M(
                    self.e.semanticsOwner.a(),
                    self.M
                )
                if (self.A != null) self.N(self.e.semanticsOwner.a(), self.M)
                // Current nodes keyed by id. y() is called again further down, so those calls may
                // see a different map than this one.
                val newData = self.y()
                val scopes = self.P
                val mutations = ArrayList<p3_2>(scopes)
                // Last pass's scroll containers move to mutations before scopes is emptied. The
                // lookup below can then reuse a container already known for an id.
                scopes.clear()
                for (id in newData.keys) {
                    val oldNode = self.L[id]
                    val newNode = newData[id]?.a
                        ?: throw IllegalStateException("no value for specified key")
                    val info = newNode.g
                    val props = newNode.d
                    // A node missing from the previous snapshot is not diffed. Only its v_2.s text
                    // is reported.
                    if (oldNode == null) {
                        for (entry in props) {
                            if (entry.key == v_2.s) {
                                val before = m_2.a(props, v_2.s)
                                self.O(info, before?.let { x_2.C0(it) }.toString())
                            }
                        }
                        continue
                    }

                    val oldProps = oldNode.b
                    var changed = false
                    for (property in props) {
                        // a scroll scope that did not exist before skips the equality check
                        var createdScope = false
                        if (property.key == v_2.o || property.key == v_2.p) {
                            val existing = m0_2.b(id, mutations)
                            val container = existing ?: p3_2(id, scopes)
                            scopes.add(container)
                            createdScope = existing == null
                        }
                        // Unchanged properties are skipped, except a scroll container created in
                        // this pass.
                        if (!createdScope && property.value == m_2.a(oldProps, property.key)) {
                            continue
                        }
                        if (property.key == v_2.s) {
                            val beforeList = m_2.a(oldProps, v_2.s)
                            val before = beforeList?.let { x_2.C0(it) }
                            val afterList = m_2.a(props, v_2.s)
                            val after = afterList?.let { x_2.C0(it) }
                            if (before != after) {
                                self.O(info, after.toString())
                            }
                        } else if (property.key == v_2.d_4) {
                            val content = property.value as String
                            // Reported only when the old node already had the property. A first
                            // appearance is reported by the loop over self.y() below.
                            if (oldProps.b.containsKey(v_2.d_4)) {
                                self.S(id, 8, content)
                            }
                        } else if (property.key == v_2.b_4 || property.key == v_2.y) {
                            a_2.R(
                                self,
                                self.L(id),
                                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                64,
                                8
                            )
                            a_2.R(
                                self,
                                self.L(id),
                                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                0,
                                8
                            )
                        } else if (property.key == v_2.c_4) {
                            a_2.R(
                                self,
                                self.L(id),
                                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                64,
                                8
                            )
                            a_2.R(
                                self,
                                self.L(id),
                                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                0,
                                8
                            )
                        } else if (property.key == v_2.x) {
                            val clickable = m_2.a(
                                newNode.h(),
                                v_2.q
                            )
                            // If the v_2.q property is missing or fails the g2.i_2 check, a plain
                            // content change is sent.
                            if (clickable == null || !g2.i_2.a(
                                    clickable.a,
                                    4
                                )
                            ) {
                                a_2.R(
                                    self,
                                    self.L(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    64,
                                    8
                                )
                                a_2.R(
                                    self,
                                    self.L(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    0,
                                    8
                                )
                            } else if (m_2.a(newNode.h(), v_2.x) == true) {
                                val event =
                                    self.t(self.L(id), 4)
                                // Wraps the new properties in an r_2 so description and text can
                                // be read from it and joined with commas.
                                val oldNodeReal = r_2(
                                    newNode.a,
                                    true,
                                    newNode.c_4,
                                    props
                                )
                                val descriptionList = m_2.a(
                                    oldNodeReal.h(),
                                    v_2.a_6
                                )
                                val newState =
                                    if (descriptionList != null) a0.a0_2.B(descriptionList, ",") else null
                                val textList = m_2.a(
                                    oldNodeReal.h(),
                                    v_2.s
                                )
                                val oldState =
                                    if (textList != null) a0.a0_2.B(textList, ",") else null
                                if (newState != null) {
                                    event.contentDescription = newState
                                }
                                if (oldState != null) {
                                    event.text.add(oldState)
                                }
                                self.P(event)
                            } else {
                                a_2.R(
                                    self,
                                    self.L(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    0,
                                    8
                                )
                            }
                        } else if (property.key == v_2.a_6) {
                            self.Q(
                                self.L(id),
                                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                4,
                                property.value as List<String>
                            )
                        } else if (property.key == v_2.v) {
                            if (props.b.containsKey(k_2.h)) {
                                val oldText: CharSequence = m_2.a(oldProps, v_2.v) ?: ""
                                val newValue: CharSequence =
                                    m_2.a(props, v_2.v) ?: ""
                                val contentDescription =
                                    a_2.Y(newValue)
                                // Diffs old and new text by common prefix and suffix. For "cat" to
                                // "cart": the limit is 3 and the prefix is 2 ("ca").
                                val prefixLength =
                                    oldText.length.coerceAtMost(newValue.length)
                                var commonPrefixLength = 0
                                while (commonPrefixLength < prefixLength && oldText[commonPrefixLength] == newValue[commonPrefixLength]) {
                                    commonPrefixLength++
                                }
                                var commonSuffixLength = 0
                                // The suffix is capped at the limit minus the prefix, so the two
                                // never overlap in the shorter text. For "cat" to "cart" the
                                // suffix is 1 ("t"), so removed is 3-1-2=0, added is 4-1-2=1 and
                                // fromIndex is 2.
                                while (commonSuffixLength < prefixLength - commonPrefixLength && oldText[oldText.length - 1 - commonSuffixLength] == newValue[newValue.length - 1 - commonSuffixLength]) {
                                    commonSuffixLength++
                                }
                                val removedLength =
                                    oldText.length - commonSuffixLength - commonPrefixLength
                                val addedLength =
                                    newValue.length - commonSuffixLength - commonPrefixLength
                                val oldNodeRealinttrue = oldNode.a
                                // True when the node gains v_2.z in this pass, and
                                // isShowingPasswordValue is true when it loses it. Either way no
                                // diff is sent; an event spans the whole new length from 0.
                                val isPassword =
                                    oldNodeRealinttrue.d.b.containsKey(k_2.h) && !oldNodeRealinttrue.h().b.containsKey(
                                        v_2.z
                                    ) && newNode.h().b.containsKey(v_2.z)
                                val isShowingPasswordValue =
                                    oldNodeRealinttrue.d.b.containsKey(k_2.h) && oldNodeRealinttrue.h().b.containsKey(
                                        v_2.z
                                    ) && !newNode.h().b.containsKey(v_2.z)
                                val event =
                                    if (!isPassword && !isShowingPasswordValue) {
                                        val event = self.t(self.L(id), 16)
                                        event.fromIndex = commonPrefixLength
                                        event.removedCount = removedLength
                                        event.addedCount = addedLength
                                        event.beforeText = oldText
                                        event.text.add(contentDescription)
                                        event
                                    } else {
                                        self.u(
                                            self.L(id),
                                            0,
                                            0,
                                            newValue.length,
                                            contentDescription
                                        )
                                    }
                                // Set on both event kinds before the first send.
                                event.className = "android.widget.EditText"
                                self.P(event)
                                if (isPassword || isShowingPasswordValue) {
                                    // the selection range is packed as start in the high and end in the low 32 bits
                                    val selection =
                                        props.g(v_2.w).a
                                    // Example: a packed value of (3L shl 32) or 7 gives fromIndex
                                    // 3 and toIndex 7.
                                    event.fromIndex = (selection shr 32).toInt()
                                    event.toIndex =
                                        (selection and 0xffffffffL).toInt()
                                    // The same event object goes out a second time, now carrying
                                    // the selection indices.
                                    self.P(event)
                                }
                            } else {
                                a_2.R(
                                    self,
                                    self.L(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    2,
                                    8
                                )
                            }
                        } else if (property.key == v_2.w) {
                            val text =
                                m_2.a(props, v_2.v)
                            val textStr = text?.b ?: ""
                            val selection = props.g(v_2.w)
                            self.P(
                                self.u(
                                    self.L(id),
                                    (selection.a shr 32).toInt(),
                                    (selection.a and 0xffffffffL).toInt(),
                                    textStr.length,
                                    a_2.Y(textStr)
                                )
                            )
                            self.T(info)
                        } else if (property.key == v_2.o || property.key == v_2.p) {
                            self.H(newNode.c_4)
                            val wrapper =
                                m0_2.b(id, scopes)!!
                            wrapper.f = m_2.a(props, v_2.o)
                            wrapper.g =
                                m_2.a(props, v_2.p)
                            // The snapshot observer is registered only when the wrapper is still
                            // in its own c list.
                            if (wrapper.c.contains(wrapper)) {
                                self.e.snapshotObserver.a(
                                    wrapper,
                                    self.Q,
                                    f0_2(self, wrapper)
                                )
                            }
                        } else if (property.key == v_2.k) {
                            val value = property.value as Boolean
                            if (value) {
                                self.P(self.t(self.L(info), 8))
                            }
                            a_2.R(
                                self,
                                self.L(info),
                                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                0,
                                8
                            )
                        } else if (property.key == k_2.t) {
                            val newActions = props.g(k_2.t)
                            val oldActions = m_2.a(oldProps, k_2.t)
                            if (oldActions != null) {
                                // every entry adds null, so the sets differ only when one list is empty
                                val newLabels = LinkedHashSet<String?>()
                                repeat(newActions.size) { newLabels.add(null) }
                                val oldLabels = LinkedHashSet<String?>()
                                repeat(oldActions.size) { oldLabels.add(null) }
                                // Example: two new actions and no old ones give {null} against {},
                                // so changed is true. Assignment here and below replaces any
                                // earlier result for this node rather than adding to it.
                                changed = !(newLabels.containsAll(oldLabels) && oldLabels.containsAll(newLabels))
                                continue
                            }
                            if (newActions.isNotEmpty()) {
                                changed = true
                            }
                        } else {
                            val action = property.value
                            if (action is g2.a_2<*>) {
                                val previous = m_2.a(
                                    oldProps,
                                    property.key
                                )
                                // The same instance counts as unchanged.
                                if (action === previous) {
                                    changed = false
                                    continue
                                }
                                if (previous is g2.a_2<*> && action.a == previous.a) {
                                    val previousAction = previous.b
                                    val newAction = action.b
                                    // Same a, with both b values null or both non-null, counts as
                                    // unchanged.
                                    if ((newAction != null || previousAction == null) && (newAction == null || previousAction != null)) {
                                        changed = false
                                        continue
                                    }
                                }
                            }
                            changed = true
                        }
                    }
                    // A property the new node no longer has also counts as a change.
                    if (!changed) {
                        for (property in oldProps) {
                            if (!newNode.h()
                                    .b
                                    .containsKey(property.key)
                            ) {
                                changed = true
                                break
                            }
                        }
                    }
                    if (changed) {
                        a_2.R(
                            self,
                            self.L(id),
                            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                            0,
                            8
                        )
                    }
                }
                // Ids are gathered first and removed from F only after the loop, so F is not
                // modified while it is being iterated.
                val removeSubpress = w.b_2<Int>(0)
                // Ids in F whose node is gone or no longer has v_2.d_4 get event 32 with their old
                // description.
                for (id in self.F) {
                    val currentNode =
                        self.y()[id]?.a
                    if (currentNode != null && currentNode.h().b.containsKey(v_2.d_4)) {
                        continue
                    }
                    removeSubpress.add(id)
                    val oldNode = self.L[id]
                    val contentDescription =
                        oldNode?.b?.let { m_2.a(it, v_2.d_4) }
                    self.S(id, 32, contentDescription)
                }
                val removeAt = removeSubpress.d
                for (i in 0 until removeAt) {
                    self.F.remove(removeSubpress.c[i] as Int)
                }
                // The previous snapshot is rebuilt from current nodes, so the next pass diffs
                // against this state.
                self.L.clear()
                for (entry in self.y().entries) {
                    // add returns true only for ids not yet in F, so event 16 is sent once per
                    // appearance.
                    if (entry.value.a.h().b.containsKey(v_2.d_4) && self.F.add(entry.key)) {
                        self.S(
                            entry.key,
                            16,
                            entry.value.a.d.g(v_2.d_4)
                        )
                    }
                    self.L[entry.key] =
                        a_2.h_2(entry.value.a, self.y())
                }
                // The root snapshot is stored and N reset after all events have been sent.
                self.M = a_2.h_2(self.e.semanticsOwner.a(), self.y())
                self.N = false
            }

            2 -> {
                val self = target as m5.j_2
                synchronized(self.l) {
                    self.g = false
                    val lock = self.i
                    // i is taken while l is held. g is reset and the flags are cleared with d set
                    // before h is closed, all under l.
                    synchronized(lock) {
                        lock.b.fill(false)
                        lock.d = true
                    }
                    self.h?.close()
                }
            }
        }
    }
}
