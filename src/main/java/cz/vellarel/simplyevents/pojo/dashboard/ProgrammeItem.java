/*
 * One programme entry: topic, a date in yyyy-MM-dd form and from/to times, all kept as strings.
 * Equality and hashing compare all four fields, and getDayAndTime turns the date into a localized
 * weekday name for the dashboard line.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import cz.vellarel.simplyevents.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Class Programme item represents AUP programme item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgrammeItem implements Serializable {


    //Text representing programme topic
    private String topic;


    //String representing the date of programme item
    //Should be in yyyy-MM-dd format
    private String date;


    //String representing time from when this programme item
    private String timeFrom;


    //String representing time to when this programme item
    private String timeTo;


    public String getTopic() {
        return topic;
    }


    public void setTopic(String topic) {
        this.topic = topic;
    }


    public String getDate() {
        return date;
    }


    public void setDate(String date) {
        this.date = date;
    }


    public String getTimeFrom() {
        return timeFrom;
    }


    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }


    public String getTimeTo() {
        return timeTo;
    }


    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ProgrammeItem that = (ProgrammeItem) o;

        // topic, date and timeFrom are dereferenced directly, so they must be non-null here and in
        // hashCode; only timeTo is compared null-safely.
        if (!topic.equals(that.topic))
            return false;
        if (!date.equals(that.date))
            return false;
        if (!timeFrom.equals(that.timeFrom))
            return false;
        return !(timeTo != null ? !timeTo.equals(that.timeTo) : that.timeTo != null);

    }


    @Override
    public int hashCode() {
        int result = topic.hashCode();
        result = 31 * result + date.hashCode();
        result = 31 * result + timeFrom.hashCode();
        result = 31 * result + (timeTo != null ? timeTo.hashCode() : 0);
        return result;
    }


    /**
     * Parses the date and uses DAY_OF_WEEK (Sunday 1 to Saturday 7) minus one as the index into
     * R.array.days, so that array needs seven entries starting with Sunday; a Monday gives 2,
     * index 1.
     */
    public String getDayAndTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        // The pattern must match the stored date text; a mismatch ends in the ParseException
        // branch.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Stays null if parsing fails, so the returned text then begins with "null".
        String day = null;
        try {
            Date date = dateFormat.parse(this.date);
            calendar.setTime(date);
            day = context.getResources().getStringArray(R.array.days)[calendar.get
                    (Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            Log.e(ProgrammeItem.class.getSimpleName(), "Parse exception when parsing day of the " +
                    "programme");
        }
        // Joins the times with an en dash: day "Mon", from "09:00" and to "10:30" give "Mon
        // 09:00–10:30".
        return day + " " + timeFrom + "\u2013" + timeTo;
    }
}
