package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A question asked at an event. Its natural order puts the most liked first, then the newest first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question implements Comparable<Question> {

    /**
     * Alpha of the like button of a question the user has already liked.
     */
    private static final float OPACITY = 0.4f;

    private String uid;
    /**
     * "time" is the preformatted text; the numeric time comes from "unix_time".
     */
    private String time;
    @JsonProperty("unix_time")
    private long unixTime;
    private String author;
    private String question;
    private int likes;
    private boolean liked;

    public static float getOpacity() {
        return OPACITY;
    }

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getAuthor() {
        return author;
    }

    public String getQuestion() {
        return question;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public int compareTo(Question other) {
        if (likes != other.likes) {
            return Integer.compare(other.likes, likes);
        }
        return Long.compare(other.unixTime, unixTime);
    }
}
