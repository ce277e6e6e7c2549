/*
 * Holds one headline: its text, its link, and a date formatted as day, month and year from a
 * timestamp in seconds.
 */
package selrelix.com.pokemonsg;

import java.text.SimpleDateFormat;
import java.util.Date;

public class News {
    String headline_date;
    String headline_text;
    String headline_url;

    public News(long headline_timestamp, String headline_text, String headline_url) {
        // headline_timestamp is a long, so multiplying a second count by 1000 does not overflow.
        Date time = new Date(headline_timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        this.headline_date = sdf.format(time);
        this.headline_text = headline_text;
        this.headline_url = headline_url;
    }

    public String getHeadline_url() {
        return headline_url;
    }
}
