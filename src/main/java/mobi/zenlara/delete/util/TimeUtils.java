/*
 * Formats epoch milliseconds as year.month.day hour:minute:second in 24-hour form, using the
 * default time zone.
 */
package mobi.zenlara.delete.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = new Date(time);
        return formatter.format(date);
    }
}
