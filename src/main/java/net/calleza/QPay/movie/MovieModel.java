/*
 * Parcelable holder for a movie's id, name, image URL and MovieDescription, so a movie can be
 * passed in Intent extras and fragment arguments. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order: int id, name, image URL, then the description.
 */
package net.calleza.QPay.movie;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieModel implements Parcelable {

    /**
     * Stays 0 unless setId is called, because neither constructor that takes names sets it.
     */
    private int id;
    private String movieName;
    private String moiveImageUrl;
    private MovieDescription movieDescriptionList;

    public MovieModel() {
    }

    public int getId() {
        return id;
    }

    public String getMoiveImageUrl() {
        return moiveImageUrl;
    }


    public MovieDescription getMovieDescriptionList() {
        return movieDescriptionList;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoiveImageUrl(String moiveImageUrl) {
        this.moiveImageUrl = moiveImageUrl;
    }

    public void setMovieDescriptionList(MovieDescription movieDescriptionList) {
        this.movieDescriptionList = movieDescriptionList;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, for example when a "movie"
     * extra or argument is read back.
     */
    public static final Creator<MovieModel> CREATOR = new Creator<MovieModel>() {
        @Override
        public MovieModel createFromParcel(Parcel in) {
            return new MovieModel(in);
        }

        @Override
        public MovieModel[] newArray(int size) {
            return new MovieModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(movieName);
        dest.writeString(moiveImageUrl);
        // The description is written as a nested Parcelable, so MovieDescription must implement
        // Parcelable. A null description is allowed and reads back as null.
        dest.writeParcelable(movieDescriptionList, flags);
    }

    public MovieModel(String movieName, String moiveImageUrl) {
        this.movieName = movieName;
        this.moiveImageUrl = moiveImageUrl;
    }

    public MovieModel(String movieName, String moiveImageUrl, MovieDescription movieDescriptionList) {
        this.movieName = movieName;
        this.moiveImageUrl = moiveImageUrl;
        this.movieDescriptionList = movieDescriptionList;

    }

    protected MovieModel(Parcel in) {
        id = in.readInt();
        movieName = in.readString();
        moiveImageUrl = in.readString();
        // The class loader is passed so that the nested description can be created.
        movieDescriptionList = in.readParcelable(MovieDescription.class.getClassLoader());
    }

}
