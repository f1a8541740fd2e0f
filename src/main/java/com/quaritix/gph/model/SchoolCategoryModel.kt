/*
 * Holds a three-level tree: each TypeData has a nullable CateData array, and each CateData has a
 * nullable ContentData array, so readers must null-check every level.
 */
package com.quaritix.gph.model

class SchoolCategoryModel(
        var msg: String? = "null",
        var code: Int = -1,
        var data: Array<TypeData>? = null
) {

    class TypeData(
            var id: String? = "",
            var title: String? = "",
            var category: Array<CateData>? = null
    )

    class CateData(
            var id: String = "",
            var title: String? = "",
            var content: Array<ContentData>? = null
    )

    class ContentData(
            var id: String = "",
            var title: String? = ""
    )

}
