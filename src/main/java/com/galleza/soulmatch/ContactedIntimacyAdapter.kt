/*
 * Shows contacts with intimacy data in a RecyclerView, followed by one footer row. Callers pass
 * lists through withFooter and then submitItems, which hands them to a ListDiffer built on
 * ContactDiffCallback. Every row read goes through the differ's current list. A row whose user uid
 * is -1 is drawn with the footer layout. Contact rows are built with the action lambda, so their
 * holders can report an action code and a position.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.http.ContactUser
import com.galleza.soulmatch.http.UserContactIntimacyBean

class ContactedIntimacyAdapter(private val ctx: Activity, private val action:(action:Int, position:Int)->Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val footerType = 0
    private val itemtype = 1
    /**
     * Single footer instance, which withFooter and removeItem compare against with ==.
     */
    private val footerItem = UserContactIntimacyBean(ContactUser())
    private val diffCallback = ContactDiffCallback()
    private val differ = ListDiffer(this, diffCallback)

    override fun getItemViewType(position: Int): Int {
        // Rows whose user uid is -1 are treated as the footer, and every other uid is a contact.
        return if (differ.currentList[position].user.uid != -1) {
            itemtype
        } else {
            footerType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == footerType) {
            val root = LayoutInflater.from(ctx).inflate(R.layout.item_contacted_intimacy_footer, parent, false)
            FooterViewHolder(root)
        } else {
            val root = LayoutInflater.from(ctx).inflate(R.layout.item_contacted_people_list, parent, false)
            ContactViewHolder(ctx, root, action)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows have nothing to bind.
        if (getItemViewType(position) != footerType) {
            (holder as ContactViewHolder).bind(differ.currentList[position],position)
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun removeItem(position: Int, onEmpty:(() -> Unit)?) {
        // Works on a copy, so the differ's current list is left untouched until the new list is
        // submitted.
        val nList = differ.currentList.toMutableList()
        // Out-of-range positions are ignored, and nothing is submitted.
        if (position in nList.indices) {
            nList.removeAt(position)
            // If the removal leaves only the footer, for example [a, footer] minus a, the list is
            // emptied and onEmpty runs, so no lone footer is shown.
            if (1 == nList.size && footerItem == nList[nList.size - 1]) {
                nList.clear()
                onEmpty?.invoke()
            }
            submitItems(nList)
        }
    }

    fun submitItems(list: List<UserContactIntimacyBean>) {
        differ.submitList(list)
    }

    /**
     * Appends the footer unless the last element already equals it, so repeated calls add it only
     * once; the list passed in is mutated and returned.
     */
    fun withFooter(data: MutableList<UserContactIntimacyBean>): List<UserContactIntimacyBean> {
        if (data.isNotEmpty() && data[data.size - 1] == footerItem) {
            return data
        } else {
            data.add(footerItem)
            return data
        }
    }

    /**
     * The footer row: item_contacted_intimacy_footer as it is, with nothing to bind.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
