package com.quaritix.gph.model

/**
 * Icons of a category grid built from a /category/list answer.
 */
class ImageIconBeanB {

    /**
     * One grid cell: its icon URL, its name and the category it opens (id).
     */
    class Data2(icon: String?, name: String?, categoryId: Int) {
        val imgUrl: String? = icon
        val imgName: String? = name
        val id: Int = categoryId
    }

    /**
     * One grid cell of a fixed icon grid: its drawable id, its name and the id it opens.
     */
    class Data(icon: Int, name: String?, id: Int) {
        val imgUrl: Int = icon
        val imgName: String? = name
        val id: Int = id
    }
}
