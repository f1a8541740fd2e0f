/*
 * Holds a parsed course index: each Data entry pairs one chapter, with its id, name and lesson
 * count, with that chapter's array of lessons. CheckPlay is a separate response whose data carries
 * a video link. When code and msg are not set, they keep -1 and "null".
 */
package com.quaritix.gph.model

/**
 * Unlike code and msg, data has no default, so it must be supplied at construction.
 */
class CourseIndexModel(
    var code        : Int = -1,
    var msg         : String = "null",
    var data        : Array<Data>
) {

    /**
     * data
     */
    class Data(
        /**
         * chapter_id      string
         * chapter_name    string
         * 此章节视频课总节数   int
         */
        var courseChapter : CourseChapter? = null,
        /**
         * 小节课数组
         */
        var coursePeriod  : Array<CoursePeriod>? = null
    )

    /**
     * Stands apart from Data, with its own code and msg; data stays null until a link is set.
     */
    class CheckPlay(
        var msg  : String = "null",
        var code : Int = -1,

        /**
         * 视频链接
         */
        var data : String? = null
    )

    /**
     * 章节描述
     */
    class CourseChapter(
        /**
         * chapter_id      string
         */
        var chapterId   : String = "",
        /**
         * 章节描述
         */
        var chapterName : String = "",

        /**
         * 此章节视频课总节数   int
         */
        var periodNum   : Int = 0
    )

    /**
     * 小节课描述
     */
    class CoursePeriod(
        /**
         * period_id
         */
        var periodId : String = "",
        /**
         * period_name
         */
        var periodName : String = "",
        /**
         * video_url
         */
        var videoUrl : String = "",
        /**
         * video_length
         */
        var videoLength : String = "",
        /**
         * 是否播放当前节课
         */
        var mIsPlay : Boolean = false
    )

}
