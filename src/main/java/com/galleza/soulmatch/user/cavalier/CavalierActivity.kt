/*
 * Shows the guardians of one user as a ranked list, taking the user id from the launching intent
 * and closing at once when it is missing or not positive. Setup runs after onCreate has set the
 * layout: it sizes the status-bar spacer, wires the back button, sets the title from the user's
 * nick and attaches the list. Each non-null update from the user repository is sorted by point,
 * highest first, and handed to CavalierAdapter, which keeps the first 20 and adds a footer row.
 * The rank of a row comes from its adapter position, and the first three rows get their own crown,
 * ring and text styling.
 */
package com.galleza.soulmatch.user.cavalier

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.observeCavaliers
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.setImage
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.main.activity_cavalier.*
import kotlinx.android.synthetic.main.footer_cavalier_list.view.*
import kotlinx.android.synthetic.main.item_user_cavalier.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CavalierActivity : BaseActivity() {

	companion object

	@get:JvmName("userIdExtra") // android-all, which the build compiles against, holds Context.getUserId()
	private val userId: Int
		get() = intent.getIntExtra("user_id", 0)

	/**
	 * Created on first access, which is after the userId check in onCreate, so the repository is
	 * never asked for an id of zero or less.
	 */
	val userViewModel by lazy { UserRepository.getInstance(userId) }

	private val layoutManager by lazy { SafeLinearLayoutManager(this) }

	private val adapter by lazy { CavalierAdapter() }

	override fun isStatusBarColorTransparent() = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// getIntExtra returns 0 when the extra is absent, so a launch without "user_id" also lands
		// here; the return skips setContentView.
		if (userId <= 0) {
			finish()
			return
		}
		setContentView(R.layout.activity_cavalier)
		// The rest of the setup runs as a later main-thread message, after onCreate has returned
		// and the layout views already exist.
		window.decorView.post { onServiceConnected() }
	}

	@SuppressLint("SetTextI18n")
	private fun onServiceConnected() {
		// With a transparent status bar, this spacer pushes the content below the system bar.
		statusBarSpace.layoutParams.height = ScreenWindowUtils.getStatusBarHeight(this)

		titleBack.enableAccessibilityClick()
		titleBack.setOnClickListener(object : View.OnClickListener {
			override fun onClick(it: View) {
				// A repeated tap that isDoubleClick reports is dropped, so the screen is not
				// closed twice.
				if (ImageUtil.isDoubleClick(it)) return
				GlobalScope.launch(Dispatchers.Main) {
					onBackPressed()
				}.createOwnerLifecycleJob(it)
			}
		})

		userViewModel.observeUserOnce(this, object : Observer<UserModelWrapper?> {
			override fun onChanged(value: UserModelWrapper?) {
				if (value != null) {
					// Nicks longer than 12 are shortened by ellipsizeWith before the suffix is
					// added.
					titleName.text = "${value.user.nick.ellipsizeWith(12)}的守护者"
				}
			}
		})

		setupList()
	}

	private fun setupList() {
		cavalierRefreshLayout.setEnableLoadMore(false)
		cavalierRefreshLayout.setEnableRefresh(false)
		cavalierRecyclerView.layoutManager = layoutManager
		cavalierRecyclerView.adapter = adapter

		userViewModel.observeCavaliers(this, object : Observer<UserCavalierWrapper?> {
			override fun onChanged(value: UserCavalierWrapper?) {
				if (value != null) {
					if (cavalierRefreshLayout.isRefreshing) {
						cavalierRefreshLayout.finishRefresh(0)
					}
					with(adapter) {
						// Sorting happens before submitCavaliers cuts the list, so the 20 rows
						// kept are the highest by point; for example, points 50, 90 and 70 give
						// 90, 70, 50.
						submitCavaliers(value.cavaliers.sortedByDescending { it.point })
						// A full refresh is needed because submitCavaliers only rewrites the
						// backing list and sends no change events.
						notifyDataSetChanged()
					}
				}
			}
		})
	}

	class Launcher(private val context: Context, private val userId: Int) {
		fun start() {
			val intent = Intent(context, CavalierActivity::class.java)
			intent.putExtra("user_id", userId)
			// Starting an activity from a non-Activity context needs NEW_TASK; CLEAR_TOP is added
			// in the same case.
			if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
			context.startActivity(intent)
		}
	}

	inner class CavalierAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		private val items = mutableListOf<UserCavalierEntity>()

		override fun getItemCount(): Int {
			return items.size
		}

		override fun getItemViewType(position: Int): Int {
			// Any entry whose targetId is zero or less is drawn as the footer, using view type -1.
			return if (items[position].targetId <= 0) -1 else 0
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			return when (viewType) {
				-1 -> FooterViewHolder.create(parent)
				else -> CavalierViewHolder.create(parent)
			}
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			when (holder) {
				is CavalierViewHolder -> holder.bind(position, items[position])
				is FooterViewHolder -> holder.bind(items[position].total)
			}
		}

		/**
		 * Replaces the whole list each time; 25 entries become 20 rows plus a footer, 21 items in
		 * all, while an empty input leaves 0 items and shows the empty view.
		 */
		fun submitCavaliers(cavaliers: List<UserCavalierEntity>) {
			items.clear()
			if (cavaliers.size <= 20) {
				items.addAll(cavaliers)
			} else {
				items.addAll(cavaliers.subList(fromIndex = 0, toIndex = 20))
			}
			if (items.isNotEmpty()) {
				// An entry without a target id is shown as the list footer
				val item = UserCavalierEntity()
				// The footer copies the total of the first kept entry, and FooterViewHolder.bind
				// receives it.
				item.total = items[0].total
				items.add(item)
				cavalierEmptyView.visibility = View.GONE
			} else {
				cavalierEmptyView.visibility = View.VISIBLE
			}
		}

	}

	class CavalierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		private val crownView: ImageView = itemView.cavalierCrown
		private val rankCrown: ImageView = itemView.rankCrown
		private val rankText: TextView = itemView.cavalierRank
		private val ringView: View = itemView.cavalierRing

		private val avatar: SafetySimpleDraweeView = itemView.cavalierAvatar
		private val nickView: TextView = itemView.cavalierNick
		private val valueText: TextView = itemView.cavalierValue

		@SuppressLint("SetTextI18n")
		fun bind(position: Int, cavalier: UserCavalierEntity) {
			avatar.setImage(cavalier.portrait, cavalier.gender, true)
			val avatarHierarchy = avatar.hierarchy.roundingParams
			avatarHierarchy?.setBorder(Color.parseColor("#66999999"), 0.5f.dpToPx())
			// Holders are recycled, so rows below third place clear the crown and ring; otherwise
			// they would keep a podium style from an earlier binding.
			when (position) {
				0 -> {
					rankCrown.setImageResource(R.drawable.ic_rank_crown_gold)
					ringView.setBackgroundResource(R.drawable.shape_cavalier_ring_gold)
				}
				1 -> {
					rankCrown.setImageResource(R.drawable.ic_rank_crown_silver)
					ringView.setBackgroundResource(R.drawable.shape_cavalier_ring_silver)
				}
				2 -> {
					rankCrown.setImageResource(R.drawable.ic_rank_crown_copper)
					ringView.setBackgroundResource(R.drawable.shape_cavalier_ring_copper)
				}
				else -> {
					rankCrown.setImageDrawable(null)
					ringView.setBackgroundDrawable(null)
				}
			}
			if (position < 3) {
				rankText.setTextColor(Color.WHITE)
				rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
				rankText.typeface = Typeface.DEFAULT
				// Only first place gets the rank-1 badge; second and third share the default
				// badge.
				crownView.setImageResource(
					when (position) {
						0 -> R.drawable.ic_cavalier_rank_1
						else -> R.drawable.ic_cavalier_rank_default
					}
				)
			} else {
				// Rows from fourth place on show a larger, bold, dark rank number and no badge.
				rankText.setTextColor(Color.parseColor("#ff333333"))
				rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
				rankText.typeface = Typeface.DEFAULT_BOLD
				crownView.setImageDrawable(null)
			}
			// The rank shown is one-based, so position 0 shows "1".
			rankText.text = "${position + 1}"
			nickView.text = cavalier.nick.ellipsizeWith(12)
			valueText.text = "守护值 ${cavalier.value}"

			itemView.enableAccessibilityClick()
			itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(it: View) {
					if (ImageUtil.isDoubleClick(it)) return
					GlobalScope.launch(Dispatchers.Main) {
						// Opens the profile of the targetId of the entry captured by this bind, so
						// a recycled row opens the user it now shows.
						UserInfoActivity.Builder(it.context, cavalier.targetId).start()
					}.createOwnerLifecycleJob(it)
				}
			})

		}

		companion object Factory {
			fun create(parent: ViewGroup): CavalierViewHolder {
				// The view is inflated without attaching it to the parent because RecyclerView
				// adds item views itself.
				val view = LayoutInflater.from(parent.context)
					.inflate(R.layout.item_user_cavalier, parent, false)
				return CavalierViewHolder(view)
			}
		}

	}

	class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		private val footerText = itemView.footerText

		fun bind(total: Int) {
			footerText.text = "最多展示前20名守护"
		}

		companion object {
			fun create(parent: ViewGroup): FooterViewHolder {
				// As with rows, the footer is not attached here; RecyclerView adds it when laying
				// out the list.
				val view = LayoutInflater.from(parent.context)
					.inflate(R.layout.footer_cavalier_list, parent, false)
				return FooterViewHolder(view)
			}
		}

	}

}
