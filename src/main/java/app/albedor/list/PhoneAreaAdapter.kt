/*
 * Shows a selectable list of countries with a name, a dialling code and a flag image read from the
 * app's assets. Tapping a row passes its CountryInfo to the listener registered through
 * setItemListener. The first row also reveals header views that stay hidden on all other rows.
 */
package app.albedor.list

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.cocos2dx.lua.R.layout as LayoutIds
import games.damo.albedor.entities.CountryInfo

class PhoneAreaAdapter(val activity: Context,
                       private var data: List<CountryInfo>) :
    RecyclerView.Adapter<PhoneAreaViewHolder>() {

    /**
     * Has to be set before any row is tapped, since reading an unset lateinit property throws.
     */
    private lateinit var itemListener: ItemClickListener<CountryInfo>


    fun setItemListener(listener: ItemClickListener<CountryInfo>) {
        this.itemListener = listener
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PhoneAreaViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(
            LayoutIds.albedor_phonearea_item, parent, false)
        return PhoneAreaViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PhoneAreaViewHolder, position: Int) {
        val country = data[position]

        // Set for every row, because recycled holders that once showed row 0 would otherwise keep
        // the headers visible.
        val visibility = if (position == 0) View.VISIBLE else View.GONE
        holder.recommended.visibility = visibility
        holder.driver.visibility = visibility
        holder.all.visibility = visibility

        holder.name.text = country.getCountryName()
        holder.code.text = "+" + country.getCode()

        try {
            val assetManager = activity.assets
            // A country code "US" opens the asset "us.png"; a missing file throws, and the catch
            // clears the image so a recycled row drops its old flag.
            val inputStream = assetManager.open(country.getCountryCode().lowercase() + ".png")
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            holder.icon.setImageBitmap(bitmap)
        } catch (e: Exception) {
            holder.icon.setImageBitmap(null)
        }

        holder.rootView.setOnClickListener { view ->
            itemListener.onItemClick(view, country)
        }
    }
}
