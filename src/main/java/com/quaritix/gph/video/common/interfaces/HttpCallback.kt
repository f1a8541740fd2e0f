/*
 * Declares an empty class with no members, state or behavior.
 */
package com.quaritix.gph.video.common.interfaces

class HttpCallback {
}
