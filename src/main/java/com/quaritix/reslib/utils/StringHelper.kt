/*
 * Shortens large numbers to a one-decimal count of ten-thousands with a suffix, and also splits,
 * joins and masks strings. Every function is stateless. The two-argument variants take the suffix
 * as a parameter in place of the fixed 万.
 */
package com.quaritix.reslib.utils

import java.text.DecimalFormat

object StringHelper {
    /**
     * Values below 10000, including negatives, come back as plain digits. Otherwise l/10000.0 is
     * formatted to one decimal, e.g. 123456 becomes 12.3万.
     */
    fun long2String(l:Long):String{
        var result = ""
        if(l<10000){
            result = "$l"
        }else{
            val newl = l/10000.0
            result = StringBuffer(DecimalFormat("######0.0").format(newl).toString())
                .append("万").toString()
        }
        return result
    }

    fun double2String(d:Double):String{
        var result = ""
        if(d<10000){
            // This keeps Kotlin's Double text rather than one decimal, so 5.0 stays "5.0".
            result = "$d"
        }else{
            result = StringBuffer(DecimalFormat("######0.0").format(d/10000.0).toString())
                .append("万").toString()
        }
        return result
    }

    fun string2String(string: String):String{
        var result = string
        // toInt throws NumberFormatException for text such as "12.5" or an empty string.
        val i = string.toInt()
        if(i>=10000){
            val d = i/10000.0
            result = StringBuffer(DecimalFormat("######0.0").format(d).toString())
                .append("万").toString()
        }
        return result
    }

    /**
     * Same threshold as the one-argument version, but the caller supplies the suffix.
     */
    fun long2String(l:Long,str:String):String{
        var result = ""
        if(l<10000){
            result = "$l"
        }else{
            val newl = l/10000.0
            result = StringBuffer(DecimalFormat("######0.0").format(newl).toString())
                .append(str).toString()
        }
        return result
    }

    fun double2String(d:Double,str:String):String{
        var result = ""
        if(d<10000){
            result = "$d"
        }else{
            val newl = d/10000.0
            result = StringBuffer(DecimalFormat("######0.0").format(newl).toString())
                .append(str).toString()
        }
        return result
    }

    fun string2String(string: String,str:String):String{
        var result = string
        val i = string.toInt()
        if(i>=10000){
            val d = i/10000.0
            result = StringBuffer(DecimalFormat("######0.0").format(d).toString())
                .append(str).toString()
        }
        return result
    }

    fun getStrListByStr(str:String):Array<String>{
        // The comma count sets the array size to s+1. Each pass takes the text before the first
        // comma and keeps the rest, so "a,,b" gives ["a","","b"] and a trailing comma yields a
        // final empty entry.
        val s = str.count{ch -> ch == ','}
        if(s<=0){
            return arrayOf(str)
        }else{
            val strArr = Array(s+1){""}
            var ss = str
            for(i in 0 until s){
                strArr[i] = ss.substring(0,ss.indexOf(','))
                ss = ss.substring(ss.indexOf(',')+1,ss.length)
            }
            strArr[s] = ss
            return strArr
        }
    }

    fun array2String(array: Array<out Any>, separator: String): String {
        if(array.isEmpty()){
            return ""
        }
        if(array.size<2){
            return array[0].toString()
        }
        val str = StringBuilder()
        // A separator follows every element except the last.
        array.forEachIndexed{index, s ->
            str.append(s.toString())
            if(index!=array.size-1){
                str.append(separator)
            }
        }
        return str.toString()
    }

    fun list2String(list:List<Any>, separator: String): String {
        if(list.isEmpty()){
            return ""
        }
        if(list.size<2){
            return list[0].toString()
        }
        val str = StringBuilder()
        // i mirrors the list index so the separator is skipped after the last element.
        var i=0
        for (s in list){
            str.append(s.toString())
            if(i!=list.size-1){
                str.append(separator)
            }
            i++
        }
        return str.toString()
    }

    fun hideImportantMsg(msg: String, startShowCount: Int=3, endShowCount: Int=2, resetChar: Char='*'): String {
        if (msg.isEmpty()){
            return msg
        }
        // A message shorter than startShowCount+endShowCount makes substring throw. With the
        // defaults, "13812345678" keeps "138" and "78" and masks the 6 characters between them.
        val msgHidden = msg.substring(startShowCount,msg.length - endShowCount)
        var resetStr = ""
        // One resetChar is added per hidden character, so the masked text keeps its original
        // length.
        msgHidden.forEach { _ ->
            resetStr += resetChar
        }
        return msg.replaceRange(startShowCount, msg.length - endShowCount, resetStr)
    }
}
