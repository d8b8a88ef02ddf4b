/*
 * Shows the stored traffic log as a scrolling list of rows, each with a QR image. onCreate loads
 * the list from QPayCustomerDatabase once. onViewCreated sets the MainActivity toolbar and binds
 * the list to a TrafficAdapter, which calls create for each bound row to render its QR code.
 * Because the fragment lifecycle runs onCreate before onViewCreated, trafficList is already filled
 * when the adapter is built.
 */
package net.calleza.QPay.TrafficHistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.ArrayList;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

public class TrafficHistoryFragment extends Fragment {
    RecyclerView recyclerView;
    TrafficAdapter adapter;
    ArrayList<TrafficModel> trafficList;
    QPayCustomerDatabase databaseQPay ;


    /**
     * Sizes the QR code to three quarters of the shorter screen side; for example, a 1080 by 1920
     * display gives 1080 * 3 / 4 = 810. It passes that size and the message to QRCodeEncoder. A
     * null message leaves the image view untouched, while a null bitmap or a WriterException
     * clears it. The fragment must be attached, because getActivity() is used for the window
     * service.
     */
    public void create(ImageView imageView, String message) {
        if (message != null) {
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            int smallClosest = (width < height ? width : height) * 3 / 4;
            final QRCodeEncoder
                    qrCodeEncoder = new QRCodeEncoder(message,
                    null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
                    smallClosest);
            try {
                final Bitmap bmp = qrCodeEncoder.encodeAsBitmap();
                if(bmp == null) {
                    imageView.setImageBitmap(null);
                }else {
                    imageView.setImageBitmap(bmp);
                }
            } catch (WriterException e) {
                e.printStackTrace();
                try {
                    imageView.setImageBitmap(null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState
        );
        // Opens the database and reads the whole log once per fragment creation; recreating only
        // the view does not reload the list.
        databaseQPay=new QPayCustomerDatabase(getContext());
        databaseQPay.getReadableDatabase();
        trafficList=databaseQPay.getAllTrafficLog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.traffic_history,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setToolbar_text("Traffic History");
        ((MainActivity)getActivity()).showHomeLogo(true);
        ((MainActivity)getActivity()).setRightIcon(false);
        recyclerView=view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new TrafficAdapter(trafficList,this);
        recyclerView.setAdapter(adapter);
    }
}
