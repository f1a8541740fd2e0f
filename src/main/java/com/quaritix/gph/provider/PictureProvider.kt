/*
 * Another FileProvider subclass with no changes; it is separate from BuglyProvider but behaves the
 * same.
 */
package com.quaritix.gph.provider

import androidx.core.content.FileProvider

class PictureProvider : FileProvider()
