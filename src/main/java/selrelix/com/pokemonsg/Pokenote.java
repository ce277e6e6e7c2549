/*
 * Holds one posted note: message text, type code, Pokemon id, coordinates, distance, and posting
 * time as both an int timestamp and text. The constructor sets every field, replacing the
 * defaults.
 */
package selrelix.com.pokemonsg;

public class Pokenote {
    public String message = "";
    public int type = 0;
    public String pokeid = "";
    public Double lat = 0D;
    public Double lon = 0D;
    public float distance = 0f;
    public int date_posted_unix = 0;
    public String date_posted = "";

    public Pokenote(String message, int type, String pokeid, Double lat, Double lon, float distance, int date_posted_unix, String date_posted) {
        this.message = message;
        this.type = type;
        this.pokeid = pokeid;
        this.lat = lat;
        this.lon = lon;
        this.distance = distance;
        this.date_posted_unix = date_posted_unix;
        this.date_posted = date_posted;
    }
}
