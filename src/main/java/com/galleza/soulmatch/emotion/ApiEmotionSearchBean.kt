/*
 * Pairs a title with a list of emotion content items, defaulting to empty.
 */
package com.galleza.soulmatch.emotion

import com.galleza.soulmatch.bean.IMEmotionContent
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiEmotionSearchBean(var list: List<IMEmotionContent> = emptyList(),val title:String):ProguardKeep{
}
