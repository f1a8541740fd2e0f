package com.quaritix.gph.model

/**
 * Icons of the home category grid, built from the /channel/list channels.
 */
class ImageIconBeans {

    /**
     * One grid cell: its picture, its name and the channel it opens (id).
     */
    class Data(posterUrl: String?, title: String?, categoryId: Int) {
        val imgUrl: String? = posterUrl
        val imgName: String? = title
        val id: Int = categoryId
    }
}
