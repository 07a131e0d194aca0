/*
 * Shows one match entry as two text lines and two portraits, one for the male and one for the
 * female user of a MatchItemBean. bindItem builds each line through bindUserText. The nickname,
 * shortened by truncateNick, becomes a colored clickable span that opens that user's profile, and
 * a fixed connector is appended after it. The layout is inflated once in init, and each bindItem
 * call builds fresh text, so the view can be bound again.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.color
import com.galleza.soulmatch.link.model.MatchItemBean
import com.galleza.soulmatch.link.model.MatchUserBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class LinkMatchItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_match_screen_item, this)
    }

    fun bindItem(bean: MatchItemBean) {
        val maleText = findViewById<TextView>(R.id.tvMale)
        // Index 0 picks the connector that follows the male name, and index 1 picks the one that
        // closes the female line.
        bindUserText(maleText, bean.male, 0)
        val femaleText = findViewById<TextView>(R.id.tvFemale)
        bindUserText(femaleText, bean.female, 1)

        val maleImage = findViewById<SafetySimpleDraweeView>(R.id.ivMale)
        maleImage.setImageURI(bean.male.portrait)
        val femaleImage = findViewById<SafetySimpleDraweeView>(R.id.ivFeMale)
        femaleImage.setImageURI(bean.female.portrait)
    }

    private fun bindUserText(text: TextView, user: MatchUserBean, index: Int) {
        val builder = SpannableStringBuilder()
        val nick = truncateNick(user.nick)
        builder.append(nick)
        // The span covers only the nickname, including any "..." from truncation, and not the
        // connector appended next.
        addClickSpan(builder, user.id, 0, nick.length, context.color(R.color.soul_match_main))
        val append = if (index == 0) {
            "和"
        } else {
            "开聊了"
        }
        builder.append(append)
        text.text = builder
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so
        // onClick would never run.
        text.movementMethod = LinkMovementMethod()
    }

    // 单字节字符计宽 1，其余计宽 2，超出时截取前 5 个字符
    private fun truncateNick(oName: String): String {
        var appendLen = 0
        for (ch in oName.toCharArray()) {
            appendLen += if (ch.isSingleByte()) 1 else 2
        }
        // For example, 12 ASCII characters give width 12, and 12 / 2 = 6 > 5, so the result is the
        // first 5 characters plus "...". Five CJK characters give 10 / 2 = 5 and stay whole. This
        // branch needs a width of at least 12, which means at least 6 chars, so substring(0, 5)
        // stays in range.
        return if ((appendLen / 2 > 5)) {
            oName.substring(0, 5) + "..."
        } else {
            oName
        }
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at the span's end outside it, so the connector
     * added afterwards is not clickable.
     */
    private fun addClickSpan(builder: SpannableStringBuilder, userId: Int, start: Int, end: Int, @ColorInt color: Int) {
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Replaces the default link look with the passed color and no underline.
                ds.color = color
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                UserInfoActivity.Builder(context, userId).start()
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * True for UTF-16 code units below U+0100; every other unit, including each half of a
     * surrogate pair, counts as width 2.
     */
    private fun Char.isSingleByte() = this < '\u0100'
}
