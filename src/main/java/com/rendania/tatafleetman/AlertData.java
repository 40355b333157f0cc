/*
 * Holds one alert's fields as strings and orders alerts by their message time. Each field starts
 * as "nodata" and is set through the add methods. For email logins the message time is shifted and
 * converted to day-first form on the way in, and compareTo reads times back in that day-first
 * form.
 */
package com.rendania.tatafleetman;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlertData implements Comparable<AlertData>{

	/**
	 * Each instance keeps its own formatters: month-first for incoming email-login times, and
	 * day-first for stored times and for comparison.
	 */
	DateFormat oldformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	DateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");


	String messagedate;
	String drivername;
	String duration;
	String speed;
	String location;
	String message;
	String regno;
	String type;

	public AlertData()
	{
		duration="nodata";
		messagedate="nodata";
		drivername="nodata";
		speed="nodata";
		location="nodata";
		message="nodata";
		regno="nodata";
		type="nodata";
	}

	public void addduration(String no)
	{
		this.duration=no;
	}
	public void addmessagedate(String no)
	{
	
		// Adds 5 hours 30 minutes, so 23:00 becomes 04:30 of the next day; if parsing fails, the
		// old value, initially "nodata", is kept.
		if(VList.emailLogin){

			// shift the incoming time by +5:30 and reformat it
			try {
				Date date = oldformat.parse(no);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.HOUR_OF_DAY, 5);
				cal.add(Calendar.MINUTE, 30);
				date=cal.getTime();
				String newDate = newFormat.format(date);
			this.messagedate=newDate;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		else{
			
			
		this.messagedate=no;
		
		}
	}
	public void adddrivername(String no)
	{
		this.drivername=no;
	}
	public void addspeed(String no)
	{
		this.speed=no;
	}
	public void addlocation(String no)
	{
		this.location=no;
	}
	public void addmesssage(String no)
	{
		this.message=no;
	}
	public void addregno(String no)
	{
		this.regno=no;
	}

	public void addtype(String no)
	{
		this.type=no;
	}

	/**
	 * Returns 1, -1 or 0 by parsed time; equal times, and any value that does not parse in
	 * day-first form such as "nodata", give 0.
	 */
	@Override
	public int compareTo(AlertData another) {
		 int i=0;

		    try {

		     Date d=newFormat.parse(this.messagedate);
		     Date d1=newFormat.parse(another.messagedate);
		     
		     if(d.getTime()>d1.getTime())
		     {
		      
		      i=1;
		     }
		     else if(d.getTime()<d1.getTime())
		     {
		     
		 i=-1;
		     }

		    } catch (ParseException e) {
		     e.printStackTrace();
		    }
			
			return i;
	}

}
