/*
 * Holds the detail text for one movie, such as description, director, duration, genre, two image
 * URLs, language, three ratings and the star list, and lets it travel between screens as a Parcel.
 * The seven-argument constructor leaves the three ratings and the stars null, while the
 * eleven-argument one sets every field. Writing to and reading from a Parcel follow one fixed
 * order of eleven fields.
 */
package net.calleza.QPay.movie;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieDescription implements Parcelable {
    private String description;
    private String director;
    private String duration;
    private String movieGenre;
    private String lanscapeImage;
    private String portraitImage;
    private String language;
    private String imdbRating;
    private String rottenRating;
    private String metacriticRating;
    private String stars;

    /**
     * Leaves every field null so the values can be filled through the setters.
     */
    public MovieDescription() {
    }


    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getDuration() {
        return duration;
    }



    public String getImdbRating() {
        return imdbRating;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanscapeImage() {
        return lanscapeImage;
    }

    public String getMetacriticRating() {
        return metacriticRating;
    }

    public String getMovieGenre() {
        return movieGenre;
    }

    public String getPortraitImage() {
        return portraitImage;
    }

    public String getRottenRating() {
        return rottenRating;
    }

    public String getStars() {
        return stars;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }



    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanscapeImage(String lanscapeImage) {
        this.lanscapeImage = lanscapeImage;
    }

    public void setMetacriticRating(String metacriticRating) {
        this.metacriticRating = metacriticRating;
    }

    public void setMovieGenre(String movieGenre) {
        this.movieGenre = movieGenre;
    }

    public void setPortraitImage(String portraitImage) {
        this.portraitImage = portraitImage;
    }

    public void setRottenRating(String rottenRating) {
        this.rottenRating = rottenRating;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and read back as null, so a description built by the shorter
        // constructor keeps null ratings after the trip. The write order must match the reads in
        // the Parcel constructor.
        dest.writeString(this.description);
        dest.writeString(this.director);
        dest.writeString(this.duration);
        dest.writeString(this.movieGenre);
        dest.writeString(this.lanscapeImage);
        dest.writeString(this.portraitImage);
        dest.writeString(this.language);
        dest.writeString(this.imdbRating);
        dest.writeString(this.rottenRating);
        dest.writeString(this.metacriticRating);
        dest.writeString(this.stars);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a MovieDescription from a
     * Parcel.
     */
    public static final Creator<MovieDescription> CREATOR = new Creator<MovieDescription>() {
        @Override
        public MovieDescription createFromParcel(Parcel source) {
            return new MovieDescription(source);
        }

        @Override
        public MovieDescription[] newArray(int size) {
            // The returned array holds only nulls.
            return new MovieDescription[size];
        }
    };

    /**
     * imdbRating, rottenRating, metacriticRating and stars are not set here and stay null.
     */
    public MovieDescription(String description, String director, String duration, String movieGenre,  String lanscapeImage, String portraitImage, String language) {
        this.description = description;
        this.director = director;
        this.duration = duration;
        this.movieGenre = movieGenre;
        this.lanscapeImage = lanscapeImage;
        this.portraitImage = portraitImage;
        this.language = language;
    }

    /**
     * All parameters are strings, so the argument order must be followed exactly. It matches the
     * parcel field order.
     */
    public MovieDescription(String description, String director, String duration, String movieGenre, String lanscapeImage, String portraitImage, String language, String imdbRating, String rottenRating, String metacriticRating, String stars) {
        this.description = description;
        this.director = director;
        this.duration = duration;
        this.movieGenre = movieGenre;
        this.lanscapeImage = lanscapeImage;
        this.portraitImage = portraitImage;
        this.language = language;
        this.imdbRating = imdbRating;
        this.rottenRating = rottenRating;
        this.metacriticRating = metacriticRating;
        this.stars = stars;
    }

    /**
     * Reads the eleven fields in the order writeToParcel wrote them; a changed order would shift
     * values into the wrong fields.
     */
    protected MovieDescription(Parcel in) {
        this.description = in.readString();
        this.director = in.readString();
        this.duration = in.readString();
        this.movieGenre = in.readString();
        this.lanscapeImage = in.readString();
        this.portraitImage = in.readString();
        this.language = in.readString();
        this.imdbRating = in.readString();
        this.rottenRating = in.readString();
        this.metacriticRating = in.readString();
        this.stars = in.readString();
    }
}
