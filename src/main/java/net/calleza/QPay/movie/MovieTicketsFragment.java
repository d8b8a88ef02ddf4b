/*
 * Lists the user's movie tickets and saves a chosen ticket as a PDF. When the view is created, a
 * MovieTicketAPI task reports back through TicketsInterface: progress opens a dialog, getArrayList
 * fills the RecyclerView through setRecycle, and complete closes the dialog. A row's download tap
 * runs MovieTicketDetails, which sends that row's stan and crrn and shows the reply in a details
 * dialog. That dialog's download button runs MovieTicketFileAPI, whose Base64 reply goes to
 * convertToPdf. The fields dataArray and movie keep the pending file text and movie name across a
 * storage permission request, and receiverRegistered tracks the download receiver between
 * convertToPdf and onDestroy.
 */
package net.calleza.QPay.movie;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieTicketsFragment extends Fragment
{

    private MovieTicketsAdapter movieTicketsAdapter;
    private ImageView imageView;
    /**
     * Last Base64 file text from the file request, kept so onRequestPermissionsResult can write it
     * once access is granted.
     */
    private String dataArray;
    private QPayProgressDialog progressDialog;
    /**
     * Numbers saved files within this fragment instance: the first save writes movie_tickets1.pdf
     * and the second writes movie_tickets2.pdf. A new instance starts again at 1, and its streams
     * overwrite any file with that name.
     */
    private int fileCounter;
    private int flag;



    private String auditorium;
    private String dateTime;
    /**
     * Movie name held while a storage permission request is open, so the retried save can put it
     * in the broadcast.
     */
    private String movie;
    private String price;
    private String seatInfo;
    private String seatType;
    private String theatre;
    private String ticketId;
    private BroadcastReceiver broadcastReceiver;
    private byte [] pdfAsBytes;
    /**
     * Set on the first successful save, so the receiver is registered once and unregistered in
     * onDestroy only if it was registered.
     */
    private boolean receiverRegistered;


    /**
     * Calls getView(), so it must run after onCreateView has returned the layout; here it is
     * reached through the MovieTicketAPI callback started in onViewCreated.
     */
    private void setRecycle(ArrayList<MovieTickets> arrayList)
    {
        RecyclerView recyclerView = getView().findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Each download tap starts a new MovieTicketDetails task for the tapped row's stan and
        // crrn.
        movieTicketsAdapter= new MovieTicketsAdapter(arrayList, MovieTicketsFragment.this, new MovieTicketsAdapter.DownloadMovieTicket() {
            @Override
            public void downloadMovieDilaog(String sctan, String crrn) {
                new MovieTicketDetails(sctan,crrn).execute();
            }
        });
        recyclerView.setAdapter(movieTicketsAdapter);
    }

    /**
     * Decodes Base64 text and writes the same bytes to two files: one in the app folder and one in
     * the public Downloads folder. Then it broadcasts DownloadComplete with the app-folder path.
     * Without storage permission it only asks for it, under request code 12, and
     * onRequestPermissionsResult writes the kept text once it is granted.
     */
    public void convertToPdf(String data, String movieName)
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            String [] PERMISSIONS = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };

            if(!Utility.hasExternalStoragePermission(getActivity(), PERMISSIONS))
            {
                // Only the movie name is kept here; the file text is already in dataArray, set by
                // MovieTicketFileAPI before this call.
                movie = movieName;
                requestPermissions(PERMISSIONS, 12);
                return;
            }
        }

        // The counter moves before the write, so a failed save still uses up its number.
        fileCounter++;
        File dir = new File(Environment.getExternalStorageDirectory() + "/qpay/movie_tickets");
        if (!dir.exists())
        {
            dir.mkdirs();
        }


        // Both copies get the same name, such as movie_tickets3.pdf, one under the app folder and
        // one in Downloads.
        File file = new File(dir, "movie_tickets"+fileCounter+".pdf");
        File dir2 = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)));
        File filePDF = new File(dir2,"movie_tickets"+fileCounter+".pdf");


        FileOutputStream fileOutputStream = null;
        FileOutputStream filePDFOutputStream = null;
        try
        {
            // Flag 0 is Base64.DEFAULT. Malformed text throws IllegalArgumentException, which
            // neither catch below handles, so it leaves this method.
            pdfAsBytes = Base64.decode(data, 0);
            // Passing false opens the file for overwrite, not append.
            fileOutputStream= new FileOutputStream(file, false);
            filePDFOutputStream = new FileOutputStream(filePDF, false);
            // The app-folder copy is written first, so if it fails the Downloads copy is never
            // attempted.
            fileOutputStream.write(pdfAsBytes);
            fileOutputStream.flush();
            fileOutputStream.close();
            filePDFOutputStream.write(pdfAsBytes);
            filePDFOutputStream.flush();
            filePDFOutputStream.close();

            Toast.makeText(getContext(),"Download complete", Toast.LENGTH_SHORT).show();



            // The broadcast carries the movie name and the app-folder path only, not the Downloads
            // copy.
            Intent intent = new Intent();
            intent.setAction("net.calleza.QPay.DownloadComplete");
            intent.putExtra("movieName",movieName);
            intent.putExtra("filePath",file.getAbsolutePath());

            // The receiver is registered once, before the first send, so it is listening when
            // this broadcast goes out.
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.calleza.QPay.DownloadComplete");
            if (!receiverRegistered)
            {
                getActivity().registerReceiver(broadcastReceiver,filter);
                receiverRegistered = true;
            }
            getActivity().sendBroadcast(intent);


        }
        catch (FileNotFoundException fileNotFoundException)
        {
            fileNotFoundException.printStackTrace();
            Toast.makeText(getContext(),"Download failed", Toast.LENGTH_SHORT).show();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            Toast.makeText(getContext(),"Download failed", Toast.LENGTH_SHORT).show();
        }
        finally
        {
            try
            {
                // On success both streams are already closed, and closing a FileOutputStream again
                // does nothing. Each close runs only when its stream was opened.
                if(fileOutputStream != null)
                {
                    fileOutputStream.close();
                }
                if(filePDFOutputStream != null)
                {
                    filePDFOutputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches details for one ticket by stan and crrn and shows them in the download dialog. The
     * progress dialog is built from getActivity() in the constructor, so the task has to be
     * created while the fragment is attached.
     */
    public class MovieTicketDetails extends AsyncTask<Void, Void, String>
    {

        private QPayProgressDialog qPayProgressDialog;
        private String stan, crrn;

        public MovieTicketDetails(String stan, String crrn)
        {
            qPayProgressDialog = new QPayProgressDialog(getActivity());
            this.stan = stan;
            this.crrn = crrn;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            qPayProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            // Request body: app and customer ids, the stored latitude and longitude, and the
            // ticket's stan and crrn.
            JSONObject jsonObject = new JSONObject();

            try
            {
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                jsonObject.put("stan", stan);
                jsonObject.put("crrn", crrn);



                final String objData = jsonObject.toString();

                // Any exception here, including a JSON one, ends in a null result, which
                // onPostExecute treats as nothing to show.
                final String data = NetworkAPI.sendHTTPData("https://prod.calleza.net/QPay.svc/movieticketdetail", jsonObject);

                return data;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // The progress dialog is closed before the reply is checked, so it closes on failure
            // too.
            qPayProgressDialog.dismiss();
            if (s == null)
            {
                return;
            }
            try {
                JSONObject dataObj = new JSONObject(s);
                // Only the first element of data is read; an empty array or a missing key throws
                // JSONException, which is logged, and then no dialog is shown.
                JSONArray array = dataObj.getJSONArray("data");
                JSONObject jsonObject = array.getJSONObject(0);

                String auditorium = jsonObject.getString("Auditorium");
                String dateTime = jsonObject.getString("DateTime");
                String movie = jsonObject.getString("Movie");
                String price = jsonObject.getString("Price");
                String seatInfo = jsonObject.getString("SeatInfo");
                String seatType = jsonObject.getString("SeatType");
                String theatre = jsonObject.getString("Theatre");
                // The ticket id is not displayed; it goes to the dialog so its download button can
                // request the file.
                String ticketId = jsonObject.getString("TicketId");

                dialogMovieDetails(movie,auditorium, dateTime, price, seatInfo,seatType,theatre,ticketId);

            } catch (JSONException e) {
                e.printStackTrace();
            }




        }
    }

    /**
     * Requests the file for one ticket id and passes the first element of the reply's data array,
     * as text, to convertToPdf. Unlike MovieTicketDetails, it takes its Context as an argument.
     */
    public class MovieTicketFileAPI extends AsyncTask<Void, Void, String>
    {
        String ticketId;
        private QPayProgressDialog qPayProgressDialog;
        private  String movieName;

        public MovieTicketFileAPI(Context context, String ticketId, String movieName)
        {
            qPayProgressDialog = new QPayProgressDialog(context);
            this.ticketId = ticketId;
            this.movieName=movieName;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            qPayProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            JSONObject jsonObject = new JSONObject();

            try
            {
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                // This request identifies the ticket by ticketId, not by stan and crrn.
                jsonObject.put("ticketId", ticketId);



                final String objData = jsonObject.toString();

                final String data = NetworkAPI.sendHTTPData("https://prod.calleza.net/QPay.svc/movieticketfile", jsonObject);

                return data;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            qPayProgressDialog.dismiss();
            if (s == null)
            {
                return;
            }
            try {
                JSONObject dataObj = new JSONObject(s);
                JSONArray array = dataObj.getJSONArray("data");
                // Stored in the field before convertToPdf runs, so a permission request started
                // there can replay the same text later.
                dataArray = array.getString(0);
                convertToPdf(dataArray,movieName);



            } catch (JSONException e) {
                e.printStackTrace();
            }




        }
    }

    /**
     * Builds and shows the ticket details dialog. Cancel closes it; download starts
     * MovieTicketFileAPI for ticketid and movieName and then closes it.
     */
    public void dialogMovieDetails(String movieName ,String auditoriumName, String dateTime, String price, String seatInfo,
                                   String seatType, String theaterName, String ticketid)
    {

        // Returns without showing anything if the fragment is no longer attached, for example when
        // the details reply arrives after the user has left.
        if (getActivity() == null)
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_movie_ticket_download,null);

        TextView auditorium = view.findViewById(R.id.auditoriumNameTextView);
        TextView movie = view.findViewById(R.id.movieNameTextView);
        TextView dateTimeTextView = view.findViewById(R.id.dateTimeTextView);
        TextView priceTextView = view.findViewById(R.id.priceTextView);
        TextView seatsTextView = view.findViewById(R.id.seatsTextView);
        TextView seatTypeTextView = view.findViewById(R.id.seatTypeTextView);
        TextView theatreTextView = view.findViewById(R.id.theatreNameTextView);

        auditorium.setText(auditoriumName);
        movie.setText(movieName);
        dateTimeTextView.setText(dateTime);
        priceTextView.setText(price);
        seatsTextView.setText(seatInfo);
        seatTypeTextView.setText(seatType);
        theatreTextView.setText(theaterName);

        builder.setView(view);
        // Back and outside taps do not close it, so only the cancel and download buttons do.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own background show as the dialog's
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View cancelButton = view.findViewById(R.id.cancelBttn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View downloadButton = view.findViewById(R.id.downloadBttn);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new MovieTicketFileAPI(
                            getContext(),
                            ticketid,
                            movieName
                    ).execute();
                    // Dismiss runs as soon as the task is started, not when the download ends; the
                    // task shows its own progress dialog.
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        dialog.show();
        // The current window attributes are copied first so that only gravity changes. This runs
        // after show(), once the window has its attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Request code 12 matches the one convertToPdf uses. Access is checked again on the returned
     * permissions, and only if it is held is the save replayed with the stored dataArray and
     * movie.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12 && Utility.hasExternalStoragePermission(getActivity(), permissions)) {
            convertToPdf(dataArray, movie);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickets_fragment,container,false);
        return view;
    }

    /**
     * Skips unregistering if no save ever registered the receiver, since unregistering an
     * unregistered receiver throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        if (receiverRegistered)
        {
            getActivity().unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * The receiver is created once per instance, but the ticket list is requested again each time
     * the view is created, such as on return from the back stack.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (broadcastReceiver == null)
        {
            broadcastReceiver = new MovieDownloadReceiver();
        }
        new MovieTicketAPI(this, new TicketsInterface() {
            @Override
            public void complete()
            {
                // progressDialog is assigned only in progress(), so this callback relies on
                // progress() having been called first.
                progressDialog.dismiss();
            }

            @Override
            public void getArrayList(ArrayList<MovieTickets> arrayList)
            {
                setRecycle(arrayList);
            }

            @Override
            public void progress()
            {
                progressDialog=  new QPayProgressDialog(getContext());
                progressDialog.show();

            }
        }).execute();


    }
}
