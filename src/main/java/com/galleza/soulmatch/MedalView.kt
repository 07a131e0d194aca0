/*
 * Horizontal medal strip that inflates one of two layouts into itself and then shows or hides the
 * official, authentication and VIP icons plus a remotely loaded medal image. The three setters
 * share the same rule for the official and authentication icons. They differ in how showMedal
 * affects the VIP icon and in whether the medal image is touched at all.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.ingkee.common.plugin.model.UserModel

class MedalView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attr, defStyleAttr) {
    //加载正常，加载小的勋章
    private var smallMode: Boolean

    init {
        //加载自定义属性图
        val array = context.obtainStyledAttributes(attr, R.styleable.MedalView, defStyleAttr, 0)
        // Index 0 is the first MedalView styleable attribute; it defaults to false when absent.
        smallMode = array.getBoolean(0, false)
        // Must come after every read from the array, since recycling returns it for reuse.
        array.recycle()
        // The layout is chosen once here; both layouts must contain the ids looked up below.
        if (smallMode) {
            View.inflate(context, R.layout.view_user_medal_small, this)
        } else {
            View.inflate(context, R.layout.view_user_medal, this)
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * 设置小的勋章
     */
    fun setSmallMode(smallMode: Boolean) {
        // Only stores the flag; the children inflated in init stay as they are.
        this.smallMode = smallMode
    }

    /**
     * 设置勋章
     */
    fun setUser(user: UserModel, showMedal: Boolean = false) {
        // A null medalUrl becomes empty, which keeps the real medal hidden.
        setMedal(user.isOfficial(), user.isAuthentication(), user.isVip(), showMedal, user.medalUrl ?: "")
    }

    /**
     * 设置不带真勋章
     */
    fun setWithoutMedal(official: Boolean, authentication: Boolean, vip: Boolean = false, showMedal: Boolean = false) {
        findViewById<ImageView>(R.id.userMadelOfficial).visibility = if (official) View.VISIBLE else View.GONE
        // Official takes priority: official=true with authentication=true shows only the official
        // icon.
        findViewById<ImageView>(R.id.userMadelAuthentication).visibility = if (!official && authentication) View.VISIBLE else View.GONE
        // The VIP icon yields to the real medal: vip=true with showMedal=true gives GONE.
        // userRealMedal keeps whatever visibility it had before.
        findViewById<ImageView>(R.id.userMadelVip).visibility = if (vip && !showMedal) View.VISIBLE else View.GONE

    }

    /**
     * 设置带不带某种勋章
     */
    fun setMedalWithOutVip(official: Boolean, authentication: Boolean, vip: Boolean = false, showMedal: Boolean = false, medalUrl: String = "") {
        findViewById<ImageView>(R.id.userMadelOfficial).visibility = if (official) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.userMadelAuthentication).visibility = if (!official && authentication) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.userMadelVip).visibility = if (vip && !showMedal) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.userRealMedal).visibility =
            if (showMedal && medalUrl.isNotEmpty()) {
                // The image is loaded only when it will be shown.
                findViewById<SimpleDraweeView>(R.id.userRealMedal).loadImageFitHeight(medalUrl)
                View.VISIBLE
            } else {
                View.GONE
            }

    }

    /**
     * 设置所有的勋章
     */
    fun setMedal(official: Boolean, authentication: Boolean, vip: Boolean = false, showMedal: Boolean = false, medalUrl: String = "") {
        findViewById<ImageView>(R.id.userMadelOfficial).visibility = if (official) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.userMadelAuthentication).visibility = if (!official && authentication) View.VISIBLE else View.GONE
        // Here VIP stays visible even when the real medal is shown.
        findViewById<ImageView>(R.id.userMadelVip).visibility = if (vip) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.userRealMedal).visibility =
            if (showMedal && medalUrl.isNotEmpty()) {
                findViewById<SimpleDraweeView>(R.id.userRealMedal).loadImageFitHeight(medalUrl)
                View.VISIBLE
            } else {
                View.GONE
            }

    }
}
