/*
 * Declares no fields; it only marks a Serializable type.
 */
package com.quaritix.gph.video.bean;

import java.io.Serializable;

public class VideoCommentBean implements Serializable {
}
