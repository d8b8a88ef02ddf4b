/*
 * Shows a list of payment services, one row per product with an icon and a name, and makes each
 * row open the screen that matches the product's id. The RecyclerView calls onCreateViewHolder to
 * inflate item_paybill rows and onBindViewHolder to fill them. PayBillViewHolder looks up the
 * icon, name and clickable main layout once per inflated row. Binding reads the item at the given
 * position from categoryModels. It then picks a target activity and optional extras from that
 * item's id string and attaches a click listener that launches it through the held context.
 */
package net.calleza.QPay.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.calleza.QPay.Billpayment.BillPayActivity
import net.calleza.QPay.Billpayment.EntertaintActivity
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity
import net.calleza.QPay.Billpayment.KhanepaniActivity
import net.calleza.QPay.Billpayment.phonepay.PhonePayActivity
import net.calleza.QPay.Flights.flightfragment.FlightMainActivity
import net.calleza.QPay.R
import net.calleza.QPay.creditcard.CreditCardActivity
import net.calleza.QPay.datapack.DataPackActivity
import net.calleza.QPay.movie.MovieActivity
import net.calleza.QPay.share.ShareActivity

/**
 * Adapter over categoryModels, whose order sets the row order; context is the object every click
 * uses to start the chosen activity.
 */
class CustomAdapter(
    internal var context: Context,
    internal var categoryModels: ArrayList<ProductModel>, internal var flag: Int
) : RecyclerView.Adapter<CustomAdapter.PayBillViewHolder>() {

    /**
     * The row count follows the list size directly, so an empty list shows no rows and any change
     * to the list needs a notify call before the view sees it.
     */
    override fun getItemCount(): Int {
        return categoryModels.size
    }

    /**
     * Fills one reused row: icon and name come straight from the model, then the id chain decides
     * what a tap on the row opens.
     */
    override fun onBindViewHolder(holder: PayBillViewHolder, position: Int) {
        holder.fontIcon.setImageResource(categoryModels[position].image)
        holder.name.text = categoryModels[position].productName



        // Ids are matched as exact strings from "0" to "17", so for example "01" or " 3" matches
        // no branch. For any other id no listener is set here, so the row keeps whatever listener
        // it already had.
        if (categoryModels[position].id == "0") {

            // main is nullable because findViewById returns null when the inflated layout has no
            // view with that id; in that case the row gets no click handler at all.
            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, InternetPayActivity::class.java)
                // The "tv" flag is what separates this entry from id "2", which opens the same
                // InternetPayActivity with no extras.
                intent.putExtra("tv", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "1") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, PhonePayActivity::class.java)
                // The "Phone" extra is set only in this branch.
                intent.putExtra("Phone", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "2") {

            if(holder. main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, InternetPayActivity::class.java)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "3") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, BillPayActivity::class.java)
                // This is the only branch that passes a string extra; the target screen receives
                // "nea" under the key "id".
                intent.putExtra("id", "nea")
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "4") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, KhanepaniActivity::class.java)
                // The same "tv" key used for the internet screen is passed here to
                // KhanepaniActivity.
                intent.putExtra("tv", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "5") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, FlightMainActivity::class.java)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "6") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                // Ids "6" and "8" build identical intents, so both rows open EntertaintActivity in
                // the same mode.
                intent.putExtra("isFromAdapter", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "7") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, MovieActivity::class.java)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "8") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                intent.putExtra("isFromAdapter", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "9") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, ShareActivity::class.java)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "10") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                // Ids "10", "11", "13", "14", "15" and "17" all launch EntertaintActivity with
                // isFromEvents. That is a different key from the isFromAdapter flag used for ids
                // "6" and "8".
                intent.putExtra("isFromEvents", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "11") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                intent.putExtra("isFromEvents", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "12") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, CreditCardActivity::class.java)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "13") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                intent.putExtra("isFromEvents", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "14") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                intent.putExtra("isFromEvents", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "15") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                intent.putExtra("isFromEvents", true)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "16") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                // Id "16" is the last branch without extras; DataPackActivity is started with a
                // bare intent.
                val intent = Intent(context, DataPackActivity::class.java)
                context.startActivity(intent)
            }
            }

        } else if (categoryModels.get(position).id == "17") {

            if(holder.main!=null) {
                holder.main!!.setOnClickListener {
                val intent = Intent(context, EntertaintActivity::class.java)
                intent.putExtra("isFromEvents", true)
                context.startActivity(intent)
            }
            }

        }


    }


    /**
     * The parent is passed only for layout parameters, and attachToRoot is false because the
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayBillViewHolder {
        return PayBillViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_paybill, parent, false)
        )
    }

    /**
     * Caches the row's child views so that each later bind reuses them instead of searching the
     * hierarchy again.
     */
    class PayBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var fontIcon: ImageView
        internal var name: TextView
        internal var main: LinearLayout?

        init {
            fontIcon = itemView.findViewById(R.id.icon)
            name = itemView.findViewById(R.id.name)
            // Names are limited to one line, so long product names are cut off rather than making
            // the row taller.
            name.maxLines = 1

            // Stored as nullable so that onBindViewHolder can check whether a clickable container
            // exists before attaching a listener.
            main = itemView.findViewById(R.id.main)
        }
    }
}
