package net.calleza.QPay.Billpayment.dishhome;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class DishHomeAdapter extends ArrayAdapter<String> {

    public DishHomeAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public DishHomeAdapter(@NonNull Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    // the last item is the hint entry and is not shown in the list
    @Override
    public int getCount() {
        int count = super.getCount();
        // Callers append the hint last, so five entries show four. The zero check keeps an empty
        // adapter at 0 instead of -1.
        return count > 0 ? count -1:count;
    }
}
