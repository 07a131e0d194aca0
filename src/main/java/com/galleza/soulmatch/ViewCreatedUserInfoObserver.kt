/*
 * Parses the user's raw JSON into a map and gives each row in the fragment's info list a non-blank
 * formatted value where one exists. Picker rows get their options from propertyMap and the avatar
 * row gets the user's gender, then the list is submitted once.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.UserPropertyBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * Observes the user info once the view exists and refreshes each editable row from it.
 */
internal class ViewCreatedUserInfoObserver(
    private val fragment: UserInfoEditFragment,
    private val propertyMap: MutableMap<String, Any>,
) {
    fun run() {
		if (!fragment.isAdded || fragment.isDetached) {
			return
		}
		// Needed because viewLifecycleOwner below throws when the fragment has no view.
		if (fragment.view == null) {
			return
		}
		fragment.viewModel.userInfo.observe(fragment.viewLifecycleOwner) { d: UserModelEntity? ->
			val raw = (d ?: return@observe).rawString
			// A parse failure falls back to an empty map, so no row gets a new value. In debug
			// builds error() throws instead.
			val originMap: Map<String, Any?> = try {
				getGson().fromJson(raw, LinkedTreeMap::class.java) as LinkedTreeMap<String, Any?>?
			} catch (e: Exception) {
				if (InkeConfig.isDebugPkg) error(e.toString())
				null
			} ?: emptyMap()
			fragment.infoList.forEach { info ->
				val key = info.key
				val value = info.type
				val infoHelper = info.data
				val formatedValue = originMap[key]?.let { fragment.formatValue(key, it) }
				// A missing or blank value leaves the row's value and changed flag as they were.
				if (formatedValue?.isNotBlank() == true) {
					infoHelper.apply {
						changed = true
						this.value = formatedValue
					}
				}
				when(value){
					UserInfoEditFragment.Type.PICKER -> {
						val content = propertyMap[key]?.toJsonString()
						// With no entry for the key, or JSON that fails to parse, the picker gets
						// empty options and selected index 0.
						val item = if (propertyMap[key] == null || content == null) {
							null
						} else{
							try {
								getGson().fromJson(content, UserPropertyBean::class.java)
							} catch (e: Exception) {
								if (InkeConfig.isDebugPkg) error(e.toString())
								null
							}
						}
						// Each row typed PICKER or AVATAR must carry the matching data class, or
						// this cast throws.
						infoHelper as UserInfoEditFragment.InfoData.PickerInfoData
						infoHelper.options = item?.list.orEmpty()
						infoHelper.selected = item?.default ?: 0
					}
					UserInfoEditFragment.Type.AVATAR -> {
						infoHelper as UserInfoEditFragment.InfoData.AvatarInfoData
						val gender = d.gender
						infoHelper.gender = gender
					}
					else -> {}
				}
			}
			// Runs after every row is updated, so the list is submitted once per emission.
			fragment.submitInfoList()
		}
    }
}
