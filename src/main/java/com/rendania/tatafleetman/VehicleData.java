/*
 * VehicleData holds one vehicle's report as string fields, each filled by its own setter and
 * otherwise left as "nodata". Most setters store their input unchanged. Speed and message date
 * depend on the static VList.emailLogin flag: when it is true, speed is tripled, and the date is
 * parsed, moved forward 5 hours 30 minutes and written back in the same pattern.
 */
package com.rendania.tatafleetman;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VehicleData {
    /**
     * The same pattern is used to parse and to format in addmessagedate, so the stored date keeps
     * the input's layout.
     */
    DateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Any field whose setter is never called reads as the marker "nodata" rather than null.
     */
    String regno = "nodata";
    String status = "nodata";
    String event = "nodata";
    String address = "nodata";
    String gpsstatus = "nodata";
    String batterystatus = "nodata";
    String direction = "nodata";
    String speed = "nodata";
    String category = "nodata";
    String daykm = "nodata";
    String messagedate = "nodata";
    String latti = "nodata";
    String longi = "nodata";
    String dayrunning = "nodata";
    String timestamp = "nodata";
    /**
     * Changed only through setfav.
     */
    boolean fav = false;


    public void addregno(String no){
        regno= no;
    }

    public void addstatus(String no){
        status= no;
    }
    public void addevent(String no){
        event= no;
    }
    public void addaddress(String no){
        address= no;
    }
    public void addgpsstatus(String no){
        gpsstatus= no;
    }
    public void addbatterystatus(String no){
        batterystatus= no;
    }
    public void adddirection(String no){
        direction= no;
    }
    public void addspeed(String no){
        // When VList.emailLogin is true the input must be a plain integer, or parseInt throws
        // NumberFormatException; the stored value is tripled, so "20" becomes "60".
        if(VList.emailLogin == true) {
            int speedint = Integer.parseInt(no);
            speedint = speedint * 3;
            speed = "" + speedint;
        }
        else
        {
            speed = no;
        }
    }
    public void addcategory(String no){
        category= no;
    }
    public void adddaykm(String no){
        daykm= no;
    }
    public void addmessagedate(String no){
        if(VList.emailLogin == true) {
            Date date = null;
            try {
                // If parsing fails, the ParseException is caught and printed, and messagedate
                // keeps its earlier value, or "nodata" if it was never set.
                date = newFormat.parse(no);
                // This logs the previous messagedate, because the new value is assigned only at
                // the end of the block.
                Log.d("message date", messagedate + "date : " + date);
                // Shift the parsed time by GMT +5:30
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar.add carries into the next day, so an input time of 20:00:00 is stored
                // as 01:30:00 on the following day.
                cal.add(Calendar.HOUR_OF_DAY, 5);
                cal.add(Calendar.MINUTE, 30);
                Date date2 = cal.getTime();
                Log.d("GMT +5.30 Time", "" + date2);
                messagedate = newFormat.format(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else
        {
            messagedate = no;
        }
    }

    public void addlatti(String no){
        latti= no;
    }
    public void addlongi(String no){
        longi= no;
    }
    public void setfav(boolean no){
        fav= no;
    }
    public void adddayrunning(String no){
        dayrunning= no;
    }
    public void addtimestamp(String no){
        timestamp= no;
    }
}
