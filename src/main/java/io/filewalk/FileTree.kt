/*
 * Walks a file or directory tree lazily as a Sequence, yielding each directory before its contents
 * (top-down) or after them (bottom-up). Each iterator keeps a stack with one node per directory
 * being listed. nextFile asks the top node for its next file, pops the node when it returns null,
 * and pushes a node for each subdirectory it yields. Every iteration starts a fresh walk and lists
 * a directory only when it is reached.
 */
package io.filewalk

import java.io.File
import java.util.ArrayDeque
import kotlin.io.FileWalkDirection as Direction

class FileTree(val root: File, val direction: Direction) : Sequence<File> {

    override fun iterator(): Iterator<File> {
        return WalkIterator()
    }

    inner class WalkIterator : AbstractIterator<File>() {
        val stack = ArrayDeque<WalkNode>()

        fun newNode(dir: File): DirNode {
            return when (direction) {
                Direction.TOP_DOWN -> TopDownNode(dir)
                Direction.BOTTOM_UP -> BottomUpNode(dir)
            }
        }

        inner class TopDownNode(dir: File) : DirNode(dir) {
            override fun next(): File? {
                if (!visited) {
                    visited = true
                    // The first call yields the directory itself, and nextFile returns it because
                    // it equals the node's root.
                    return root
                }
                if (files != null && index >= length) {
                    // All children visited
                    return null
                }
                if (files == null) {
                    files = root.listFiles()
                    // A failed or empty listing ends the node, and nextFile then pops it.
                    if (files == null || length == 0) return null
                }
                return children!![index++]
            }
        }

        inner class BottomUpNode(dir: File) : DirNode(dir) {
            override fun next(): File? {
                // First visit all children
                if (!listFailed && files == null) {
                    // listFailed stops a failed listing from being retried; the directory is then
                    // still yielded, with no children.
                    files = this.root.listFiles()

                    if (files == null)
                        listFailed = true
                }

                if (files != null && index < length) {
                    return children!![index++]
                }

                if (!visited) {
                    visited = true
                    return root
                }
                else {
                    // Directory and all its children visited
                    return null
                }
            }
        }

        /**
         * A path that is neither a directory nor a file leaves the sequence empty.
         */
        init {
            if (root.isDirectory) {
                stack.push(newNode(root))
            } else if (root.isFile) {
                stack.push(FileLeafNode(root))
            } else {
                done()
            }
        }

        override fun computeNext() {
            nextFile()?.let { setNext(it) } ?: done()
        }

        private fun nextFile(): File? {
            while (true) {
                val topNode = stack.peek() ?: return null
                val file = topNode.next()

                if (file == null) {
                    // Directory visit finished - update stack
                    stack.pop()
                    continue
                }

                // Visit leaf (file or the directory itself), or stop at the maximum depth
                if (file == topNode.root || !file.isDirectory || stack.size >= Int.MAX_VALUE) {
                    return file
                }

                // A subdirectory is not yielded here; its new node yields it first or last,
                // depending on direction. For a with listing [d, f] and d holding g, top-down
                // yields a, d, d/g, f and bottom-up yields d/g, d, f, a.
                stack.push(newNode(file))
            }
        }

        inner class FileLeafNode(root: File) : WalkNode(root) {
            var visited = false
            override fun next(): File? {
                return if (visited) null else run {
                    visited = true
                    root
                }
            }
        }
    }

    abstract class DirNode(root: File) : WalkNode(root) {
        var visited = false
        var files: Array<File>? = null
        var index = 0
        val length get() = files?.size ?: 0
        var listFailed = false
        val children get() = files
    }

    abstract class WalkNode(val root: File) {
        abstract operator fun next(): File?
    }
}
