/*
 * Shows a list of games, each with a count that the user sets with minus and plus buttons, and
 * keeps that count inside each game object. Each row shows the game's name, cost, duration and
 * image, plus an editable count field. The buttons change the model object directly and then
 * redraw the whole list. getTicketAddGame hands back the same list, so a caller reads the chosen
 * counts from it after the user is done.
 */
package net.calleza.QPay.funland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.R;
import net.calleza.QPay.funland.AddGame;

public class AddGameAdapter extends RecyclerView.Adapter<AddGameAdapter.AddGameViewHolder> {
    /**
     * Held by reference and never copied, so count changes made by the buttons land in the
     * caller's own list.
     */
    private List<AddGame> addGame;
    private Context context;

    public AddGameAdapter(Context context, List<AddGame> addGame) {
        this.context = context;
        this.addGame = addGame;
    }

    @Override
    public int getItemCount() {
        return addGame.size();
    }

    /**
     * Returns the live backing list, counts included, rather than a snapshot.
     */
    public List<AddGame> getTicketAddGame() {
        return addGame;
    }

    @Override
    public void onBindViewHolder(@NonNull AddGameViewHolder holder, int position) {
        // Each listener below captures this game object, so a button press updates this row's item
        // even after the holder is rebound.
        AddGame addGame1 = addGame.get(position);
        holder.gameCost.setText("Cost: "+addGame1.getCost());
        holder.gameDuration.setText("Duration: "+addGame1.getDuration());
        holder.gameName.setText(addGame1.getName());
        // Appending an empty string turns the int into text, e.g. 3 becomes "3".
        holder.countEditText.setText(addGame1.getGameCount() + "");

        // isEmpty is called directly, so the image URL must not be null here; an empty URL skips
        // the Picasso load.
        if (!addGame1.getImageUrl().isEmpty()){
            Picasso.get().load(addGame1.getImageUrl()).into(holder.gameImage);
        }


        // The count never drops below 0: at 0 the press only triggers a redraw.
        holder.minusBttn.setOnClickListener(view -> {
            int count = addGame1.getGameCount();

            if (count > 0) {
                count--;
                addGame1.setGameCount(count);
                holder.countEditText.setText(addGame1.getGameCount() + "");

            }
            // Rebinding every row redraws each count field from its model value, so typed text
            // that was never saved to the model is replaced.
            notifyDataSetChanged();
        });
        holder.plusBttn.setOnClickListener(view -> {
            int count = addGame1.getGameCount();

            // The count is capped at 50, e.g. 49 becomes 50, and a further press leaves it at 50.
            if (count < 50) {
                count++;
                addGame1.setGameCount(count);
                holder.countEditText.setText(addGame1.getGameCount() + "");

            }

            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public AddGameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new AddGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_add_game, parent, false));
    }


    class AddGameViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView gameImage;
        private FontTextViewRegular gameName;
        private FontTextViewRegular gameCost;
        private FontTextViewRegular gameDuration;
        private AppCompatButton minusBttn;
        private AppCompatEditText countEditText;
        private AppCompatButton plusBttn;

        public AddGameViewHolder(@NonNull View itemView) {
            super(itemView);
            gameImage = itemView.findViewById(R.id.gameImage);
            gameName = itemView.findViewById(R.id.gameName);
            gameCost = itemView.findViewById(R.id.gameCost);
            gameDuration = itemView.findViewById(R.id.gameDuration);
            // The layout's decreaseBttn and increaseBttn ids back the minus and plus buttons.
            minusBttn = itemView.findViewById(R.id.decreaseBttn);
            countEditText = itemView.findViewById(R.id.countEditText);
            plusBttn = itemView.findViewById(R.id.increaseBttn);

        }
    }
}
