/*
 * Turns birthday text into a Calendar, then derives a zodiac sign label or an age in whole years
 * from it. parseBirthday returns null for short or unparsable input, and the other two methods use
 * their argument without a null check, so callers must test the parsed result first.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayUtils {
  /**
   * 功能：根据公历月份和日期  查询星座
   *
   * 摩羯座：12.22―1.19
   * 水瓶座：1.20―2.18
   * 双鱼座：2.19―3.20
   * 白羊座：3.21―4.19
   * 金牛座：4.20―5.20
   * 双子座：5.21―6.21
   * 巨蟹座：6.22―7.22
   * 狮子座：7.23―8.22
   * 处女座：8.23―9.22
   * 天秤座：9.23―10.23
   * 天蝎座：10.24―11.22
   * 射手座：11.23―12.21
   *
   * 参数：calendar 出生日期
   *
   * return 星座
   */
  public static String getZodiacSign( Calendar calendar ){
    // Calendar.MONTH is zero-based, so one is added to match the 1–12 months below; month index 0,
    // day 20 gives month 1 and hits the second branch.
    int month= calendar.get( Calendar.MONTH )+1;
    int day  = calendar.get( Calendar.DAY_OF_MONTH );
    if( (( month == 12 && day >= 22 ) || ( month == 1 && day <= 19 ))){
      return "摩羯座";
    }
    else if( (( month == 1 && day >= 20 ) || ( month == 2 && day <= 18 ))){
      return "水瓶座";
    }
    else if( (( month == 2 && day >= 19) || ( month==3 && day <=20 ))){
      return "双鱼座";
    }
    else if( (( month == 3 && day >= 21 )|| ( month == 4 && day <= 19 ))){
      return "白羊座";
    }
    else if( (( month == 4 && day >= 20) || ( month ==5 && day <= 20 ))){
      return "金牛座";
    }
    else if( (( month == 5 && day >= 21) || ( month == 6 && day <= 21))){
      return "双子座";
    }
    else if( (( month == 6 && day >= 22) || (month == 7 && day <= 22))){
      return "巨蟹座";
    }
    else if( (( month == 7 && day >= 23) || (month == 8 && day <= 22))){
      return "狮子座";
    }
    else if( (( month == 8 && day >= 23) || (month == 9 && day <= 22))){
      return "处女座";
    }
    else if( (( month == 9 && day >= 23) || (month == 10 && day <= 23))){
      return "天秤座";
    }
    else if( (( month ==10 && day >= 24) || (month == 11 && day <= 22))){
      return "天蝎座";
    }
    else if( (( month ==11 && day >= 23) || (month == 12 && day <= 21))){
      return "射手座";
    }
    else{
      return "";
    }
  }

  public static Calendar parseBirthday(String birthday){
    Calendar calendar = null;
    // Text shorter than the ten characters of yyyy-MM-dd yields null; longer text still parses,
    // since parse reads from the start and ignores trailing characters.
    if (!TextUtils.isEmpty(birthday) && birthday.length() >= 10) {
      // Default lenient parsing rolls over out-of-range fields, so a month of 13 becomes January
      // of the next year instead of failing.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      Date user_end_date;
      try {
        user_end_date = format.parse(birthday);
        calendar = Calendar.getInstance();
        calendar.setTime(user_end_date);
        System.out.println(calendar.get(Calendar.YEAR));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return calendar;
  }

  public static int calculateAge(Calendar calendarBirth){
    Calendar calendarToday = Calendar.getInstance();
    int age = 0;
    // A birth moment after now gives 0; otherwise the year difference drops by one before this
    // year's birthday, e.g. born June 15 of year Y and checked June 14 of Y+24 gives 24, then 23.
    if (!calendarBirth.after(calendarToday)) {
      age = calendarToday.get(Calendar.YEAR) - calendarBirth.get(Calendar.YEAR);
      int monthNow = calendarToday.get(Calendar.MONTH);
      int monthBirth = calendarBirth.get(Calendar.MONTH);
      // Birthday not reached yet this year
      if (monthNow < monthBirth || (monthNow == monthBirth
          && calendarToday.get(Calendar.DAY_OF_MONTH) < calendarBirth.get(Calendar.DAY_OF_MONTH))) {
        age--;
      }
    }
    return age;
  }
}
