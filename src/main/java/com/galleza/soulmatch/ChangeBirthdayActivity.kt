/*
 * Lets the user pick a birthday on a date wheel and saves it. The base onCreate sets the layout
 * and title bar first. The wheel callback then keeps the latest date and shows its constellation,
 * and the stored birthday is loaded after that. The title bar's right click sends the date from
 * the last wheel callback and exits once the update emits. If no callback has fired, it just
 * exits.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl
import com.quavatro.ingkee.business.user.account.ui.widget.date.DateWheelView
import java.util.Calendar

class ChangeBirthdayActivity : BaseSettingActiviy() {
    private lateinit var constellationView: TextView
    private var birthday: String? = null

    override fun getLayoutId() = R.layout.activity_change_birthday
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWidgets()
        fillBirthday()
    }

    private fun initWidgets() {
        titleBar?.setRightClick { submitBirthday() }
        constellationView = findViewById(R.id.change_birthday_constellation)
        val wheelView = findViewById<DateWheelView>(R.id.change_birthday_datewheel)
        wheelView.setAgeChangeCallback(DateWheelView.OnAgeChangeListener { _, constellationName, birth ->
            birthday = birth
            constellationView.text = constellationName
        })
    }

    private fun fillBirthday() {
        val userinfo = UserManager.ins().getUserModel()
        val birth = userinfo?.birth
        if (birth.isNullOrEmpty()) return
        val calendar = BirthdayUtils.parseBirthday(birth)
        val wheelView = findViewById<DateWheelView>(R.id.change_birthday_datewheel)
        // Calendar months count from zero, so add one: a parsed March date gives MONTH 2 and the
        // wheel gets 3.
        wheelView.setBirthday(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun submitBirthday() {
        birthday?.let {
            UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, null, it, null, null)
                    .subscribe { exit() }
        } ?: exit()
    }

    class Builder(private val context: Context) {
        fun start() {
            val i = Intent(context, ChangeBirthdayActivity::class.java)
            context.startActivity(i)
        }
    }
}
