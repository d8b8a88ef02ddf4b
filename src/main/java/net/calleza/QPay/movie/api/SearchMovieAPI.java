/*
 * Runs the movie search request in the background and stores the raw result in GeneralPref for
 * MovieFragment to read. A progress dialog is built from the fragment's context and shown before
 * the request. It is dismissed as soon as the reply arrives, before any parsing. On status "00"
 * the "data" array is saved as a JSON string and the fragment is told to rebuild its list; any
 * other status stores the text "no response" instead.
 */
package net.calleza.QPay.movie.api;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.movie.MovieFragment;
import net.calleza.QPay.movie.MovieModel;
import net.calleza.QPay.movie.ShowModel;

import org.json.JSONObject;

public class SearchMovieAPI extends AsyncTask<String, String, String> {
    /**
     * The fragment supplies the context for the dialog and receives the setRecycleView call after
     * a result is saved.
     */
    MovieFragment movieFragment;
    QPayProgressDialog progressDialog;
    private Context context;
    private List<MovieModel> movieModelList = new ArrayList<>();
    private List<ShowModel> showModelList = new ArrayList<>();
    public SearchMovieAPI (MovieFragment movieFragment, Context c){
       this.movieFragment = movieFragment;
       this.context = c;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new QPayProgressDialog(movieFragment.getContext());
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            jsonObject.toString();

            return NetworkAPI.sendHTTPData("https://api.movies.example/Service.svc/searchmovie", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The dialog is dismissed before parsing, so it closes even when the reply is null or
        // malformed.
        progressDialog.dismiss();

        try {
            JSONObject jsonObject = new JSONObject(result);
            String status  = jsonObject.getString("status");

            if (status.equals("00")){

                // The data is saved before setRecycleView is called, so the fragment can read the
                // new array when it rebuilds the list.
                GeneralPref.setSearchMovie(jsonObject.getJSONArray("data").toString(), context);
                movieFragment.setRecycleView();

            }else if(jsonObject.getJSONArray("data").equals("")){
                GeneralPref.setSearchMovie("no response", context);
            }
            else {
                // Both non-"00" branches store the same "no response" text in place of a saved
                // list, and neither refreshes the fragment.
                GeneralPref.setSearchMovie("no response", context);
            }

        }catch (Exception e){
            // A parse failure leaves the previously saved search result as it was, and the
            // fragment is not refreshed.
            e.printStackTrace();
        }

    }
}
