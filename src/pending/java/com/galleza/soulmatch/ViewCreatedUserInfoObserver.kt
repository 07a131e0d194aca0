package com.galleza.soulmatch

import com.galleza.soulmatch.http.UserPropertyBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * Observes the user info once the view exists and refreshes each editable row from it.
 */
internal class ViewCreatedUserInfoObserver(
    private val owner: ViewCreatedHandler,
    private val propertyMap: MutableMap<String, Any>,
) {
    fun run() {
        val fragment = owner.fragment
		// viewLifecycleOwner is only usable once the fragment is added and its view exists.
		if (!fragment.isAdded || fragment.isDetached) {
			return
		}
		if (fragment.view == null) {
			return
		}
		fragment.viewModel.userInfo.observe(fragment.viewLifecycleOwner) { d: UserModelEntity ->
			val raw = d.rawString
			// Null or unparsable JSON gives an empty map, so no row gets a new value; debug builds
			// throw instead.
			val originMap: Map<String, Any?> = try {
				gson().fromJson(raw, LinkedTreeMap::class.java) as LinkedTreeMap<String, Any?>?
			} catch (e: Exception) {
				if (InkeConfig.isDebugPkg) error(e.toString())
				null
			} ?: emptyMap()
			fragment.infoList.forEach { info ->
				val key = info.key
				val value = info.type
				val infoHelper = info.infoData
				val formatedValue = originMap[key]?.let { fragment.formatValueFor(key, it) }
				// A missing or blank value leaves the row's current value as it was.
				if (formatedValue?.isNotBlank() == true) {
					infoHelper!!.apply {
						setHasValue(true)
						setValue(formatedValue)
					}
				}
				when(value){
					UserInfoEditFragment.Type.Picker -> {
						val content = propertyMap[key]?.toJsonString()
						// A missing or malformed property gives empty options and selected index
						// 0.
						val item = if (propertyMap[key] == null || content == null) {
							null
						} else{
							try {
								gson().fromJson(content, UserPropertyBean::class.java)
							} catch (e: Exception) {
								if (InkeConfig.isDebugPkg) error(e.toString())
								null
							}
						}
						// Throws if a Picker row carries another data type.
						infoHelper as UserInfoEditFragment.InfoData.PickerInfoData
						infoHelper.setOptions(item?.list.orEmpty())
						infoHelper.setSelectedIndex(item?.default ?: 0)
					}
					UserInfoEditFragment.Type.Avatar -> {
						infoHelper as UserInfoEditFragment.InfoData.AvatarInfoData
						val gender = d.gender
						infoHelper.setGender(gender)
					}
					else -> {}
				}
			}
			// Runs once per emission, after every row has been updated.
			fragment.notifyInfoChanged()
		}
    }
}
