// Stand-in for Anko 0.10.8 (anko-commons): the runtime exception Anko throws for unsupported use.
package org.jetbrains.anko

open class AnkoException(message: String = "") : RuntimeException(message)
