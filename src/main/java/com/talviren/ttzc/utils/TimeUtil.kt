/*
 * Converts between time forms: clock strings to milliseconds, Unix timestamps to Date, and a Date
 * to a relative Chinese label. showDate measures the time elapsed up to the current clock and
 * picks the coarsest nonzero unit. It uses the formatted day of month to tell today, yesterday and
 * the day before. All formatting uses the default time zone of SimpleDateFormat.
 */
package com.talviren.ttzc.utils

import java.text.SimpleDateFormat
import java.util.Date

/**
 *  时间工具类
 */
object TimeUtil{


    val timeType1="yyyy-MM-dd HH:mm:ss"
    val timeType6="yyyy-MM-dd HH:mm"
    val timeTypr="yyyy-MM-dd HH:mm:ss SSS"


    /**
     * 时间字符串（时:分:秒）转换为 long毫秒单位
     * webtime 转化成毫秒
     */
    fun  transletTime(webTime: String?):Long{

        // Segments are counted from hours, so "1:02:03" gives 3600000+120000+3000 = 3723000 ms and
        // "5:30" means 5 h 30 min. Segments past the third are ignored, null gives 0, and a
        // non-numeric segment throws NumberFormatException.
        webTime?.let {
            val timeList=it.split(":")
            var webTimeLong=0L
            timeList.forEachIndexed{index,timeNum->


                when(index){
                    0->{
                        webTimeLong+=timeNum.toLong()*60*60*1000
                    }
                    1->{
                        webTimeLong+= timeNum.toLong()*60*1000
                    }
                    2->{
                        webTimeLong+=timeNum.toLong()*1000
                    }
                }


            }
            return webTimeLong
        }
        return 0L
    }

    /**
     * 时间戳转为 日期型
     */

    fun timestampToDate(timestamp:String):Date{
        var dateRe=""

       val longTimeStamp= timestamp.toLong()

        var simpleDateFormat:SimpleDateFormat ?=null

        // The length picks the unit: 10 digits are seconds and 13 digits are milliseconds. Any
        // other length leaves the format null, so the !! below throws.
        if (timestamp.length==10){
            simpleDateFormat =SimpleDateFormat(timeType1)
           dateRe= simpleDateFormat.format(longTimeStamp*1000)

        }else if(timestamp.length==13){
            simpleDateFormat =SimpleDateFormat(timeTypr)
            dateRe= simpleDateFormat.format(longTimeStamp)
        }

        // The round trip through text keeps only the precision of the chosen pattern.
        return simpleDateFormat!!.parse(dateRe)

    }

    fun format(date:Date,pattern:String):String{
        return SimpleDateFormat(pattern).format(date)
    }

    fun showDate(date:Date):String{

        val showTimeStr=format(date,timeType1)
        // The fields are cut from fixed positions in the yyyy-MM-dd HH:mm:ss text.
        val year=showTimeStr.substring(0,4).toLong()
        val month=showTimeStr.substring(5,7).toInt()
        val day=showTimeStr.substring(8,10).toInt()
        val hour=showTimeStr.substring(11,13)
        val minuter=showTimeStr.substring(14,16)

        val dateTime=date.time

        val currentTime=getCurTimestamp()


        val curTimeStr=format(Date(currentTime),timeType1)


        //实际时间
        val curday=curTimeStr.substring(8,10).toInt()

        // For example, 90 minutes elapsed gives day_time 0, hour_time 1, min_time 30 and s_time 0.
        val time=currentTime-dateTime
        val day_time=time/(24*60*60*1000)
        val hour_time=(time/(60*60*1000))-day_time*24
        val min_time=(time/(60*1000))-day_time*24*60-hour_time*60
        val s_time=(time/1000)-day_time*24*60*60-hour_time*60*60-min_time*60

        var ret="刚刚"

        if (day_time >0){
            if (day_time >0 && day_time < 2){                  //time(任何单位) 是Long类型，注意！
                // 24 to 48 hours back is yesterday when its day of month is that of one day ago.
                val yesterday = format(Date(currentTime - 24*60*60*1000), "dd").toInt()
                ret = (if (day == yesterday) "昨天" else "前天")+hour+"点"+minuter+"分"
            }else{
                // Two or more days back shows the year's last two digits, an unpadded month and
                // day, and a padded clock, for example "23-5-7 09:05".
                ret = (year % 100).toString()+
                        "-"+month+
                        "-"+day+
                        " "+hour+":"+minuter

            }
        }else if(hour_time >0){
            // The same-day check compares only the day of month, so a time from before midnight
            // shows as yesterday with its clock time.
            ret = if(day == curday){
                hour_time.toString()+
                        "小时 前"
            }else{
                "昨天 "+hour+":"+minuter



            }
        }else if(min_time >0){
            // Under 15 minutes stays 刚刚, while 20 minutes gives "20分 前".
            if(min_time>0&&min_time<15){
                ret="刚刚"
            }else{
                ret = min_time.toString()+
                        "分 前"
            }

        }else{

            // Less than one minute elapsed shows whole seconds.
            ret = s_time.toString()+
                    "秒 前"

        }


        return ret
    }

    /**
     * 获取当前时间的 long
     */
    fun getCurTimestamp():Long{
        return  System.currentTimeMillis()
    }


}
