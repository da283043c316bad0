package common

import app.access.Resource
import app.access.combine

/** Two resources as one state of both data values (precedence as in Resource.combine). */
fun <T, D> combineResources(res1: Resource<T>, res2: Resource<D>): Resource<Pair<T?, D?>> = res1.combine(res2)
